/*
 * Offers three fixed look-back windows for a search and maps the selected window to a Rally date
 * expression. The list order matches the declaration order because sorting is turned off.
 */
package com.selvovo.connector.rally.search;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyListSearchSinceOptionsOperation extends ListFieldOptionsOperation {

    static final ValueWithLabel LAST_24_HOURS = ValueWithLabel.create("last-24-hours", "Last 24 hours");

    static final ValueWithLabel LAST_3_DAYS = ValueWithLabel.create("last-3-days", "Last 3 days");

    static final ValueWithLabel LAST_7_DAYS = ValueWithLabel.create("last-7-days", "Last 7 days");

    @Override
    @Blocking
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        return ImmutableList.of(LAST_24_HOURS, LAST_3_DAYS, LAST_7_DAYS);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

    /**
     * Compares against the three constants. For example, LAST_3_DAYS gives today-3 and LAST_7_DAYS
     * gives lastweek.
     */
    public static String getQueryDateVariable(ValueWithLabel since) {
        Preconditions.checkNotNull(since);
        if (since.equals(LAST_24_HOURS)) {
            return "today";
        }
        if (since.equals(LAST_3_DAYS)) {
            return "today-3";
        }
        if (since.equals(LAST_7_DAYS)) {
            return "lastweek";
        }
        // Any value other than the three listed options is rejected here, including a correct id
        // with a different label.
        throw new IllegalArgumentException(MessageFormat.format("Unknown since option found: {0}", since));
    }

    /**
     * Private, so instances come only through injection.
     */
    @Inject
    private RallyListSearchSinceOptionsOperation() {
    }
}
