/*
 * Turns a labelled option into a project identifier, using the option id as the project id.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.ProjectIdentifier;

/**
 * @componentType ToModelValueConverter
 * @goal Converts from {@link ValueWithLabel} to {@link ProjectIdentifier}
 */
public class SbmValueWithLabelToProjectIdentifierConverter implements
		ToModelValueConverter<ValueWithLabel, ProjectIdentifier> {

	@Override
	public ProjectIdentifier toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
		ProjectIdentifier projectId = new ProjectIdentifier();
		String id = value.getId();
		// The id "None" yields an identifier carrying only the name "Base Project"; any other id
		// is set as the id, and the name is left unset.
		if (id.equals("None")) {
			projectId.setName("Base Project");
		} else {
			projectId.setId(id);
		}
		return projectId;
	}
}
