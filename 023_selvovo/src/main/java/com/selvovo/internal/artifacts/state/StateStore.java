package com.selvovo.internal.artifacts.state;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.spi.state.StateKey;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The values must use only primitives in their fields. This is enforced by the {@link StateStoreBuilder}.
 *
 * <p>
 * The limit to primitives is needed, in order to avoid side effects on the object identity or state. Using simple types
 * it is guaranteed that value semantics work as expected.
 *
 * <p>
 * No null values are allowed.
 */
public class StateStore {

	private final ImmutableMap<StateKey<?>, Object> values;

	/**
	 * Types are checked before copying. The copy makes later changes to the caller's map
	 * invisible, and ImmutableMap rejects null keys and values.
	 */
	public StateStore(Map<StateKey<?>, Object> values) {
		checkNotNull(values, "Must provide values");
		checkValueTypes(values);
		this.values = ImmutableMap.copyOf(values);
	}

	public boolean hasValue(StateKey<?> key) {
		return values.containsKey(key);
	}

	/**
	 * @throws IllegalArgumentException
	 *             if there is no value associated with the key
	 */
	public <T> T getValueChecked(StateKey<T> key) {
		checkNotNull(key, "Must provide a key");
		checkArgument(hasValue(key), "The value for \"%s\" is missing.", key.logIdentity());

		// Casting to the key's own type keeps the result consistent with the type validated at
		// construction.
		return key.getType().cast(values.get(key));
	}

	private void checkValueTypes(Map<StateKey<?>, Object> values) {
		for (Entry<StateKey<?>, Object> entry : values.entrySet()) {
			checkType(entry.getKey(), entry.getValue());
		}
	}

	private void checkType(StateKey<?> key, Object value) {
		// Keys with a component type expect a List. Every element is checked, and a non-List value
		// fails with ClassCastException.
		if (key.getComponentType() != null) {
			assertComponentType(key, value);
		} else {
			assertType(key, key.getType(), value);
		}
	}

	private void assertType(StateKey<?> key, Class<?> expectedType, Object value) {
		Class<?> actualType = value.getClass();
		// Subtypes of the expected type are accepted.
		checkArgument(expectedType.isAssignableFrom(actualType),
				MessageFormat.format("Value of the wrong type is associated with key \"{0}\". Expected \"{1}\" but was \"{2}\".",
						key.logIdentity(), expectedType.getName(), actualType.getName()));
	}

	private void assertComponentType(StateKey<?> key, Object value) {
		Class<?> componentType = checkNotNull(key.getComponentType());
		List<?> list = (List<?>) value;

		for (Object object : list) {
			assertType(key, componentType, object);
		}
	}

	public Set<StateKey<?>> getKeys() {
		return values.keySet();
	}

	@Override
	public String toString() {
		return values.toString();
	}
}
