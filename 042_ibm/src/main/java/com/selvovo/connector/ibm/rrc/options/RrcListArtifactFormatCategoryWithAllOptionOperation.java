/*
 * Puts an "All Formats" entry in front of whatever the parent operation lists, so a folder context
 * yields two options and any other context yields three.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the possible artifact format categories, preceded by an "All Formats" option.
 */
public class RrcListArtifactFormatCategoryWithAllOptionOperation
        extends RrcListArtifactFormatCategoryOptionsOperation {

    public static final ValueWithLabel ALL_FORMAT_CATEGORIES = ValueWithLabel.create(
            "All",
            "- All Formats -");

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // The parent returns an ImmutableList, so it is copied into an ArrayList before the entry
        // is inserted at index 0.
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>(super.listOptions(field));
        Preconditions.checkNotNull(options).add(0, ALL_FORMAT_CATEGORIES);

        return ImmutableList.copyOf(options);
    }

    /**
     * Sorting here would move the "All" entry away from the front.
     */
    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Keep this set in the specified order.
        return OptionsOrdering.none();
    }
}
