/*
 * Supplies seven fixed test-run state values sorted by label. The binder attaches it to STATUS
 * only for test-run artifacts.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListTestRunStateOptionsOperation extends ListFieldOptionsOperation {

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Three values have spaced labels: NotStarted, InProgress and NeedsInvestigation. Sorting
        // by label places "Aborted" first and "Waiting" last.
        return Arrays.asList(ValueWithLabel.create("Unspecified"),
                ValueWithLabel.create("NotStarted", "Not Started"),
                ValueWithLabel.create("InProgress", "In Progress"),
                ValueWithLabel.create("Completed"),
                ValueWithLabel.create("Waiting"),
                ValueWithLabel.create("Aborted"),
                ValueWithLabel.create("NeedsInvestigation", "Needs Investigation"));
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Label ordering makes the list order above irrelevant to what users see.
        return OptionsOrdering.byLabel();
    }

}
