package org.norvobex.messenger.time;

import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Interface for printing dates.</p>
 *
 */
public interface DatePrinter {

    // Accessors
    //-----------------------------------------------------------------------
    /**
     * <p>Gets the pattern used by this formatter.</p>
     *
     * @return the pattern
     */
    public String getPattern();

    /**
     * <p>Gets the time zone used by this formatter.</p>
     *
     * @return the time zone
     */
    public TimeZone getTimeZone();

    /**
     * <p>Gets the locale used by this formatter.</p>
     *
     * @return the locale
     */
    public Locale getLocale();

    // Format methods
    //-----------------------------------------------------------------------
    /**
     * <p>Formats a {@code Date} or {@code Calendar} object.</p>
     *
     * @param obj  the date or calendar to format
     * @param toAppendTo the buffer to append to
     * @param pos  the field position
     * @return the buffer
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos);

    /**
     * <p>Formats a millisecond {@code long} value.</p>
     *
     * @param millis  the millisecond value to format
     * @return the formatted string
     */
    public String format(long millis);

    /**
     * <p>Formats a millisecond {@code long} value into the
     * supplied {@code StringBuffer}.</p>
     *
     * @param millis  the millisecond value to format
     * @param buf  the buffer to format into
     * @return the buffer
     */
    public StringBuffer format(long millis, StringBuffer buf);

    /**
     * <p>Formats a {@code Date} object.</p>
     *
     * @param date  the date to format
     * @return the formatted string
     */
    public String format(Date date);

    /**
     * <p>Formats a {@code Date} object into the
     * supplied {@code StringBuffer}.</p>
     *
     * @param date  the date to format
     * @param buf  the buffer to format into
     * @return the buffer
     */
    public StringBuffer format(Date date, StringBuffer buf);

    /**
     * <p>Formats a {@code Calendar} object.</p>
     *
     * @param calendar  the calendar to format
     * @return the formatted string
     */
    public String format(Calendar calendar);

    /**
     * <p>Formats a {@code Calendar} object into the
     * supplied {@code StringBuffer}.</p>
     *
     * @param calendar  the calendar to format
     * @param buf  the buffer to format into
     * @return the buffer
     */
    public StringBuffer format(Calendar calendar, StringBuffer buf);

}
