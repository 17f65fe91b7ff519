/*
 * Offers a fixed Yes/No choice of whether child tasks are included, shown in declaration order.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RallyListIncludeChildDefinitionOperation extends ListFieldOptionsOperation {

    /**
     * The id strings are what get stored. Yes and No are only display labels.
     */
    public static final ValueWithLabel INCLUDE_CHILD_TASKS = ValueWithLabel.create("include-child-tasks", "Yes");

    public static final ValueWithLabel EXCLUDE_CHILD_TASKS = ValueWithLabel.create("exclude-child-tasks", "No");

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        return ImmutableList.of(INCLUDE_CHILD_TASKS, EXCLUDE_CHILD_TASKS);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Turns off sorting, so Yes always appears before No.
        return OptionsOrdering.none();
    }

}
