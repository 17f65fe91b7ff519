/*
 * Converts an XRay cloud test step into a TestStep entity, filling the id, action, data and
 * expected result through a conversion bound to the injected TestStepBuilder. The three text
 * values are unescaped by decodeValue before they are converted. A step that calls another test
 * gives null instead of an entity.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.artifacts.types.testmanagement.TestStepBuilder;
import com.selvovo.artifacts.types.testmanagement.TestStepFields;
import com.selvovo.connector.atlassian.jira.model.xray.cloud.XRayCloudTestStep;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudTestStepConverter implements ToEntityValueConverter<XRayCloudTestStep, TestStep> {

	@Inject
	TestStepBuilder testStepBuilder;
	@Inject
	Conversions conversions;

	@Override
	@Nullable
	public TestStep toEntityValue(Entity context, Field<TestStep> entityField, XRayCloudTestStep modelFieldValue) {

		// A call step has no action, data or result of its own to convert.
		if (modelFieldValue.isCallTestStep()) {
			return null;
		}

		ToEntityValueConversion conversion = conversions.forEntity(testStepBuilder);

		conversion.convert(modelFieldValue.getId()).applyTo(TestStepFields.ID);
		conversion.convert(decodeValue(modelFieldValue.getAction())).applyTo(TestStepFields.ACTION);
		// The step data goes into a cloud-specific field template, not into a TestStepFields
		// constant.
		conversion.convert(decodeValue(modelFieldValue.getData())).applyTo(XRayCloudFieldTemplates.TEST_STEP_DATA);
		// XRay's result becomes the step's expected result.
		conversion.convert(decodeValue(modelFieldValue.getResult())).applyTo(TestStepFields.EXPECTED_RESULT);

		return testStepBuilder.create();
	}

	@Nullable
	private String decodeValue(@Nullable String value) {
		if (value == null) {
			return null;
		}
		// Values arrive with '!' and '\' escaped by a backslash; undo that escaping here.
		return value.replace("\\!", "!").replace("\\\\", "\\");
	}
}
