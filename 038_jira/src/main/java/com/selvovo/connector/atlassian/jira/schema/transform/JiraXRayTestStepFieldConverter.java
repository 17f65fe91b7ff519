/*
 * Supplies the field builder for the XRay test steps custom field: a test-steps field mapped to
 * the standard test-management steps field and flagged with the XRay property, chosen for schemas
 * that the XRay test steps matcher accepts.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.TestStepsFieldBuilder;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link TestStepsFieldBuilder} provider for the XRay test steps custom field in JIRA.
 * 
 */
public class JiraXRayTestStepFieldConverter extends JiraFieldConverter {

	public JiraXRayTestStepFieldConverter(JiraConverterContext context) {
		super(context);
	}

	@Override
	public @Nullable FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {
		// fieldSchema is not read here, so every call returns a new builder with identical
		// settings.
		TestStepsFieldBuilder builder = Fields.newTestStepsField();
		builder.mapsTo(TestManagementFields.TEST_STEPS);
		builder.property(JiraConstants.PROPERTY_XRAY_TEST_STEPS_FIELD, true);
		return builder;
	}

	@Override
	protected boolean canHandle(JiraFieldSchema fieldSchema) {
		return JiraFieldSchemaMatchers.isXRayTestTestStepsField(fieldSchema);
	}

}
