package org.norvobex.messenger.time;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * <p>Interface for parsing dates.</p>
 *
 */
public interface DateParser {

    // Parse
    /**
     * <p>Parses a text string to produce a {@code Date}.</p>
     *
     * @param source  the text to parse
     * @return the parsed value
     * @throws ParseException if it is not possible to parse the date
     */
    public Date parse(String source) throws ParseException;

    /**
     * <p>Parses a text string to produce a {@code Date}.</p>
     *
     * @param source  the text to parse
     * @return the parsed value
     * @throws ParseException if it is not possible to parse the date
     */
    public Object parseObject(String source) throws ParseException;

    /**
     * <p>Parses a text string to produce a {@code Date}.</p>
     *
     * @param source  the text to parse
     * @param pos  on input, the position to start parsing at, on output, updated
     *  position or error index
     * @return the parsed value
     */
    public Object parseObject(String source, ParsePosition pos);

    /**
     * <p>Parses a text string to produce a {@code Date}.</p>
     *
     * @param source  the text to parse
     * @param pos  on input, the position to start parsing at, on output, updated
     *  position or error index
     * @return the parsed value
     */
    public Date parse(String source, ParsePosition pos);

    // Accessors
    //-----------------------------------------------------------------------
    /**
     * <p>Gets the pattern used by this parser.</p>
     *
     * @return the pattern
     */
    public String getPattern();

    /**
     * <p>Gets the time zone used by this parser.</p>
     *
     * @return the time zone
     */
    public TimeZone getTimeZone();

    /**
     * <p>Gets the locale used by this parser.</p>
     *
     * @return the locale
     */
    public Locale getLocale();
}
