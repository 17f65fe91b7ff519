/*
 * Supplies the values used in place of null when converting Rally fields. Toward the entity, only
 * Boolean fields get a substitute, false. Toward the request model, the field's type and identity
 * pick the value, tested in a fixed order so the first matching rule wins, and a field no rule
 * matches stays null.
 */
package com.selvovo.connector.rally.convert;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.DoubleFieldConstraints;
import com.selvovo.artifacts.schema.constraint.LongFieldConstraints;
import com.selvovo.artifacts.spi.conversion.NullValueStrategy;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.convert.fields.RallyAbstractFieldConverter;
import com.selvovo.connector.rally.convert.fields.RallyFieldProperties;
import com.selvovo.connector.rally.model.RallyWebLink;

import java.lang.reflect.Type;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RallyNullValueStrategy implements NullValueStrategy {
	public static final String API_MAGIC_VALUE_NONE = "None";
	/**
	 * Identities of labelled-option fields whose empty value is sent as None;
	 * specialNoneForNullFieldHandling also requires the field type to be ValueWithLabel.
	 */
	private static final List<String> FIELDS_WITH_NONE_EMPTY_VALUE = ImmutableList.of("Priority",
			"Environment",
			"Severity",
			"Resolution",
			"InvestmentCategory",
			"Risk");

	@Override
	public @Nullable Object toEntityNullValue(final Entity entity, final Field<?> field) {
		if (Boolean.class.equals(field.getType())) {
			return false;
		}
		return null;
	}

	@Override
	public @Nullable Object toModelNullValue(final Entity entity, final Field<?> field, final Type modelValueType) {
		if (specialNoneForNullFieldHandling(field)) {
			// For these fields a null value is sent as 'None'
			return RallyNullValueStrategy.API_MAGIC_VALUE_NONE;
		} else if (field.getType() == Boolean.class || field.getIdentity().equals("WSJFScore")) {
			// Boolean and WSJFScore fields send an empty string for a null value
			return "";
		} else if (isTaskIndexField(field)) {
			return "0";
		} else if (field.hasProperty(RallyFieldProperties.IS_WEBLINK_FIELD)) {
			// Weblink fields get an empty link object with both parts null instead of null itself.
			return new RallyWebLink(null, null);
		} else if (isLongWithDefaultValue(field)) {
			return baseNumberForNullHandling(field);
		} else {
			return null;
		}
	}

	private boolean isTaskIndexField(final Field<?> field) {
		// An empty TaskIndex is sent as 0
		return field.getIdentity().equals("TaskIndex");
	}

	private boolean specialNoneForNullFieldHandling(final Field<?> field) {
		return field.getType().equals(ValueWithLabel.class)
				&& FIELDS_WITH_NONE_EMPTY_VALUE.contains(field.getIdentity());
	}

	private boolean isLongWithDefaultValue(final Field<?> field) {
		return field.getType() == Long.class && RallyAbstractFieldConverter.hasDefaultValue(field);
	}

	private String baseNumberForNullHandling(final Field<?> field) {
		// A double minimum is truncated by longValue, so 2.7 becomes 2 and is sent as "2"; a
		// minimum of 0 or below gives the empty string.
		long minValue = getNumberMinValue(field.getConstraints()).longValue();

		// A positive minimum value is used in place of null, otherwise an empty string
		return minValue > 0 ? Long.toString(minValue) : "";
	}

	private Number getNumberMinValue(final FieldConstraints fieldConstraints) {
		// A double minimum constraint is preferred; the long one is read only when no double one
		// is present.
		if (fieldConstraints.hasConstraint(DoubleFieldConstraints.MIN_VALUE)) {
			return fieldConstraints.getConfiguration(DoubleFieldConstraints.MIN_VALUE).getValue();
		} else {
			return fieldConstraints.getConfiguration(LongFieldConstraints.MIN_VALUE).getValue();
		}
	}
}
