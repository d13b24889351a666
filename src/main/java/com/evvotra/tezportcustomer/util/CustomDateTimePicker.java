package com.evvotra.tezportcustomer.util;

/**
 * Declared by the booking screen; nothing is called on it.
 */
public class CustomDateTimePicker {
}
