/*
 * Extends the project list with a leading All Projects choice.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.options.RallyListProjectOptionsOperation;

import java.util.ArrayList;
import java.util.List;

public class RallyListProjectsWithAllProjectsOptionsOperation extends RallyListProjectOptionsOperation {
    /**
     * getProject in the search base class treats this value as meaning no project filter.
     */
    public static final ValueWithLabel ALL_PROJECTS = ValueWithLabel.create("all-projects", "- All Projects -");

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = new ArrayList<ValueWithLabel>();
        // Added ahead of the inherited project options, so it is always the first entry.
        options.add(ALL_PROJECTS);
        options.addAll(super.listOptions(field));
        return options;
    }
}
