/*
 * Turns a ValueWithLabel group selection into a JiraGroupPicker built only from the value's id, so
 * the label is dropped.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraGroupPicker;

import org.eclipse.jdt.annotation.Nullable;

/**
 * @see com.selvovo.connector.atlassian.jira.JiraConstants#PROPERTY_IS_GROUP_PICKER
 */
class JiraGroupPickerToModelConverter implements ToModelValueConverter<ValueWithLabel, JiraGroupPicker> {

	@Override
	@Nullable
	public JiraGroupPicker toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
		// JiraDeltaToIssueConverter asks for JiraGroupPicker as the target type for fields with
		// PROPERTY_IS_GROUP_PICKER, which is the conversion supplied here.
		return new JiraGroupPicker(value.getId());
	}
}
