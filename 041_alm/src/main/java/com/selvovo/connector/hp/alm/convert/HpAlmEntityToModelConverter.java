/*
 * Builds an outgoing HpAlmEntity from either an ArtifactDelta or a TestStep. Each convertible
 * field is turned into strings through the injected ToModelValueConversion and stored as an
 * HpAlmField keyed by the field's API name. Single-value and multi-value fields take separate
 * paths.
 */
package com.selvovo.connector.hp.alm.convert;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.HpAlmField;

import java.util.List;

public class HpAlmEntityToModelConverter {

	private final ToModelValueConversion conversion;

	public HpAlmEntityToModelConverter(ToModelValueConversion conversion) {
		this.conversion = conversion;
	}

	public HpAlmEntity toModel(ArtifactDelta delta) {
		// The entity type id from the TYPE attribute becomes the model's type. Only changed fields
		// are converted, so unchanged ones are left out of the model.
		ValueWithLabel entityType = delta.toArtifact().getAttributeChecked(ArtifactFields.TYPE);
		HpAlmEntity model = new HpAlmEntity(entityType.getId());

		for (Field<?> field : HpAlmConversionSupport.getConvertibleFields(delta.getChangedFields())) {
			convertField(model, field);
		}

		return model;
	}

	public HpAlmEntity toModel(TestStep testStep, String testStepType) {
		// The step's type is passed in, and every convertible field of the step's schema is
		// converted, whether changed or not.
		HpAlmEntity model = new HpAlmEntity(testStepType);

		for (Field<?> field : HpAlmConversionSupport.getConvertibleFields(testStep.getSchema().getFields())) {
			convertField(model, field);
		}
		return model;
	}

	private void convertField(HpAlmEntity model, Field<?> field) {
		if (field.isMultiValue()) {
			convertMultiValue(field, model);
		} else {
			convertSingleValue(field, model);
		}
	}

	private void convertSingleValue(Field<?> field, HpAlmEntity model) {
		// A null result is allowed, and createHpAlmField stores it as is.
		String value = conversion.convertValueOf(field).to(String.class);
		HpAlmField almValue = HpAlmConversionSupport.createHpAlmField(field, value);
		model.addFieldValue(almValue);
	}

	private void convertMultiValue(Field<?> field, HpAlmEntity model) {
		// createHpAlmField replaces a null or empty list with a single empty string.
		List<String> values = conversion.convertValueOf(field).toListOf(String.class);
		HpAlmField almValue = HpAlmConversionSupport.createHpAlmField(field, values);
		model.addFieldValue(almValue);
	}
}
