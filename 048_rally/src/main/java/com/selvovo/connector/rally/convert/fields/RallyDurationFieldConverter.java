/*
 * Builds duration schema fields for QUANTITY attributes other than PlanEstimate, the complement of
 * the QUANTITY case the double converter takes, so the two divide QUANTITY attributes by element
 * name.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.DurationFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class RallyDurationFieldConverter extends RallyAbstractFieldConverter {

	public RallyDurationFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult attribute) {
		return hasHoursValueType(attribute);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {

		DurationFieldBuilder result = managedFields.newDurationField();
		applyGeneralFieldConstraints(result, attribute, forQuerySearch);

		// Applied after the shared constraints, passing an amount of 3 and a unit of minutes to
		// the builder's precision constraint.
		result.constrainPrecision(3, TimeUnit.MINUTES);

		return result;
	}

	private boolean hasHoursValueType(AttributeResult attribute) {
		// Reuses the double converter's constants so both converters agree on which type and which
		// element name split the QUANTITY case.
		return Objects.equals(attribute.getAttributeType(), RallyDoubleFieldConverter.ATTRIBUTE_TYPE_QUANTITY)
				&& !Objects.equals(attribute.getElementName(), RallyDoubleFieldConverter.ELEMENT_NAME_PLAN_ESTIMATE);
	}

}
