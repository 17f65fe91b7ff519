/*
 * Supplies a fixed list of fourteen test outcome values for whatever field it is bound to, sorted
 * by label rather than by list position.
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

public class TfsListOutcomeOptionsOperation extends ListFieldOptionsOperation {

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Multi-word values carry a spaced label, such as NotExecuted shown as "Not Executed". The
        // list order is not the displayed order, because getOptionsOrdering sorts by label.
        return Arrays.asList(ValueWithLabel.create("None"),
                ValueWithLabel.create("Passed"),
                ValueWithLabel.create("Failed"),
                ValueWithLabel.create("Inconclusive"),
                ValueWithLabel.create("Timeout"),
                ValueWithLabel.create("Aborted"),
                ValueWithLabel.create("Blocked"),
                ValueWithLabel.create("NotExecuted", "Not Executed"),
                ValueWithLabel.create("Warning"),
                ValueWithLabel.create("Error"),
                ValueWithLabel.create("NotApplicable", "Not Applicable"),
                ValueWithLabel.create("Paused"),
                ValueWithLabel.create("InProgress", "In Progress"),
                ValueWithLabel.create("Unspecified"));
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Sorting by label puts, for example, "Aborted" before "Blocked" regardless of where they
        // sit in the list.
        return OptionsOrdering.byLabel();
    }

}
