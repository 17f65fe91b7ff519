/*
 * Turns Jira custom URL fields of string type into URI fields that accept only absolute URIs. It
 * is the counterpart of JiraStringFieldConverter, which rejects exactly these schemas.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isCustomField;
import static com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers.isType;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;

import org.eclipse.jdt.annotation.Nullable;

public class JiraUrlFieldConverter extends JiraFieldConverter {

	@Override
	@Nullable
	public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		// The schema is not read: every handled field gets the same absolute-URI builder, so a
		// relative value such as "docs/page" does not satisfy it.
		return Fields.newUriField().absolute();
	}

	@Override
	public boolean canHandle(JiraFieldSchema fieldSchema) {
		boolean isUrlField = isCustomField(fieldSchema, "url");
		return isType(JiraFieldSchemaType.STRING, fieldSchema) && isUrlField;
	}

	JiraUrlFieldConverter(JiraConverterContext context) {
		super(context);
	}

}
