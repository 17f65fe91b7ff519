/*
 * Converts a labelled project value into a Jira project model by passing its id and label straight
 * to the JiraProject constructor; the entity and field arguments are not used.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraProject;

import org.eclipse.jdt.annotation.Nullable;

class JiraToProjectConverter implements ToModelValueConverter<ValueWithLabel, JiraProject> {

    @Override
    @Nullable
    public JiraProject toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel project) {
        return new JiraProject(project.getId(), project.getLabel());
    }

}
