package com.selvovo.internal.artifacts.schema;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.schema.Field;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Provides assertions that a given field and value are consistent with one another
 */
public class FieldPreconditions {

	/**
	 * Check that the given value is of the correct type for the given field.
	 * 
	 * @param field
	 *            a non-null field
	 * @param value
	 *            a non-null value, must match the field type and component type as appropriate. A
	 *            {@link ClassCastException} will be thrown if the types are incompatible.
	 */
	public static void checkValueType(Field<?> field, Object value) {
		checkNotNull(field);
		checkNotNull(value);
		if (field.isMultiValue()) {
			// A multi-value value must be a List, and each element is checked against the
			// component type. An empty list always passes.
			List<?> value2 = (List<?>) value;
			value2.forEach(v -> {
				checkValueComponentType(field, v);
			});
		} else {
			checkSingleValueType(field, value);
		}
	}

	private static <T> void checkSingleValueType(Field<T> key, Object value) {
		// isInstance accepts subclasses of the field type.
		if (!key.getType().isInstance(value)) {
			throw new ClassCastException(MessageFormat.format(
					"Incompatible attribute type for field {0}: expected {1} but was {2}", key.logIdentity(), key
							.getType().getSimpleName(), value.getClass().getSimpleName()));
		}
	}

	private static <T> void checkValueComponentType(Field<T> key, @Nullable Object value) {
		Class<?> componentType = checkNotNull(key.getComponentType());
		// Null elements fail here, and the message reports them as "null".
		if (!componentType.isInstance(value)) {
			throw new ClassCastException(MessageFormat.format(
					"Incompatible attribute component type for field {0}: expected {1} but was {2}", key.logIdentity(),
					componentType.getSimpleName(), value == null ? "null" : value.getClass().getSimpleName()));
		}
	}
}
