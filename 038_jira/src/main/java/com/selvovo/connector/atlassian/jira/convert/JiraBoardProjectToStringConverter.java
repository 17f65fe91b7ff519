/*
 * Reads a board's project id as the string value of a field, returning whatever getProjectId
 * gives, null included.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.connector.atlassian.jira.model.JiraBoard;

import org.eclipse.jdt.annotation.Nullable;

public class JiraBoardProjectToStringConverter implements ToEntityValueConverter<JiraBoard, String> {

	@Override
	@Nullable
	public String toEntityValue(Entity entity, Field<String> field, JiraBoard source) {
		return source.getProjectId();
	}
}
