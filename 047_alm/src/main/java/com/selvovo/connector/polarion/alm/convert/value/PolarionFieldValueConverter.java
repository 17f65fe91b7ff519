/*
 * Base of the value converters that move one field's values between the connector's entities and
 * server-side representations. Reading goes through setAttributeValue, which turns a raw server
 * value into the field's Java type and stores it on the entity. Writing goes through
 * retrieveServerValue, which takes the entity's attribute and builds a PolarionCustomFieldValue
 * from it. Each instance is bound to one field, and forField picks the subclass from the field's
 * declared type.
 */
package com.selvovo.connector.polarion.alm.convert.value;

import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionCustomFieldValue;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public abstract class PolarionFieldValueConverter<T> {
	protected final Field<T> field;

	protected PolarionFieldValueConverter(Field<T> field) {
		this.field = field;
	}

	/**
	 * Implementations here return null for null input; the service and entity are passed for
	 * lookups such as a field's list options.
	 */
	@Nullable
	protected abstract T convertToTypedValue(@Nullable Object value, ArtifactService service, Entity entity);

	@Nullable
	protected abstract PolarionCustomFieldValue convertToServerValue(@Nullable T value);

	@Nullable
	public PolarionCustomFieldValue retrieveServerValue(Entity entity) {
		// This relies on the entity storing a value of this field's type under the
		// field.
		return convertToServerValue(entity.getAttribute(field));
	}

	/**
	 * The converted result is passed to setAttribute even when it is null.
	 */
	public void setAttributeValue(MutableEntity entity, @Nullable Object value, ArtifactService service) {
		T converted = convertToTypedValue(value, service, entity);
		entity.setAttribute(field, converted);
	}

	@SuppressWarnings("unchecked")
	public static <T> PolarionFieldValueConverter<T> forField(Field<T> field) {
		// Checks run in order and use isAssignableFrom, so a field typed Object or Serializable
		// matches the String check first and gets a string converter; list fields reach the
		// multi-value checks only because no scalar check matches them.
		if (field.getType().isAssignableFrom(String.class)) {
			return (PolarionFieldValueConverter<T>) new PolarionStringConverter((Field<String>) field);
		} else if (field.getType().isAssignableFrom(Date.class)) {
			return (PolarionFieldValueConverter<T>) new PolarionDateTimeConverter((Field<Date>) field);
		} else if (field.getType().isAssignableFrom(Long.class)) {
			return (PolarionFieldValueConverter<T>) new PolarionLongConverter((Field<Long>) field);
		} else if (field.getType().isAssignableFrom(ValueWithLabel.class)) {
			return (PolarionFieldValueConverter<T>) new PolarionValueWithLabelConverter(
					(Field<ValueWithLabel>) field);
		} else if (field.getType().isAssignableFrom(RichText.class)) {
			return (PolarionFieldValueConverter<T>) new PolarionRichTextConverter((Field<RichText>) field);
		} else if (field.getType().isAssignableFrom(Boolean.class)) {
			return (PolarionFieldValueConverter<T>) new PolarionBooleanConverter((Field<Boolean>) field);
		} else if (field.isMultiValue() && field.getComponentType() == PersonHandle.class) {
			return (PolarionFieldValueConverter<T>) new PolarionMultiPersonConverter(
					(Field<List<PersonHandle>>) field);
		} else if (field.getType().isAssignableFrom(Double.class)) {
			return (PolarionFieldValueConverter<T>) new PolarionDoubleConverter((Field<Double>) field);
		} else if (field.isMultiValue() && field.getComponentType() == ValueWithLabel.class) {
			return (PolarionFieldValueConverter<T>) new PolarionMultiValueWithLabelConverter(
					(Field<List<ValueWithLabel>>) field);
		} else {
			// Any other type, including multi-value fields with other component types, fails here
			// when the converter is looked up rather than later during conversion.
			throw new UnsupportedOperationException(MessageFormat.format(
					"Field type ''{0}'' for field ''{1}'' is not supported", field.getType().getName(),
					field.logIdentity()));
		}
	}
}
