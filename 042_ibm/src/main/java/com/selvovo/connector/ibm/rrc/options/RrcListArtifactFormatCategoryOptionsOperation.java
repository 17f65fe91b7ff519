/*
 * Builds the option list for the artifact format category field from the context entity. A folder
 * gets only the single "Not applicable" value, and any other entity gets the text and non-text
 * categories in that order. Ordering is turned off, so callers see the options exactly as they are
 * added here.
 */
package com.selvovo.connector.ibm.rrc.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatCategoryValue;

import java.util.Comparator;
import java.util.List;

/**
 * Lists the possible artifact format categories. Folders only get a "Not applicable" option.
 */
public class RrcListArtifactFormatCategoryOptionsOperation extends ListFieldOptionsOperation {

    /**
     * The only option offered when the context entity is a folder; the subclass inherits it
     * through listOptions.
     */
    public static final ValueWithLabel NOT_APPLICABLE_REQUIREMENT_TYPE = ValueWithLabel.create("n/a",
            "Not applicable");

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        ImmutableList.Builder<ValueWithLabel> options = ImmutableList.builder();
        if (RrcTypes.isFolder(getContext())) {
            options.add(NOT_APPLICABLE_REQUIREMENT_TYPE);
        } else {
            // Text comes before non-text, and because no ordering is applied, this is the order
            // shown.
            options.add(ArtifactFormatCategoryValue.TEXT.toOption());
            options.add(ArtifactFormatCategoryValue.NONTEXT.toOption());
        }
        return options.build();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Keep this set in the specified order.
        return OptionsOrdering.none();
    }
}
