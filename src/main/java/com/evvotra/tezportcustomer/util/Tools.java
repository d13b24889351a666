package com.evvotra.tezportcustomer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Tools {

    /**
     * "2026-12-17 15:05:00" gives "17-12-2026, 03:05 PM", the form the booking screens show. Text
     * in any other form comes back as it is.
     */
    public static String changeDateTimeFormat(String dateTime) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy, hh:mm a", Locale.US)
                    .format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
