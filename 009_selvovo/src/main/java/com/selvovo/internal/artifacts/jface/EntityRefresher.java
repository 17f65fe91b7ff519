/*
 * Recomputes the option lists of an entity's fields and clears or defaults their values to match.
 * refreshFields goes through the given fields in order. It clears option fields whose dependency
 * fails validation, and asks the OptionsProvider for the options of the rest. It caches each
 * result by field, and getOptions returns that cache to the viewers. Each field's value may change
 * inside the loop, so a field listed after its dependency is checked against the dependency's new
 * value.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.OptionsProvider;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Options;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.util.List;
import java.util.Map;

public class EntityRefresher {

	private final MutableEntity entity;
	private final OptionsProvider optionsProvider;
	private final Map<Field<?>, Options> optionsByField = Maps.newHashMap();

	public EntityRefresher(MutableEntity entity, OptionsProvider optionsProvider) {
		this.entity = Preconditions.checkNotNull(entity);
		this.optionsProvider = Preconditions.checkNotNull(optionsProvider);
	}

	private <T> boolean isValid(Field<T> field) {
		ValidationStatus status = new ValidationStatus();
		field.validate(status, entity);
		return !status.isError();
	}

	/**
	 * A field with options can be refreshed only when the field it depends on validates without
	 * error. A field with no dependency can always be refreshed.
	 */
	private boolean canRefresh(Field<?> field) {
		if (!field.hasOptions()) {
			return false;
		}
		Field<?> dependency = field.dependsOn();
		if (dependency != null) {
			return isValid(dependency);
		} else {
			return true;
		}
	}

	public void refreshFields(List<Field<?>> fields) {
		// The cache holds only the fields from the latest call, so getOptions returns null for any
		// other field.
		optionsByField.clear();
		for (Field<?> field : fields) {
			if (!canRefresh(field)) {
				if (field.hasOptions()) {
					entity.clearAttribute(field);
				}
				continue;
			}
			Options options = optionsProvider.listOptions(entity, field);
			optionsByField.put(field, options);
			// A required field with exactly one option gets that option selected. This happens
			// before the validity check, so the default is kept.
			if (options.size() == 1 && field.isRequired()) {
				selectDefaultValue(field, options);
			}
			if (!hasValidValue(field, options)) {
				entity.clearAttribute(field);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void selectDefaultValue(Field<?> field, Options options) {
		if (field.getType() == ValueWithLabel.class) {
			entity.setAttribute((Field<ValueWithLabel>) field, options.get(0));
		} else if (field.getComponentType() == ValueWithLabel.class) {
			entity.setAttribute((Field<List<ValueWithLabel>>) field, ImmutableList.of(options.get(0)));
		}
	}

	public Options getOptions(Field<?> field) {
		return optionsByField.get(field);
	}

	/**
	 * A null value counts as valid. A single ValueWithLabel must be one of the options, and a
	 * multi-value list must be contained entirely in them. Any other value is treated as invalid,
	 * and the caller clears it.
	 */
	private boolean hasValidValue(Field<?> field, Options options) {
		Object value = entity.getAttribute(field);
		if (value == null) {
			return true;
		} else if (value instanceof ValueWithLabel) {
			return options.contains((ValueWithLabel) value);
		} else if (field.isMultiValue() && field.getComponentType() == ValueWithLabel.class) {
			@SuppressWarnings("unchecked")
			List<ValueWithLabel> values = (List<ValueWithLabel>) value;
			return options.toList().containsAll(values);
		} else {
			return false;
		}
	}

}
