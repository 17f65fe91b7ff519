/*
 * Converts one raw value from a decoded Jira JSON payload into the Java type declared by a Field.
 * apply tests the field's type, template, multi-value flag and a custom property in a fixed order,
 * and the first branch that matches wins. Helpers build labelled values, sprint labels, dates and
 * durations from that input. Unparsable dates and unsupported fields raise ConnectorException, and
 * every result reaches V through an unchecked cast.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Splitter;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraProject;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public final class JiraFieldValueConverter<V> implements Function<Object, V> {

	private final Field<V> field;

	public JiraFieldValueConverter(Field<V> field) {
		this.field = Preconditions.checkNotNull(field);
	}

	@Override
	public @Nullable
	V apply(@Nullable Object in) {

		// A missing value on a multi-value field becomes an empty list, while a single-valued
		// field stays null.
		if (in == null && field.isMultiValue()) {
			return (V) Collections.emptyList();
		}
		if (in == null) {
			return null;
		}
		// This test runs first, so a field whose type is a supertype of String, such as Object,
		// gets the input back unchanged.
		if (field.getType().isAssignableFrom(String.class)) {
			// no conversion necessary
			return (V) in;
		} else if (field.getType().isAssignableFrom(RichText.class)) {
			return (V) RichText.create((String) in, JiraConstants.RICH_TEXT_CONFLUENCE);
		} else if (ArtifactFields.PROJECT.equals(field.getFieldTemplate())) {
			return (V) new JiraProject((Map) in).toValueWithLabel();
		} else if (field.getType().isAssignableFrom(ValueWithLabel.class)) {
			Map<String, Object> valueWithLabelMap = (Map<String, Object>) in;
			return (V) createValueWithLabel(valueWithLabelMap);
		} else if (field.getType().isAssignableFrom(Revision.class)) {
			return (V) Revision.timeBased(parseDate(JiraConstants.newDateTimeFormat(), (String) in));
		} else if (field.getType().isAssignableFrom(Date.class)) {
			// Day precision selects the date-only format; any other precision, or none, uses the
			// date-time format.
			if (field.getConstraints().hasDateTimePrecisionConstraint()
					&& field.getConstraints().getDateTimePrecision() == TimeUnit.DAYS) {
				return (V) parseDate(JiraConstants.newDateFormat(), (String) in);
			} else {
				return (V) parseDate(JiraConstants.newDateTimeFormat(), (String) in);
			}
		} else if (field.getType().isAssignableFrom(Double.class)) {
			// Non-numeric text throws NumberFormatException here.
			return (V) new Double((String) in);
		} else if (field.isMultiValue() && field.getComponentType() == String.class) {
			if (isSprintField()) {
				return getSprintLabels(in);
			}
		} else if (field.isMultiValue() && field.getComponentType() == ValueWithLabel.class) {
			return (V) createMultiValueWithLabel(in);
		} else if (field.getType() == Duration.class) {
			return (V) createDuration((String) in);
		}
		throw new ConnectorException(MessageFormat.format("Unsupported field {0}", field.logIdentity()));
	}

	private boolean isSprintField() {
		return "gh-sprint".equals(field.getProperty("com.selvovo.atlassian.jira.custom"));
	}

	/**
	 * Options may be maps, which go through createValueWithLabel, or plain strings, which become
	 * value-only labels; any other element type fails.
	 */
	private List<ValueWithLabel> createMultiValueWithLabel(Object in) {
		List<Object> rawList = (List<Object>) in;
		List<ValueWithLabel> selectedOptions = new ArrayList<ValueWithLabel>();
		for (Object option : rawList) {
			if (option instanceof Map) {
				selectedOptions.add(createValueWithLabel((Map<String, Object>) option));
			} else if (option instanceof String) {
				selectedOptions.add(ValueWithLabel.create((String) option));
			} else {
				throw new IllegalStateException(MessageFormat.format("Unknown type of option: {0}", option.getClass()));
			}
		}
		return selectedOptions;
	}

	/**
	 * Entries without a name property are dropped, so the list can be shorter than the input.
	 */
	private V getSprintLabels(Object in) {
		List<String> rawValue = (List<String>) in;
		List<String> sprintLabels = new ArrayList<String>();
		for (String sprintValue : rawValue) {
			String label = computeSprintLabel(sprintValue);
			if (label != null) {
				sprintLabels.add(label);
			}
		}
		return (V) sprintLabels;
	}

	private @Nullable
	String computeSprintLabel(String rawValue) {
		// For "x[id=7,name=Alpha,state=OPEN]" the text between the brackets is split on commas and
		// "Alpha" is returned. With no closing bracket, substring throws.
		int propertyStartMark = rawValue.indexOf('[');
		int propertyStopMark = rawValue.lastIndexOf(']');
		// properties are listed between the brackets
		String propertyList = rawValue.substring(propertyStartMark + 1, propertyStopMark);
		Iterable<String> properties = Splitter.on(',').split(propertyList);
		for (String property : properties) {
			String nameKey = "name=";
			// The match is exact, so " name=" with a leading space is not found, and a name that
			// contains a comma is cut at that comma.
			if (property.startsWith(nameKey)) {
				return property.substring(nameKey.length());
			}
		}
		return null;
	}

	private ValueWithLabel createValueWithLabel(Map<String, Object> valueWithLabelMap) {
		Object label;
		// The map must hold "id" and either "value" or "name"; otherwise toString on null throws
		// NullPointerException.
		if (valueWithLabelMap.containsKey("value")) {
			label = valueWithLabelMap.get("value");
		} else {
			// fallback to name
			label = valueWithLabelMap.get("name");
		}
		return ValueWithLabel.create(valueWithLabelMap.get("id").toString(), label.toString());
	}

	private Duration createDuration(String in) {
		// The text is whole seconds, so "3600" becomes a 3600-second Duration.
		return Duration.create(Long.parseLong(in), TimeUnit.SECONDS);
	}

	private Date parseDate(DateFormat format, String value) {
		try {
			return format.parse(value);
		} catch (ParseException e) {
			// The field identity and raw text are put in the message, with the ParseException kept
			// as the cause.
			throw new ConnectorException(MessageFormat.format("Failure parsing field {0}: {1}", field.logIdentity(),
					value), e);
		}
	}

}
