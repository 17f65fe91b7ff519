/*
 * Converts enumerated values, which ClearQuest exchanges by label only.
 */
package com.selvovo.connector.ibm.clearquest.converter;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.model.ClearQuestElement;

import org.eclipse.jdt.annotation.Nullable;

public class ClearQuestValueWithLabelConverter extends ClearQuestFieldValueConverter<ValueWithLabel> {

	public ClearQuestValueWithLabelConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public ValueWithLabel convertToArtifactValue(ClearQuestElement value, Entity entity,
			ClearQuestConverterParameter converterParameters) {
		final String label = value.getValue();
		if (label != null) {
			// Resolves the label through the option set for this field on this entity; the id
			// comes from that option set, not from ClearQuest.
			return converterParameters.getOptionsProivder().getOptions(entity, field).getOrCreateByLabel(label);
		}
		return null;
	}

	@Override
	@Nullable
	public String convertToClearQuestValue(@Nullable ValueWithLabel value,
			ClearQuestConverterParameter converterParameters) {
		// Only the label is sent, so the option's id plays no part in what ClearQuest receives.
		return value == null ? null : value.getLabel();

	}

}
