/*
 * Gives a fixed list of three sprint states as field options with no server call; the
 * ConditionalOperation annotation ties the class to the JiraIsSprint condition.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsSprint;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A specialized operation to return the valid status values for Sprints.
 * 
 */
@ConditionalOperation(JiraIsSprint.class)
public class JiraListStatusForSprintOperation extends ListFieldOptionsOperation {
    @Override
    @Nullable
    public List<ValueWithLabel> listOptions(Field<?> field) {
        // Ids are the lowercase state words and labels are the capitalized form; callers cannot
        // change the immutable list.
        return ImmutableList.of(ValueWithLabel.create("active", "Active"), //
                ValueWithLabel.create("closed", "Closed"), //
                ValueWithLabel.create("future", "Future"));

    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        // No ordering is requested, so active, closed and future are not re-sorted here.
        return OptionsOrdering.none();
    }
}
