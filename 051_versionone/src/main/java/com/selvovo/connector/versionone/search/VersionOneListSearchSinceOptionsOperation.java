/*
 * Offers the fixed choices for a "search since" field and turns a chosen choice into a cutoff
 * date. listOptions returns four constants, with ANY_TIME first and ordering disabled.
 * getPastDateRelativeToNow maps three of them to a day count and subtracts it from the current UTC
 * time. ANY_TIME has no date there, so callers must deal with it before asking for a cutoff.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneListSearchSinceOptionsOperation extends ListFieldOptionsOperation {

    public static final ValueWithLabel LAST_24_HOURS = ValueWithLabel.create("last-24-hours", "Last 24 hours");
    public static final ValueWithLabel LAST_3_DAYS = ValueWithLabel.create("last-3-days", "Last 3 days");
    public static final ValueWithLabel LAST_7_DAYS = ValueWithLabel.create("last-7-days", "Last 7 days");
    public static final ValueWithLabel ANY_TIME = ValueWithLabel.create("any-time", "Any time");

    @Blocking
    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> fieldDefinition) {
        return ImmutableList.<ValueWithLabel> builder().add(ANY_TIME).add(LAST_24_HOURS).add(LAST_3_DAYS)
                .add(LAST_7_DAYS).build();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> fieldDefinition) {
        return OptionsOrdering.<ValueWithLabel> none();
    }

    /**
     * Converts the value to a date in the past, based on the 'current' date.
     * 
     * @param sinceValue
     *            must include the value of one the constants defined within this class.
     * @throws IllegalStateException
     *             if sinceValue is not recognized
     */
    static Date getPastDateRelativeToNow(ValueWithLabel sinceValue) {
        int offset;
        if (sinceValue.equals(LAST_24_HOURS)) {
            offset = -1;
        } else if (sinceValue.equals(LAST_3_DAYS)) {
            offset = -3;
        } else if (sinceValue.equals(LAST_7_DAYS)) {
            offset = -7;
        } else {
            // ANY_TIME lands here as well, since no offset is assigned to it, as does any value
            // built outside this class.
            throw new IllegalStateException("'Search Since' option " + sinceValue + " does not match a known value.");
        }

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Offsets are whole days turned into hours, so LAST_3_DAYS moves the calendar back 72
        // hours and LAST_7_DAYS back 168 hours from now.
        cal.add(Calendar.HOUR_OF_DAY, offset * 24);
        return cal.getTime();
    }
}
