/*
 * Passes string values through unchanged in both directions.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestStringConverter extends ClearQuestFieldValueConverter<String> {

	public ClearQuestStringConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	protected String convertToArtifactValue(ClearQuestElement value, Entity entity,
			ClearQuestConverterParameter converterParameters) {
		// A null element value stays null; no trimming or empty-to-null mapping happens here.
		return value.getValue();
	}

	@Override
	@Nullable
	protected String convertToClearQuestValue(@Nullable String value, ClearQuestConverterParameter converterParameters) {
		return value;
	}

}
