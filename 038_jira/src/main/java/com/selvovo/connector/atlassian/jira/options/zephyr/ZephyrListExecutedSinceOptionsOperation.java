/*
 * Offers a fixed list of four execution-date choices, Anytime, last 24 hours, last 3 days and last
 * 7 days, each carrying a JQL fragment in its jql property. No network call is made, and the
 * options stay in this fixed order.
 */
package com.selvovo.connector.atlassian.jira.options.zephyr;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrListExecutedSinceOptionsOperation extends ListFieldOptionsOperation {
    private static final Pattern PATTERN = Pattern.compile("\\s");

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        return ImmutableList.of(createAnytimeOption(), createSinceOption(1), createSinceOption(3), createSinceOption(7));
    }

    private ValueWithLabel createAnytimeOption() {
        // Unlike the date options, the anytime option carries an empty jql property.
        return ValueWithLabel.builder().id("anytime").label("Anytime").property("jql", "").create();
    }

    private static ValueWithLabel createSinceOption(int days) {
        // Example: days 3 gives the label "Last 3 days", lower-cased to "last 3 days", whitespace
        // turned into the id "last-3-days", and the JQL "executionDate >= -3d". Days 1 gives "Last
        // 24 hours", the id "last-24-hours" and the JQL "-1d".
        String label = days == 1 ? "Last 24 hours" : MessageFormat.format("Last {0} days", days);
        String lowerCaseLabel = label.toLowerCase(Locale.getDefault());
        String id = PATTERN.matcher(lowerCaseLabel).replaceAll("-");

        String queryCriteria = MessageFormat.format("executionDate >= -{0}d", days);

        return ValueWithLabel.builder().id(id).label(label).property("jql", queryCriteria).create();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
