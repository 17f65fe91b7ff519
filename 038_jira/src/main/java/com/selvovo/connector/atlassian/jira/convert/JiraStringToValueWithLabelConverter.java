/*
 * Converts a Jira string to a ValueWithLabel according to the field's properties. Sprint fields go
 * to the sprint converter, labels fields become a value made from the string itself, and all other
 * fields are resolved by id through the field's options.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraMultiValueWithLabelFieldConverter;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert a String value into a ValueWithLabel.
 */
class JiraStringToValueWithLabelConverter implements ToEntityValueConverter<String, ValueWithLabel> {

    @Inject
    private ArtifactOptionsProvider artifactOptionsProvider;
    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public @Nullable ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, String value) {
        // The sprint check runs first, so a field carrying both properties is handled as a sprint;
        // a new sprint converter is built for each value from the injected providers.
        if (isSprintField(field)) {
            return new JiraSprintToValueWithLabelConverter(artifactOptionsProvider, repositoryStateProvider).convert(
                    entity, field, value);
        }
        if (isLabelsField(field)) {
            // An empty label string gives no value rather than an empty label.
            return value.isEmpty() ? null : ValueWithLabel.create(value);
        } else {
            return getValueWithLabelFromOptionProvider(entity, field, value);
        }
    }

    private boolean isSprintField(Field<ValueWithLabel> field) {
        return field.hasProperty(JiraConstants.PROPERTY_IS_SPRINT_FIELD);
    }

    private boolean isLabelsField(Field<ValueWithLabel> field) {
        return field.hasProperty(JiraMultiValueWithLabelFieldConverter.PROPERTY_IS_LABELS_FIELD);
    }

    private @Nullable ValueWithLabel getValueWithLabelFromOptionProvider(Entity entity,
            Field<ValueWithLabel> field,
            String value) {
        // Empty strings give null; any other string is passed as the id to getOrCreateById, e.g.
        // "10001" is looked up as option id 10001.
        return value.isEmpty() ? null : artifactOptionsProvider.getOptions(entity, field).getOrCreateById(value);
    }
}
