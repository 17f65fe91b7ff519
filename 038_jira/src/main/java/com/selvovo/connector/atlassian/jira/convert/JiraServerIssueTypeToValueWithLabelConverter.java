/*
 * Builds a ValueWithLabel for a Jira Server issue type that may carry only an id, preferring the
 * field's known options so the label can come from them.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converter to convert a {@link JiraServerIssueType} in which we are only guaranteed an id, to {@link ValueWithLabel}.
 */
public class JiraServerIssueTypeToValueWithLabelConverter
        implements ToEntityValueConverter<JiraServerIssueType, ValueWithLabel> {

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    public @Nullable ValueWithLabel toEntityValue(Entity entity,
            Field<ValueWithLabel> field,
            JiraServerIssueType issueType) {
        ArtifactOptions options = optionsProvider.getOptions(entity, field);
        // When the options hold this id, the stored option is returned; otherwise the issue type's
        // own toValueWithLabel result is used as it is.
        if (options.hasById(issueType.getId())) {
            return options.getOrCreateById(issueType.getId());
        } else {
            return issueType.toValueWithLabel();
        }

    }

}
