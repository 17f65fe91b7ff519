package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.schema.Field;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple class that provides access to {@link Field} declarations within a type.
 */
public class FieldFinder {

	private final Object target;
	private final Class<?> upperBoundClass;

	/**
	 * upperBoundClass must be the target's own class or one of its superclasses. The bound class
	 * itself is never scanned.
	 */
	public <T> FieldFinder(final T target, final Class<? super T> upperBoundClass) {
		this.target = target;
		this.upperBoundClass = upperBoundClass;
	}

	/**
	 * return the values of all public static final fields of type Field declared on target's class and its superclasses
	 * below the upper bound class.
	 * 
	 * @return a list of all declared Field objects
	 */
	public List<Field<?>> allDeclaredFields() {
		List<Field<?>> answer = new ArrayList<Field<?>>();

		// Walks from the concrete class upward and stops before the bound, so fields declared on
		// the bound are excluded.
		for (Class<?> clazz = target.getClass(); clazz != upperBoundClass; clazz = clazz.getSuperclass()) {

			for (java.lang.reflect.Field reflectField : clazz.getDeclaredFields()) {
				if (com.selvovo.artifacts.schema.Field.class.isAssignableFrom(reflectField.getType())) {
					checkModifiers(reflectField);

					try {
						// get(null) reads only static fields, which checkModifiers has just
						// enforced.
						Field<?> field = (com.selvovo.artifacts.schema.Field<?>) reflectField.get(null);
						com.google.common.base.Preconditions.checkNotNull(field, "Field %s must not be null",
								reflectField.getName());

						answer.add(field);
					} catch (Exception e) {
						// Reflection failures and a null field value both surface here as
						// IllegalStateException.
						throw new IllegalStateException(e);
					}
				}
			}

		}
		return answer;
	}

	private void checkModifiers(java.lang.reflect.Field reflectField) {
		int modifiers = reflectField.getModifiers();
		com.google.common.base.Preconditions.checkState(Modifier.isPublic(modifiers) && Modifier.isStatic(modifiers)
				&& Modifier.isFinal(modifiers), "Field %s must be public static final", reflectField.getName());
	}
}
