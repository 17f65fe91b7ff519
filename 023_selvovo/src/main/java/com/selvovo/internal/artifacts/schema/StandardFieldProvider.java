/*
 * Builds a lookup from identity to StandardField by reading the static fields of the given classes
 * whose declared type is StandardField or a subtype. Classes are scanned in the order given. A
 * repeated identity anywhere across them fails construction.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.schema.StandardField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class StandardFieldProvider {

	private final Map<String, StandardField> standardFieldsById;

	public StandardFieldProvider(Class<?>... classes) {
		Preconditions.checkNotNull(classes);

		Map<String, StandardField> fieldById = new HashMap<String, StandardField>();
		for (Class<?> clazz : classes) {
			addStandardFieldsOnClass(clazz, fieldById);
		}

		// The immutable copy lets the getter hand out the map directly without callers changing
		// it.
		this.standardFieldsById = ImmutableMap.copyOf(fieldById);

	}

	private void addStandardFieldsOnClass(Class<?> clazz, Map<String, StandardField> fieldById) {
		// getFields returns only public fields, including inherited ones.
		for (Field field : clazz.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && StandardField.class.isAssignableFrom(field.getType())) {
				StandardField standardField;
				try {
					// A null receiver is allowed because the field is static. Reflection
					// exceptions are rethrown unchecked.
					standardField = (StandardField) field.get(null);
				} catch (IllegalArgumentException e) {
					throw Throwables.propagate(e);
				} catch (IllegalAccessException e) {
					throw Throwables.propagate(e);
				}

				// The map is shared across all classes, so this catches duplicates between classes
				// as well as within one. It throws IllegalStateException.
				Preconditions.checkState(!fieldById.containsKey(standardField.getIdentity()), "%s is a duplicate",
						standardField.getIdentity());
				fieldById.put(standardField.getIdentity(), standardField);
			}
		}
	}

	public Map<String, StandardField> getStandardFieldsById() {
		return standardFieldsById;
	}
}
