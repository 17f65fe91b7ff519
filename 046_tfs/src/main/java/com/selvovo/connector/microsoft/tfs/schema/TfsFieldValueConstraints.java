/*
 * Numeric, string-length and date limits for work item field values. The two long bounds span
 * exactly the 32-bit signed int range, while the date bounds stay private and are handed out only
 * as Date objects.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import java.util.Date;

public final class TfsFieldValueConstraints {
    public static final int MAX_STRING_FIELD_LENGTH = 255;
    public static final Double MAX_DOUBLE_VALUE = 1E308;
    public static final Double MIN_DOUBLE_VALUE = -MAX_DOUBLE_VALUE;
    public static final Long MIN_LONG_VALUE = -2147483648L;
    public static final Long MAX_LONG_VALUE = 0x7fffffffL;

    private static final Long MIN_DATE_TIME_VALUE = -6847718400000L;
    private static final Long MAX_DATE_TIME_VALUE = 64060588800000L;

    /**
     * Builds a new Date on each call because Date is mutable, so a caller that changes the result
     * cannot shift the shared bound.
     */
    public static Date getMinDateValue() {
        return new Date(MIN_DATE_TIME_VALUE);
    }

    public static Date getMaxDateValue() {
        return new Date(MAX_DATE_TIME_VALUE);
    }
}
