package com.alvidor.guitarsongbook.data;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * DateFormatFactory
 * Factory class creating a new dateFormat object on each call.
 */
public class DateFormatFactory {

    private DateFormatFactory() {

    }

    /**
     * Returns a new instance on each call, because SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

}
