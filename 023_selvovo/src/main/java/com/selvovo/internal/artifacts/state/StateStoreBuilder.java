/*
 * Collects typed key-value pairs into a StateStore, rejecting in addState any key whose declared
 * type could hold more than simple immutable values. Accepted types are Java primitives, Boolean,
 * String, Long, Double, enums, and concrete classes whose own non-synthetic fields are all final
 * and of those kinds; list keys are checked by their element type. A key used twice or a rejected
 * type throws IllegalStateException, and a null key or value throws NullPointerException. create
 * hands over the current map, which StateStore copies, so the builder can keep adding afterwards.
 */
package com.selvovo.internal.artifacts.state;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.state.StateKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class StateStoreBuilder {

	/**
	 * {@link Boolean}, {@link String}, {@link Long} and {@link Double}
	 */
	static final Set<Class<?>> SUPPORTED_PRIMITVE_WRAPPER_TYPES = ImmutableSet.of(Boolean.class, String.class,
			Long.class, Double.class);

	private final Map<StateKey<?>, Object> state = new HashMap<>();

	public <T> StateStoreBuilder addState(StateKey<T> key, T value) {
		checkNotNull(key, "Must provide a key");
		checkNotNull(value, "Must provide a value");

		validateKey(key);

		state.put(key, value);
		return this;
	}

	public StateStore create() {
		return new StateStore(state);
	}

	/**
	 * Returns a snapshot copy; later additions do not change it.
	 */
	ImmutableMap<StateKey<?>, Object> values() {
		return ImmutableMap.copyOf(state);
	}

	private <T> void validateKey(StateKey<T> key) {
		checkState(StateKey.class.isInstance(key), "Unknown key type %s", key.getClass());
		StateKey<T> stateKey = key;
		checkState(!state.containsKey(stateKey), "Key %s may not be used twice", stateKey.logIdentity());

		validateKeyType(stateKey);
	}

	/**
	 * Type must be list (of supported types), POJO, supported primitive built-ins, or enum
	 *
	 */
	private void validateKeyType(StateKey<?> key) {
		Class<?> type = key.getType();
		// A list key without a component type fails here with NullPointerException.
		if (List.class.isAssignableFrom(type)) {
			validateType(checkNotNull(key.getComponentType()));
		} else {
			validateType(type);
		}
	}

	private void validateType(Class<?> type) {
		boolean isSupportedType = isPrimitive(type) || isEnum(type);
		if (!isSupportedType) {
			ensurePojo(type);
			validatePojoFields(type);
		}
	}

	private void validatePojoFields(Class<?> type) {
		// Only fields declared by the class itself are checked, not inherited ones, and nested
		// POJO or list fields are rejected by ensureFieldIsPrimitive.
		for (Field field : type.getDeclaredFields()) {
			// Synthetic fields are not declared in source, so they are not held to the final and
			// primitive rules.
			if (!field.isSynthetic()) {
				ensureFieldIsFinal(field);
				ensureFieldIsPrimitive(field);
			}
		}
	}

	private void ensureFieldIsPrimitive(Field field) {
		checkState(isPrimitive(field.getType()) || isEnum(field.getType()),
				"Field \"%s\" must be a primitive, an Enum or one of %s", field.getName(),
				getAcceptedPrimitveWrapperTypeNames());
	}

	private Object getAcceptedPrimitveWrapperTypeNames() {
		return SUPPORTED_PRIMITVE_WRAPPER_TYPES.stream().map(type -> type.getSimpleName())
				.collect(Collectors.joining(", "));
	}

	/**
	 * Rejects interfaces and abstract classes; primitives and enums never reach this check.
	 */
	private void ensurePojo(Class<?> type) {
		int modifiers = type.getModifiers();
		checkState(!Modifier.isInterface(modifiers), "Type \"%s\" must not be an interface", type.getSimpleName());
		checkState(!Modifier.isAbstract(modifiers), "Type \"%s\" must not be abstract", type.getSimpleName());
	}

	private void ensureFieldIsFinal(Field field) {
		checkState(Modifier.isFinal(field.getModifiers()), "Field \"%s\" must be final", field.getName());
	}

	private boolean isPrimitive(Class<?> type) {
		return type.isPrimitive() || SUPPORTED_PRIMITVE_WRAPPER_TYPES.contains(type);
	}

	private boolean isEnum(Class<?> type) {
		return Enum.class.isAssignableFrom(type);
	}
}
