/*
 * Wraps a labelled option's id in a solution identifier; the option's label and any properties are
 * dropped.
 */
package com.selvovo.connector.serena.businessmanager.convert.value;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SolutionIdentifier;

/**
 * @componentType ToModelValueConverter
 * @goal Converts from {@link ValueWithLabel} to {@link SolutionIdentifier}
 */
public class SbmValueWithLabelToSolutionIdentifierConverter implements
		ToModelValueConverter<ValueWithLabel, SolutionIdentifier> {

	@Override
	public SolutionIdentifier toModelValue(Entity entity, Field<ValueWithLabel> field, ValueWithLabel value) {
		// No check is made on the id, so an empty id gives an identifier with an empty id.
		return new SolutionIdentifier(value.getId());
	}
}
