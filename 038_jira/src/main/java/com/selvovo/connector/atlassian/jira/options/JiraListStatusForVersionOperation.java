/*
 * Gives a fixed list of three version states as field options without a server call; the
 * ConditionalOperation annotation ties the class to the JiraIsVersionArtifact condition.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsVersionArtifact;

import java.util.Comparator;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A specialized operation to return the valid status values for a Version.
 * 
 */
@ConditionalOperation(JiraIsVersionArtifact.class)
public class JiraListStatusForVersionOperation extends ListFieldOptionsOperation {
    /**
     * These are public constants so other code can refer to the same option values; each is
     * created from a single string.
     */
    public static final ValueWithLabel ARCHIVED = ValueWithLabel.create("Archived");
    public static final ValueWithLabel RELEASED = ValueWithLabel.create("Released");
    public static final ValueWithLabel UNRELEASED = ValueWithLabel.create("Unreleased");

    @Override
    @Nullable
    public List<ValueWithLabel> listOptions(Field<?> field) {
        // Unreleased is listed first and archived last; with no ordering requested, this sequence
        // is not re-sorted here.
        return ImmutableList.of(UNRELEASED, RELEASED, ARCHIVED);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
