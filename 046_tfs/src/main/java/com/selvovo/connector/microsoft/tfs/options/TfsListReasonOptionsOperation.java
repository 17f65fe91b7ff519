/*
 * Provides an empty option list with no ordering; the binder attaches it to the transition REASON
 * field.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListReasonOptionsOperation extends ListFieldOptionsOperation {

    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // This returns an empty list rather than null, even though the annotation would allow
        // null.
        return Collections.emptyList();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // With no options there is nothing to sort, so no ordering is applied.
        return OptionsOrdering.none();
    }

}
