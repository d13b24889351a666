package com.evvotra.tezportcustomer.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers. Date boxes hold dd-MM-yyyy; the server sends and takes yyyy-MM-dd.
 */
public class DTU {

    /**
     * The type the booking screens pass: a booking date, which can't lie in the past.
     */
    public static final int BOOKING_DATE = 2;

    /**
     * Swaps dd-MM-yyyy and yyyy-MM-dd by reversing the three parts, so "17-12-2026" gives
     * "2026-12-17" and the other way round. Any other text comes back as it is.
     */
    public static String getddmmyyDate(String date) {
        String[] parts = date.split("-");
        if (parts.length != 3) {
            return date;
        }
        return parts[2] + "-" + parts[1] + "-" + parts[0];
    }

    /**
     * Opens a date picker at today and writes the picked date into the box as dd-MM-yyyy.
     */
    public static void showDatePickerDialog(Context context, int type, final EditText editText) {
        Calendar today = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                editText.setText(String.format(Locale.US, "%02d-%02d-%04d", dayOfMonth, month + 1, year));
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        if (type == BOOKING_DATE) {
            dialog.getDatePicker().setMinDate(today.getTimeInMillis() - 1000);
        }
        dialog.show();
    }
}
