/*
 * Typed key for the ConstraintConfiguration property map. It pairs a string identifier with a
 * reflective Type, and T only fixes the result type of getValue. Instances are created only
 * through the static factories. Equality uses the identifier and the type, so two keys created
 * separately with the same arguments match.
 */
package com.selvovo.internal.artifacts.schema.constraint;

import com.google.common.base.MoreObjects;
import com.google.inject.util.Types;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.MediaType;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.eclipse.jdt.annotation.Nullable;

public class ConstraintProperty<T> {

	public static ConstraintProperty<Long> longProperty(String identifier) {
		return new ConstraintProperty<Long>(Long.class, identifier);
	}

	public static ConstraintProperty<Integer> intProperty(String identifier) {
		return new ConstraintProperty<Integer>(Integer.class, identifier);
	}

	public static ConstraintProperty<Double> doubleProperty(String identifier) {
		return new ConstraintProperty<>(Double.class, identifier);
	}

	public static ConstraintProperty<TimeUnit> timeUnitProperty(String identifier) {
		return new ConstraintProperty<>(TimeUnit.class, identifier);
	}

	public static ConstraintProperty<String> stringProperty(String identifier) {
		return new ConstraintProperty<>(String.class, identifier);
	}

	public static ConstraintProperty<Character> charProperty(String identifier) {
		return new ConstraintProperty<>(Character.class, identifier);
	}
	
	public static ConstraintProperty<Set<String>> multiStringProperty(String identifier) {
		// Guice's Types.setOf produces the parameterized type Set<String>.
		return new ConstraintProperty<>(Types.setOf(String.class), identifier);
	}
	
	public static ConstraintProperty<Boolean> booleanProperty(String identifier) {
		return new ConstraintProperty<Boolean>(Boolean.class, identifier);
	}

	/**
	 * Stores the raw FieldTemplate class whatever T is. So fieldTemplateProperty("x") used for
	 * FieldTemplate<Date> and for FieldTemplate<ValueWithLabel> gives equal keys.
	 */
	public static <T> ConstraintProperty<FieldTemplate<T>> fieldTemplateProperty(String identifier) {
		return new ConstraintProperty<>(FieldTemplate.class, identifier);
	}

	public static ConstraintProperty<Date> dateProperty(String identifier) {
		return new ConstraintProperty<Date>(Date.class, identifier);
	}

	public static ConstraintProperty<MediaType> mediaTypeProperty(String identifier) {
		return new ConstraintProperty<>(MediaType.class, identifier);
	}

	/**
	 * The enum class itself is the Type, so one identifier used with two different enums gives two
	 * unequal keys.
	 */
	public static <E extends Enum<?>> ConstraintProperty<E> enumProperty(String identifier, Class<E> valueEnum) {
		return new ConstraintProperty<E>(valueEnum, identifier);
	}

	private final Type type;
	private final String identifier;

	private ConstraintProperty(Type type, String identifier) {
		this.type = type;
		this.identifier = identifier;
	}

	public Type getType() {
		return type;
	}

	public String getIdentifier() {
		return identifier;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(ConstraintProperty.class).add("identifier", identifier)
				.add("type", type).toString();
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ConstraintProperty<?> other = (ConstraintProperty<?>) obj;
		// Both the identifier and the type must match. For example, longProperty("a") and
		// intProperty("a") differ.
		return identifier.equals(other.identifier) && type.equals(other.getType());
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares.
		return Objects.hash(identifier, type);
	}

}
