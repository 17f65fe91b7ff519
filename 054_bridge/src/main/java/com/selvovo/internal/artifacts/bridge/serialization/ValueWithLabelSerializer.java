/*
 * Serializes an option value as its id. Deserializing looks the id up among the options that an
 * OptionsProvider lists for this entity and field. A null or empty id yields null. An unknown id
 * becomes a new value only when the field accepts new values; otherwise it raises
 * ConnectorException listing the available options.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.schema.constraint.ValueWithLabelFieldConstraints;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class ValueWithLabelSerializer implements ValueSerializer<ValueWithLabel> {

	/**
	 * Fixed per instance; the options are fetched again on every deserialize call.
	 */
	private final OptionsProvider optionsProvider;

	private final Entity entity;

	public ValueWithLabelSerializer(OptionsProvider optionsProvider, Entity entity) {
		this.optionsProvider = Preconditions.checkNotNull(optionsProvider);
		this.entity = Preconditions.checkNotNull(entity);
	}

	@Override
	public String serialize(ValueWithLabel value, Field<?> field) {
		// Only the id is written, so the label returns on deserialize from the options list rather
		// than from the string.
		return value.getId();
	}

	@Override
	@Nullable
	public ValueWithLabel deserialize(String id, Field<?> field) {
		if (Strings.isNullOrEmpty(id)) {
			return null;
		}

		Options options = optionsProvider.listOptions(entity, field);
		ValueWithLabel value = options.getValueById(id);
		if (value == null) {
			// For example, with id "x" absent from the options, ACCEPTS_NEW_VALUE yields
			// ValueWithLabel.create("x") with no lookup; without that constraint the method
			// throws.
			if (field.getConstraints().hasConstraint(ValueWithLabelFieldConstraints.ACCEPTS_NEW_VALUE)) {
				return ValueWithLabel.create(id);
			}
			throw new ConnectorException(MessageFormat.format("No option found for ''{0}'' on field {1}. Available values are {2}.",
					id, field.logIdentity(), options));
		}
		return value;
	}

	@Override
	public Class<ValueWithLabel> getType() {
		return ValueWithLabel.class;
	}
}
