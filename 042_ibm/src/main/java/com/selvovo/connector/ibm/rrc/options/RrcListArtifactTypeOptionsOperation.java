package com.selvovo.connector.ibm.rrc.options;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.rrc.RrcTypes;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Returns the possible value-label pairs for artifact type selection: requirement and folder.
 */
public class RrcListArtifactTypeOptionsOperation extends ListFieldOptionsOperation {
    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Requirement comes first and folder second; getOptionsOrdering keeps this order.
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
        // Keep this set in the specified order.
        options.add(RrcTypes.getRequirementType());
        options.add(RrcTypes.getFolderType());

        return options;
    }

    /**
     * No sorting, so requirement stays ahead of folder.
     */
    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // Keep this set in the specified order.
        return OptionsOrdering.none();
    }

}
