/*
 * Base for converters whose server form is a single serializable value; subclasses supply that
 * value and this class wraps it in a PolarionCustomFieldValue.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;

import java.io.Serializable;

import org.eclipse.jdt.annotation.Nullable;

public abstract class PolarionSimpleFieldValueConverter<T> extends PolarionFieldValueConverter<T> {

	protected PolarionSimpleFieldValueConverter(Field<T> field) {
		super(field);
	}

	@Nullable
	protected abstract Serializable convertToSimpleServerValue(@Nullable T value);

	@Override
	@Nullable
	protected PolarionCustomFieldValue convertToServerValue(@Nullable T value) {
		Serializable converted = convertToSimpleServerValue(value);
		// A null from the subclass yields no custom field value at all, while an empty string is
		// still wrapped.
		return converted == null ? null : new PolarionCustomFieldValue(converted);
	}
}
