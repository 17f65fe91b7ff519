/*
 * Converts dates both ways through ClearQuestUtil's parse and format helpers.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.ibm.clearquest.ClearQuestUtil;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestDateTimeConverter extends ClearQuestFieldValueConverter<Date> {

	public ClearQuestDateTimeConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	protected Date convertToArtifactValue(ClearQuestElement value, Entity entity,
			ClearQuestConverterParameter converterParameters) {
		// A null value stays null; an empty string reaches convertToDate, although
		// ClearQuestArtifactConverter filters empty values before calling here.
		return value.getValue() == null ? null : ClearQuestUtil.convertToDate(value.getValue());
	}

	@Override
	@Nullable
	protected String convertToClearQuestValue(@Nullable Date value,
			ClearQuestConverterParameter converterParameters) {
		// Null dates give null, which the caller then sends as an empty string.
		return value == null ? null : ClearQuestUtil.formatDate(value);
	}
}
