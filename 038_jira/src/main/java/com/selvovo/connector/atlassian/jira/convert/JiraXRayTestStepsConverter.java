/*
 * Converts XRay test steps in both directions, driven by the field list of the TestStep schema
 * taken from an empty builder. Toward the entity, each schema field is looked up in the step's
 * field map by that field's XRay API name property, while ID comes from the step's id. The values
 * are applied to the injected builder, and steps that call another test give null. Toward the
 * model, a map from API name to value is built for the schema fields that are set.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepFields;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.xray.JiraXRayTestStep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * This is a special converter, which converts an XrayTestStep into a TestStep entity and
 * the other way around.
 */
class JiraXRayTestStepsConverter implements ToModelValueConverter<TestStep, Map<String, Object>>,
		ToEntityValueConverter<JiraXRayTestStep, TestStep> {

	@Inject
	TestStepBuilder testStepBuilder;
	@Inject
	Conversions conversions;

	@Override
	@Nullable
	public TestStep toEntityValue(Entity context, Field<TestStep> entityField, JiraXRayTestStep modelFieldValue) {

		// A step that calls another test has no own content and is not converted.
		if (modelFieldValue.isTestStepCall()) {
			return null;
		}
		// The fields of an empty builder's schema decide which values are filled, so the schema
		// must be set up before this runs.
		List<Field<?>> fields = testStepBuilder.newEmptyBuilder().getSchema().getFields();

		ToEntityValueConversion toConversion = conversions.forEntity(testStepBuilder);

		fields.stream().forEach(field -> {
			toConversion.convert(getModelForField(field, modelFieldValue)).applyTo(field);
		});
		return testStepBuilder.create();
	}

	/**
	 * ID comes from the step's id, which must not be null. Every other field is found in the
	 * step's field map under its XRay API name property, so each schema field needs that property
	 * and a matching entry.
	 */
	private Object getModelForField(Field<?> field, JiraXRayTestStep modelFieldValue) {
		if (TestStepFields.ID.equals(field.getFieldTemplate())) {
			return Preconditions.checkNotNull(modelFieldValue.getId());
		}
		return modelFieldValue.getFields().get(field.getPropertyChecked(JiraConstants.PROPERTY_XRAY_TEST_STEPS_API_NAME))
				.getRawValue();
	}

	@SuppressWarnings("unchecked")
	@Override
	@Nullable
	public Map<String, Object> toModelValue(Entity context, Field<TestStep> entityField, TestStep modelFieldValue) {
		return convertToXRayUpdateTestStepRequest(modelFieldValue);
	}

	// Converts to an update-test-step request holding every set field except the id
	private Map<String, Object> convertToXRayUpdateTestStepRequest(TestStep testStep) {
		Map<String, Object> updateFields = new HashMap<>();
		testStepBuilder.newEmptyBuilder().getSchema().getFields().forEach(field -> {
			createValues(field, testStep, updateFields);
		});
		return updateFields;
	}

	private void createValues(Field<?> field, TestStep testStep, Map<String, Object> updateFields) {
		// The ID field is skipped before its API name is looked up, so it needs no API name
		// property.
		if (TestStepFields.ID.equals(field.getFieldTemplate())) {
			return;
		}
		if (testStep.getAttribute(field) != null) {
			// Map keys are the XRay API names, so every set non-ID field must carry that property.
			String fieldApiName = field.getPropertyChecked(JiraConstants.PROPERTY_XRAY_TEST_STEPS_API_NAME);
			Object value = testStep.getAttributeChecked(field);
			updateFields.put(fieldApiName, value);
		}
	}
}
