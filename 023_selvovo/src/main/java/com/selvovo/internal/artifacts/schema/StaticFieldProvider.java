/*
 * Gathers, at construction, the values of public static fields whose declared type is assignable
 * to a given type, visiting each container class in argument order, and exposes them as an
 * immutable list. Each static field is read reflectively with a null receiver; a value equal to
 * one already collected, even from another container, fails construction.
 */
package com.selvovo.internal.artifacts.schema;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class StaticFieldProvider<T> {

	private final List<T> specificTypeFields;
	private final Class<T> specificTypeClass;

	public StaticFieldProvider(Class<T> specificTypeClass, Class<?> ... containerClasses) {
		this.specificTypeClass = Preconditions.checkNotNull(specificTypeClass);
		Preconditions.checkNotNull(containerClasses);
		List<T> fields = new ArrayList<T>();
		for (Class<?> containerClass : containerClasses) {
			addFieldsOnClass(containerClass, fields);
		}
		specificTypeFields = ImmutableList.copyOf(fields);
	}

	@SuppressWarnings("unchecked")
	private void addFieldsOnClass(Class<?> containerClass, List<T> fields) {
		// getFields returns only public fields, including inherited ones.
		for (Field field : containerClass.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && specificTypeClass.isAssignableFrom(field.getType())) {
				T specificTypeField;
				try {
					specificTypeField = (T) field.get(null);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				Preconditions.checkState(!fields.contains(specificTypeField), "Found duplicate field: %s",
						specificTypeField);
				fields.add(specificTypeField);
			}
		}
	}

	public List<T> getFields() {
		return specificTypeFields;
	}

}
