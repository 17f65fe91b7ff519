/*
 * Maps PPM boolean values between the integers 1 and 0 read from NSQL and Java Boolean artifact
 * values. Reading parses an integer first and falls back to a case-insensitive "true" match.
 * Writing for XOG produces "1" or "0", or "true" or "false" for fields flagged with the
 * non-ordinal property.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The {@link CaPpmBooleanValueConverter} is used to convert NSQL integer values to Artifact boolean values and back
 */
public class CaPpmBooleanValueConverter extends CaPpmFieldValueConverter<Boolean> {

	/**
	 * Pairs each Boolean with its NSQL integer; the ordinal field holds that integer, so TRUE is 1
	 * even though its enum position is 0.
	 */
	private enum PpmBoolean {
		TRUE(1),
		FALSE(0);

		private final int ordinal;

		private PpmBoolean(int ordinalValue) {
			this.ordinal = ordinalValue;
		}

		private Boolean asBoolean() {
			return this == TRUE ? Boolean.TRUE : Boolean.FALSE;
		}

		private static int ordinalValue(@Nullable Boolean booleanValue) {
			if (booleanValue != null) {
				return (booleanValue) ? TRUE.ordinal : FALSE.ordinal;
			}
			return FALSE.ordinal;
		}

		/**
		 * Any integer other than 1 or 0, such as 2, throws IllegalStateException, and
		 * toArtifactValue does not catch it.
		 */
		private static PpmBoolean forOrdinal(int ordinalValue) {
			if (TRUE.ordinal == ordinalValue) {
				return TRUE;
			}
			if (FALSE.ordinal == ordinalValue) {
				return FALSE;
			}

			throw new IllegalStateException("Unknown boolean ordinal value: " + ordinalValue);

		}
	};

	@Override
	public Boolean toArtifactValue(CaPpmGenericObjectRecord record, Field<Boolean> field, Entity entity) {
		String nsqlValue = getNsqlValue(record, field);
		return toArtifactValue(nsqlValue, field, entity);
	}

	@Override
	public Boolean toArtifactValue(@Nullable String nsqlValue, Field<Boolean> field, Entity entity) {
		// A null or non-numeric value goes to the catch branch, where "True" gives TRUE and null,
		// "" or "yes" give FALSE.
		try {
			// first try to parse it as an integer
			int ordinalValue = Integer.parseInt(nsqlValue);
			return PpmBoolean.forOrdinal(ordinalValue).asBoolean();
		} catch (NumberFormatException e) {
			// then try to parse it as a native boolean (true|false)
			return PpmBoolean.TRUE.name().equalsIgnoreCase(nsqlValue) ? Boolean.TRUE : Boolean.FALSE;
		}
	}

	@Override
	public String toXogValue(@Nullable Boolean artifactValue, Field<?> field) {
		if (artifactValue != null && isNonOrdinalBooleanField(field)) {
			return artifactValue.toString();
		}
		// A null value, or any value for an ordinal field, is written as "1" or "0"; null becomes
		// "0".
		return String.valueOf(PpmBoolean.ordinalValue(artifactValue));
	}

	private boolean isNonOrdinalBooleanField(Field<?> field) {
		return field.hasProperty(CaPpmArtifactFields.PROP_NONORDINAL_BOOL) &&
				field.getPropertyChecked(CaPpmArtifactFields.PROP_NONORDINAL_BOOL);
	}
}
