/*
 * Converts Long values to and from their decimal string form.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestLongConverter extends ClearQuestFieldValueConverter<Long> {

	public ClearQuestLongConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	protected Long convertToArtifactValue(ClearQuestElement value, Entity entity,
			ClearQuestConverterParameter converterParameters) {
		// Null or empty gives null, "42" gives 42L, and text such as "4.2" or " 42" makes
		// Long.valueOf throw a NumberFormatException.
		return Strings.isNullOrEmpty(value.getValue()) ? null : Long.valueOf(value.getValue());
	}

	@Override
	@Nullable
	protected String convertToClearQuestValue(@Nullable Long value,
			ClearQuestConverterParameter converterParameters) {
		// String.valueOf on a non-null Long, so 42L becomes "42".
		return value == null ? null : String.valueOf(value);
	}

}
