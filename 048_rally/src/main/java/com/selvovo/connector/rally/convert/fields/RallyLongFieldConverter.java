/*
 * Turns INTEGER attributes into long fields whose numeric range comes from the attribute's maximum
 * length. createFieldBuilder first sets min and max through applyLongSpecificConstraints. It then
 * either marks TaskIndex volatile or applies the base converter's general constraints.
 * maxLengthToMaxLongValue supplies the digit-based upper bound.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Objects;

public class RallyLongFieldConverter extends RallyAbstractFieldConverter {

	public static final String ATTRIBUTE_TYPE_INTEGER = "INTEGER";
	public static final String ELEMENT_NAME_TASK_INDEX = "TaskIndex";

	// Values are truncated to 9 digits
	private static final long LONG_MAX_VALUE = 999999999l;
	private static final long DEFAULT_LONG_MIN_VALUE = -99999999l;
	// Minimum value used for the TaskIndex field
	private static final long MINIMUM_VALUE_FOR_RALLY_TASK_INDEX = -9999999999l;

	public RallyLongFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		// Objects.equals lets a null attribute type simply fail the check.
		return Objects.equals(result.getAttributeType(), ATTRIBUTE_TYPE_INTEGER);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		LongFieldBuilder builder = managedFields.newLongField();
		applyLongSpecificConstraints(result, builder);
		// TaskIndex is treated as volatile and skips the general constraints
		if (Objects.equals(result.getElementName(), ELEMENT_NAME_TASK_INDEX)) {
			builder.volatility(Volatility.VOLATILE);
		} else {
			applyGeneralFieldConstraints(builder, result, forQuerySearch);
		}
		return builder;
	}

	/**
	 * LongField supports min and max value
	 */
	private void applyLongSpecificConstraints(AttributeResult result, LongFieldBuilder builder) {
		long min;
		// max is computed up front so the zero-min, TaskIndex and signed branches keep the
		// length-based bound; the no-limit and min-one branches replace it with 999999999.
		long max = maxLengthToMaxLongValue(result.getMaxLength());

		if (result.getMaxLength() <= 0) { // no limits -> apply default ranges
			min = DEFAULT_LONG_MIN_VALUE;
			max = LONG_MAX_VALUE;
		} else if (hasMinValueZero(result)) { // only positive numbers
			min = 0;
		} else if (hasMinValueOne(result)) {
			min = 1;
			max = LONG_MAX_VALUE;
		} else if (Objects.equals(result.getElementName(), ELEMENT_NAME_TASK_INDEX)) {
			min = MINIMUM_VALUE_FOR_RALLY_TASK_INDEX;
		} else { // negative and positive numbers
			// Allows one fewer digit below zero: maxLength 3 gives max 999 and min -(999 / 10) =
			// -99.
			min = -(max / 10);
		}

		builder.minValue(min);
		builder.maxValue(max);
	}

	/**
	 * (int) log10(Long.MAX_VALUE) truncates about 18.96 to 18, so lengths of 18 or more return
	 * LONG_MAX_VALUE instead of multiplying; 10^19 would already exceed a long.
	 */
	private static final int LONG_OVERFLOW_THRESHOLD = (int) Math.log10(Long.MAX_VALUE);

	private long maxLengthToMaxLongValue(int maxLength) {
		if (maxLength >= LONG_OVERFLOW_THRESHOLD) {
			return LONG_MAX_VALUE;
		} else {
			// Builds 10^maxLength by repeated multiplication and subtracts one, giving the largest
			// number with maxLength digits, so 4 gives 9999. A zero or negative length leaves max
			// at 0, which the caller then replaces with the defaults.
			long max = 1;
			for (int x = 0; x < maxLength; x++) {
				max *= 10;
			}
			max -= 1;
			return max;
		}
	}
}
