/*
 * Builds double schema fields for DECIMAL attributes and for the QUANTITY-typed PlanEstimate
 * attribute. The builder first gets the shared constraints, then one of three digit rules picked
 * by attribute kind, then the plan-estimate bounds, and finally the attribute's fractional-digit
 * limit, so later steps replace limits set by earlier ones.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Objects;

public class RallyDoubleFieldConverter extends RallyAbstractFieldConverter {

	public static final String ATTRIBUTE_TYPE_DECIMAL = "DECIMAL";
	public static final String ATTRIBUTE_TYPE_QUANTITY = "QUANTITY";
	static final String ELEMENT_NAME_PLAN_ESTIMATE = "PlanEstimate";

	public RallyDoubleFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult attribute) {
		// Other QUANTITY attributes are rejected here and are accepted instead by the duration
		// converter, which excludes only PlanEstimate.
		return Objects.equals(attribute.getAttributeType(), ATTRIBUTE_TYPE_DECIMAL) || hasPlanValueType(attribute);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {

		DoubleFieldBuilder result = managedFields.newDoubleField();
		applyGeneralFieldConstraints(result, attribute, forQuerySearch);

		if (isWSJFScore(attribute)) {
			applyWSJFScoreConstraints(result);
		} else if (isDuration(attribute)) {
			applyDurationConstraints(result);
		} else if (attribute.getMaxLength() > 0) {
			// A positive max length caps integral digits, for example 5 allows values up to 99999;
			// zero or less sets no integral-digit limit at this step.
			result.maxIntegralDigits(attribute.getMaxLength());
		}

		if (hasPlanValueType(attribute)) {
			// Runs after the chain above, so for PlanEstimate the limit of 3 integral digits
			// replaces any limit taken from max length.
			applyPlanEstimateConstraints(result);
		}

		// Set last, this replaces the 2 fractional digits set by the plan-estimate and duration
		// helpers with the attribute's own value.
		result.maxFractionalDigits(attribute.getMaxFractionalDigits());

		return result;
	}

	private void applyWSJFScoreConstraints(final DoubleFieldBuilder builder) {
		// Nine integral digits match the upper bound of 999999999.
		builder.maxIntegralDigits(9);
		builder.minValue(0.0d);
		builder.maxValue(999999999d);
	}

	private void applyPlanEstimateConstraints(final DoubleFieldBuilder result) {
		result.minValue(0.0d);
		result.maxIntegralDigits(3);
		result.maxFractionalDigits(2);
		result.maxValue(999.99d);
	}

	private void applyDurationConstraints(final DoubleFieldBuilder result) {
		// duration is represented as a double but has the difference instance format
		result.minValue(0.0d);
		result.maxIntegralDigits(10);
		result.maxFractionalDigits(2);
		result.maxValue(9999999999.99d);
	}

	private boolean hasPlanValueType(AttributeResult attribute) {
		return Objects.equals(attribute.getAttributeType(), ATTRIBUTE_TYPE_QUANTITY)
				&& Objects.equals(attribute.getElementName(), ELEMENT_NAME_PLAN_ESTIMATE);
	}

}
