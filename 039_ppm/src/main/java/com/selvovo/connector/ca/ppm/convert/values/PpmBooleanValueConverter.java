/*
 * Translates PPM's ordinal booleans (1 and 0) to Boolean and back; the text "true" in any case is
 * also read as true.
 */
package com.selvovo.connector.ca.ppm.convert.values;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;

public class PpmBooleanValueConverter extends PpmFieldValueConverter<Boolean> {

	private enum PpmBoolean {
		TRUE(1), FALSE(0);

		private final int ordinal;

		private PpmBoolean(int ordinalValue) {
			this.ordinal = ordinalValue;
		}

		private Boolean asBoolean() {
			return (this == TRUE) ? Boolean.TRUE : Boolean.FALSE;
		}

		private static int ordinalValue(@Nullable Boolean booleanValue) {
			if (booleanValue != null) {
				return booleanValue ? TRUE.ordinal : FALSE.ordinal;
			}
			return FALSE.ordinal;
		}

		private static PpmBoolean forOrdinal(int ordinalValue) {
			if (TRUE.ordinal == ordinalValue) {
				return TRUE;
			}
			if (FALSE.ordinal == ordinalValue) {
				return FALSE;
			}

			// Numbers other than 0 and 1, such as "2", end here, and toArtifactValue does not
			// catch this exception.
			throw new IllegalStateException("Unknown boolean ordinal value: " + ordinalValue);
		}
	}

	@Override
	public Boolean toArtifactValue(@Nullable String nsqlValue, Field<Boolean> field, Entity entity) {
		try {
			int ordinalValue = Integer.parseInt(nsqlValue);
			return PpmBoolean.forOrdinal(ordinalValue).asBoolean();
		} catch (NumberFormatException e) {
			// Reached for non-numeric text, including null, since Integer.parseInt(null) throws
			// NumberFormatException: "TRUE" gives true, while "yes" or null gives false.
			return PpmBoolean.TRUE.name().equalsIgnoreCase(nsqlValue);
		}
	}

	/**
	 * Boolean values need to be converted to an ordinal value required by PPM XOG.
	 */
	@Override
	public String toXogValue(@Nullable Boolean artifactValue, Field<?> field) {
		// null is written as "0", so an unset value is sent as false.
		return String.valueOf(PpmBoolean.ordinalValue(artifactValue));
	}
}
