/*
 * Converts a Jira API descriptor into an entity field value by returning the descriptor's handle
 * value. The target entity and field are ignored, and the result may be null, as the method is
 * marked Nullable.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;

import org.eclipse.jdt.annotation.Nullable;

class JiraApiDescriptorValueConverter implements ToEntityValueConverter<JiraHandleStrategy.ApiDescriptor, String> {

	@Override
	@Nullable
	public String toEntityValue(Entity targetEntity, Field<String> targetField, JiraHandleStrategy.ApiDescriptor sourceValue) {
		return sourceValue.handleValue();
	}

}
