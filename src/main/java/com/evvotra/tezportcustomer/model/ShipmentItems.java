package com.evvotra.tezportcustomer.model;

/**
 * Declared by the booking screen; nothing is called on it.
 */
public class ShipmentItems {
}
