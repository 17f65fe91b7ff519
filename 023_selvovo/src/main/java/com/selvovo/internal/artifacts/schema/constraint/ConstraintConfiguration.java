/*
 * Base class that keeps each constraint's settings in a private map keyed by ConstraintProperty.
 * Subclasses fill the map through a constructor and read it with getValue. Every value passes
 * through sanitize on the way in, so Date values are copied. equals requires the same concrete
 * class and equal values under the same keys, with any FieldTemplate compared by its label.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.constraint.FieldConstraintConfiguration;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public abstract class ConstraintConfiguration implements FieldConstraintConfiguration {
	/**
	 * HashMap iteration order is undefined, which is why toString and hashCode sort before using
	 * the entries.
	 */
	private final Map<ConstraintProperty<?>, Object> properties = new HashMap<ConstraintProperty<?>, Object>();

	protected ConstraintConfiguration() {

	}

	protected <T1> ConstraintConfiguration(ConstraintProperty<T1> property1, T1 value1) {
		properties.put(property1, sanitize(value1));
	}
	
	protected <T1, T2> ConstraintConfiguration(ConstraintProperty<T1> property1, T1 value1, ConstraintProperty<T2> property2, T2 value2) {
		properties.put(property1, sanitize(value1));
		properties.put(property2, sanitize(value2));
	}

	public ConstraintConfiguration(Map<ConstraintProperty<?>, Object> values) {
		// Copies the caller's map entry by entry, so later changes to that map do not reach this
		// configuration.
		values.forEach((k, v) -> properties.put(k, sanitize(v)));
	}
	
	/**
	 * Sanitizes a value by copying mutable dates
	 * @param value the value to sanitize
	 * @return a safe version of the value
	 */
	private Object sanitize(Object value) {
		// A new Date with the same milliseconds means that changing the caller's Date later leaves
		// the stored value unchanged. A subclass such as java.sql.Timestamp is stored as a plain
		// Date.
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		} 
		return value;
	}

	@SuppressWarnings("unchecked")
	protected <T> T getValue(ConstraintProperty<T> property) {
		// A missing key throws IllegalArgumentException naming the identifier and the concrete
		// class. The cast is correct because each key is always stored with a value of its own
		// type parameter.
		Preconditions.checkArgument(properties.containsKey(property),
				"Property \"%s\" is not part of configuration %s", property.getIdentifier(), getClass().getName());
		return (T) properties.get(property);
	}

	public Map<ConstraintProperty<?>, Object> getProperties() {
		// Returns a snapshot. ImmutableMap.copyOf throws NullPointerException if any stored value
		// is null.
		return ImmutableMap.copyOf(properties);
	}

	@Override
	public String toString() {
		MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
		// Sorting by identifier makes the output stable. For example, a configuration holding keys
		// b and a prints a before b.
		properties.entrySet().stream().sorted(Comparator.comparing(e -> e.getKey().getIdentifier())).forEach(e -> 
				helper.add(e.getKey().getIdentifier(), e.getValue()));
		return helper.toString();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// An exact class match is required, so two different subclasses with identical properties
		// are never equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ConstraintConfiguration other = (ConstraintConfiguration) obj;

		return propertiesEqual(other.properties);
	}

	private boolean propertiesEqual(Map<ConstraintProperty<?>, Object> otherProperties) {
		// The two containment checks together mean the key sets are equal. For example, {A}
		// against {A, B} fails the second check.
		boolean thisContainsAllOtherProperties = properties.keySet().containsAll(otherProperties.keySet());
		boolean otherContainsAllOurProperties = otherProperties.keySet().containsAll(properties.keySet());
		
		// Values are compared only when the key sets match; otherwise the method returns false
		// below.
		if (thisContainsAllOtherProperties && otherContainsAllOurProperties) {
			for (Map.Entry<ConstraintProperty<?>, Object> entry : properties.entrySet()) {
				Object ourVal = entry.getValue();
				Object otherVal = otherProperties.get(entry.getKey());
				if (!valueEqual(ourVal, otherVal)) {
					return false;
				}
			}
		}
		return thisContainsAllOtherProperties && otherContainsAllOurProperties;
	}

	private boolean valueEqual(Object ourVal, Object otherVal) {
		ourVal = realValue(ourVal);
		otherVal = realValue(otherVal);
		return Objects.equal(ourVal, otherVal);
	}

	@Override
	public int hashCode() {
		// Hashes only the values, not the keys or the class, after applying realValue so the
		// result agrees with equals. Sorting by hash makes the order irrelevant: elements with
		// equal hashes can swap places without changing the list hash.
		return properties.values().stream().map(this::realValue).sorted(Comparator.comparingInt(v -> v.hashCode())).collect(Collectors.toList()).hashCode();
	}

	@Nullable
	private Object realValue(@Nullable Object value) {
		// Two FieldTemplate values with the same label count as equal here, even if they are
		// different objects.
		if (value instanceof FieldTemplate) {
			return ((FieldTemplate<?>) value).getLabel();
		}
		return value;
	}

}
