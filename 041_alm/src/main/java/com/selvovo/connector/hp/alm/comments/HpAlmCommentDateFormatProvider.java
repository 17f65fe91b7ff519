/*
 * Base for the sources of additional comment date formats. It also holds the regular expression
 * for an optional date in a metadata line, and getDateFormatProvider picks the custom subclass
 * when the system property is present and the default one otherwise.
 */
package com.selvovo.connector.hp.alm.comments;

import java.util.List;

/**
 * An provider for the additional date formats.
 * 
 */
public abstract class HpAlmCommentDateFormatProvider {
    protected static final String CUSTOM_DATE_FORMATS_SYSTEM_PROP_KEY = "com.selvovo.connector.hp.alm.custom.date.formats";

    /**
     * Matches a run of letters only or of digits only, such as Jan or 23.
     */
    private static final String DIGIT_XOR_LETTER = "(?:(?:[A-Za-z])+(?!\\d)|(?![A-Za-z])(?:\\d)+)";

    private static final String DATE_DELIMITER = "(?:/|-|\\.| |,|, )";

    private static final String MONTH_FIRST_DATE_PART = "(?:" + DIGIT_XOR_LETTER + DATE_DELIMITER + "\\d+"
            + DATE_DELIMITER + "\\d+)";

    /**
     * The three variants differ only in which of the three parts may be a word. For example, Jan
     * 23, 2014 matches the month-first form, and 23-Jan-14 matches the month-second form.
     */
    private static final String MONTH_SECOND_DATE_PART = "(?:" + "\\d+" + DATE_DELIMITER + DIGIT_XOR_LETTER
            + DATE_DELIMITER + "\\d+)";

    private static final String MONTH_THIRD_DATE_PART = "(?:" + "\\d+" + DATE_DELIMITER + "\\d+" + DATE_DELIMITER
            + DIGIT_XOR_LETTER + ")";

    /**
     * The whole alternation sits in one optional capturing group, so a line without a date still
     * matches.
     */
    private static final String META_DATE_PART = "(" + "(?:" + MONTH_FIRST_DATE_PART + "|" + MONTH_SECOND_DATE_PART
            + "|" + MONTH_THIRD_DATE_PART + ")" + ")?";

    public abstract List<String> getAdditionalDateFormats();

    public String getMetaDatePart() {
        return META_DATE_PART;
    }

    /**
     * Decides on the {@link HpAlmCommentDateFormatProvider} implementations based on runtime properties.
     * 
     */
    public static HpAlmCommentDateFormatProvider getDateFormatProvider() {
        // The property is read on each call and a new provider is returned each time; an empty
        // value still counts as configured.
        return hasCustomDatesConfigured() ? new HpAlmCommentCustomDateFormatProvider()
                : new HpAlmCommentDefaultDateFormatProvider();
    }

    private static boolean hasCustomDatesConfigured() {
        return System.getProperty(CUSTOM_DATE_FORMATS_SYSTEM_PROP_KEY) != null;
    }
}
