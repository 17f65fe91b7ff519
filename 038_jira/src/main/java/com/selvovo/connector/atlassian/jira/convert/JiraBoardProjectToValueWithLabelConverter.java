/*
 * Maps a board's project to a selectable option. The project key is looked up in the field's
 * option set for this entity, and getOrCreateById creates the option if none has that id yet. A
 * board without a project key gives null.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraBoardProjectToValueWithLabelConverter implements ToEntityValueConverter<JiraBoard, ValueWithLabel> {
	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	@Nullable
	public ValueWithLabel toEntityValue(Entity entity, Field<ValueWithLabel> field, JiraBoard source) {
		String projectKey = source.getProjectKey();
		if (projectKey != null) {
			return optionsProvider.getOptions(entity, field).getOrCreateById(projectKey);
		}
		return null;
	}
}
