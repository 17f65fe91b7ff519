/*
 * Offers the fixed project-scope choices for a search and interprets the selected value. The two
 * static helpers turn a selection, or its absence, into separate flags for child-project scope and
 * parent-project scope.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RallyListIncludeScopeDefinitionOperation extends ListFieldOptionsOperation {

    static final ValueWithLabel INCLUDE_PROJECT_ONLY = ValueWithLabel.create("include-only", "Selected Project Only");

    static final ValueWithLabel INCLUDE_CHILDREN = ValueWithLabel.create("include-children", "Child Projects");

    static final ValueWithLabel INCLUDE_PARENTS = ValueWithLabel.create("include-parents", "Parent Projects");

    static final ValueWithLabel INCLUDE_PARENTS_AND_CHILDREN = ValueWithLabel.create("include-parents-and-children",
            "Parent and Child Projects");

    @Override
    @Blocking
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Child Projects is listed first, and sorting is turned off, so this order is kept.
        return ImmutableList.of(INCLUDE_CHILDREN, INCLUDE_PARENTS, INCLUDE_PARENTS_AND_CHILDREN, INCLUDE_PROJECT_ONLY);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

    /**
     * A missing selection counts as including children. For example, null gives true here but
     * false in isIncludeParents.
     */
    public static boolean isIncludeChildren(@Nullable ValueWithLabel include) {
        return include == null || include.equals(INCLUDE_CHILDREN)
                || include.equals(INCLUDE_PARENTS_AND_CHILDREN);
    }

    /**
     * Parents are only included when chosen explicitly. Null and Selected Project Only both give
     * false.
     */
    public static boolean isIncludeParents(@Nullable ValueWithLabel include) {
        return include != null && (include.equals(INCLUDE_PARENTS)
                || include.equals(INCLUDE_PARENTS_AND_CHILDREN));
    }

}
