/*
 * Supplies six fixed result-state values sorted by label. The binder uses it for LAST_RESULT_STATE
 * and, on test-result artifacts, for STATUS.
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

public class TfsListResultStateOptionsOperation extends ListFieldOptionsOperation {

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // InProgress is the only value given a separate label, "In Progress". The others are
        // created from the value alone.
        return Arrays.asList(ValueWithLabel.create("Pending"),
                ValueWithLabel.create("Queued"),
                ValueWithLabel.create("InProgress", "In Progress"),
                ValueWithLabel.create("Paused"),
                ValueWithLabel.create("Completed"),
                ValueWithLabel.create("Unspecified"));
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Label ordering places "Completed" first and "Unspecified" last, whatever order the list
        // uses.
        return OptionsOrdering.byLabel();
    }

}
