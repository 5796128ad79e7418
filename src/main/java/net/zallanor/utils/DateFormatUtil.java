package net.zallanor.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

    /**
     * @param seconds seconds since the epoch
     * @return the day, as yyyy-MM-dd
     */
    public static String dateFormat(long seconds) {
        // Seconds are turned into milliseconds; the day is the one in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }
}
