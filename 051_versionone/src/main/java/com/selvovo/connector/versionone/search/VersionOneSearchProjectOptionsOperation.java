/*
 * Supplies project choices for search forms: the parent's project list with the ANY_PROJECT entry
 * placed first. VersionOneSearchOperation treats that entry as no project filter.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.options.VersionOneProjectOptionsOperation;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneSearchProjectOptionsOperation extends VersionOneProjectOptionsOperation {
    /**
     * Compared by equality in VersionOneSearchOperation.addProjectFilter; selecting it adds no
     * project clause to the query.
     */
    public static final ValueWithLabel ANY_PROJECT = ValueWithLabel.create("any-project", "Any project"); //$NON-NLS-1$ //$NON-NLS-2$

    @Override
    protected @Nullable
    List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> normalOptions = super.listOptions(field);
        // ANY_PROJECT always comes first, followed by the parent's options in their original
        // order, in an immutable list.
        return new ImmutableList.Builder<ValueWithLabel>().add(ANY_PROJECT).addAll(normalOptions).build();
    }
}
