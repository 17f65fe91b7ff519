/*
 * Converts numeric fields with attribute 1 or 2 into double fields with a capped value range and
 * digit count; integer numeric fields (attribute 0) go to the long converter instead.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;

public class SbmDoubleFieldConverter extends SbmFieldConverter {

	private static final int FIELD_ATTRIBUTE_FLOAT = 1;
	private static final int FIELD_ATTRIBUTE_FIXED_PRECISION = 2;
	/**
	 * The bounds are asymmetric: the exponent of the lower bound is 125 rather than 126, so its
	 * magnitude is one tenth of the upper bound.
	 */
	private static final double MAX_VALUE = 1.79769313486231e126;
	private static final double MIN_VALUE = -1.79769313486231e125;
	/**
	 * Float and fixed-precision fields share this digit limit.
	 */
	private static final int MAX_TOTAL_DIGITS = 15;

	@Override
	protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
		return "FLDTYPE-NUMERIC".equals(field.getType()) && (FIELD_ATTRIBUTE_FLOAT == field.getAttribute()
				|| FIELD_ATTRIBUTE_FIXED_PRECISION == field.getAttribute());
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
			ValueWithLabel artifactType, ManagedFields managedFields) {
		return managedFields.newDoubleField()
				.maxValue(MAX_VALUE)
				.minValue(MIN_VALUE)
				.maxTotalDigits(MAX_TOTAL_DIGITS);
	}

}
