/*
 * Filters JIRA field metadata for the artifact creation schema. It rejects a field when its mapped
 * builder produces artifact links, either as the field type or as the component type, and accepts
 * every other field.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraStaticFieldMap;

import org.eclipse.jdt.annotation.Nullable;

class AllowableArtifactCreationSchemaFieldTypePredicate implements Predicate<JiraFieldMeta> {
	@Override
	public boolean apply(@Nullable JiraFieldMeta input) {
		// Null input throws NullPointerException here.
		JiraFieldSchema jiraFieldSchema = Preconditions.checkNotNull(input).getFieldType().getSchema();
		FieldBuilder<?, ?> builder = JiraStaticFieldMap.getBuilder(jiraFieldSchema);
		// The Class objects are compared by identity, which rejects both single links and
		// collections of links.
		if (builder.getType() == ArtifactLink.class || builder.getComponentType() == ArtifactLink.class) {
			return false;
		}
		return true;
	}
}
