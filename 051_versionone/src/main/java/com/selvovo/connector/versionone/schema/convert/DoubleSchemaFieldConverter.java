/*
 * Converts VersionOne Numeric attributes, except Jeopardy and Days, into non-negative double
 * fields with at most six fractional digits. createField picks the integral-digit and maximum
 * limits from the asset type, taken from the attribute's token, and from the attribute name. Both
 * paths build through createFieldBuilder.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.DoubleFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

import java.util.Set;

public class DoubleSchemaFieldConverter extends
		VersionOneSchemaFieldConverter<DoubleFieldBuilder> {
	/**
	 * Ten integral digits exactly fit the default maximum of 1000000000.
	 */
	private static final int DEFAULT_MAX_INTEGRAL_DIGITS = 10;

	private static final int DEFAULT_MAX_FRACTIONAL_DIGITS = 6;

	/**
	 * Epic Risk: two integral digits with a maximum of 10, so values run from 0 to 10.
	 */
	private static final int EPIC_RISK_FIELD_MAX_INTEGRAL_DIGITS = 2;
	private static final int EPIC_RISK_FIELD_MAX_VALUE = 10;

	private static final int EPIC_VALUE_FIELD_MAX_INTEGRAL_DIGITS = 3;
	private static final int EPIC_VALUE_FIELD_MAX_VALUE = 100;

	private static final double DEFAULT_MAX_VALUE = 1000000000;
	private static final double DEFAULT_MIN_VALUE = 0;
	private static final String ATTRIBUTE_TYPE_DOUBLE = "Numeric";
	private static final Set<String> IGNORED_DOUBLE_ATTRIBUTES = ImmutableSet
			.of("Jeopardy", "Days");

	private static final String EPIC_RISK_ATTRIBUTE = "Risk";
	private static final Set<String> EPIC_MAX_100_FIELDS = ImmutableSet.of(
			"RiskReduction", "TimeCriticality", "Value");

	@Override
	protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
		return ATTRIBUTE_TYPE_DOUBLE
				.equals(attributeDef.getAttributeType())
				&& !(IGNORED_DOUBLE_ATTRIBUTES.contains(attributeDef.getName()));
	}

	@Override
	protected DoubleFieldBuilder createField(VersionOneAttributeDefinition attributeDef,
			ManagedFields managedFields) {
		String assetType = VersionOneArtifactUtil
				.getAssetTypeFromToken(attributeDef.getToken());
		String fieldName = attributeDef.getName();
		if (VersionOneSupportedAssetType.isEpic(assetType)) {
			if (fieldName.equals(EPIC_RISK_ATTRIBUTE)) {
				return createFieldBuilder(
						EPIC_RISK_FIELD_MAX_INTEGRAL_DIGITS,
						EPIC_RISK_FIELD_MAX_VALUE, managedFields);
			} else if (EPIC_MAX_100_FIELDS.contains(fieldName)) {
				return createFieldBuilder(
						EPIC_VALUE_FIELD_MAX_INTEGRAL_DIGITS,
						EPIC_VALUE_FIELD_MAX_VALUE, managedFields);
			}
		} else if (fieldName.equals("ToDo")) {
			return createFieldBuilder(managedFields)
					.volatility(Volatility.VOLATILE);
		}
		return createFieldBuilder(managedFields);
	}

	private DoubleFieldBuilder createFieldBuilder(ManagedFields managedFields) {
		return createFieldBuilder(DEFAULT_MAX_INTEGRAL_DIGITS,
				DEFAULT_MAX_VALUE, managedFields);
	}

	/**
	 * Every field shares DEFAULT_MAX_FRACTIONAL_DIGITS and DEFAULT_MIN_VALUE; only the integral
	 * digits and the maximum vary per call.
	 */
	private DoubleFieldBuilder createFieldBuilder(int maxIntegralDigits,
			double maxValue, ManagedFields managedFields) {
		return managedFields.newDoubleField()
				.maxIntegralDigits(maxIntegralDigits)
				.maxFractionalDigits(DEFAULT_MAX_FRACTIONAL_DIGITS)
				.maxValue(maxValue).minValue(DEFAULT_MIN_VALUE);
	}
}
