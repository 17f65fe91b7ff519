/*
 * Reflection helpers that find, check and read the Map<String,Object> field marked
 * @DynamicAttributes on a data model object. The finder walks a class and its superclasses, and
 * the type check requires that exact declared type. Of the two getters, one creates and stores a
 * map when the field is null, and the other returns an empty map instead. Reflection failures
 * surface as IllegalStateException.
 */
package com.selvovo.artifacts.rest.json;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Helper methods for working with the {@link DynamicAttributes} annotation.
 */
class DynamicAttributesSupport {
	private DynamicAttributesSupport() {

	}

	/**
	 * Returns the first annotated field found, looking at the class itself before its superclasses
	 * and stopping before Object, or null when none exists; a wrongly typed annotated field throws
	 * instead of being returned.
	 */
	@Nullable
	static Field findDynamicAttributesField(Class<?> type) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			// Iterate over all fields, trying to find one annotated with @DynamicAttributes
			for (Field f : c.getDeclaredFields()) {
				if (f.getAnnotation(DynamicAttributes.class) != null) {
					checkDynamicAttributesField(f);
					return f;
				}
			}
		}
		return null;
	}

	static void checkDynamicAttributesField(Field field) {
		// The full generic type is compared, so a field declared as HashMap<String,Object> or
		// Map<String,?> fails the check.
		final TypeToken<?> typeToken = TypeToken.of(field.getGenericType());
		Preconditions
				.checkState(
						new TypeToken<Map<String, Object>>() {
							private static final long serialVersionUID = 1l;
						}.equals(typeToken),
						"Field %s.%s must be of type Map<String,Object> because it is annotated with @DynamicAttributes",
						field.getDeclaringClass().getName(), field.getName());

	}

	static Map<String, Object> getOrCreateDynamicAttributes(Object value, Field dynamicAttributesField) {
		try {
			dynamicAttributesField.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<String, Object> dynamicAttributes = (Map<String, Object>) dynamicAttributesField.get(value);
			// Storing the new map in the field means later calls see the same entries, and
			// LinkedHashMap keeps insertion order.
			if (dynamicAttributes == null) {
				dynamicAttributes = new LinkedHashMap<String, Object>();
				dynamicAttributesField.set(value, dynamicAttributes);
			}
			return dynamicAttributes;
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	static Map<String, Object> getDynamicAttributes(Object value, Field dynamicAttributesField) {
		try {
			dynamicAttributesField.setAccessible(true);
			@SuppressWarnings("unchecked")
			Map<String, Object> dynamicAttributes = (Map<String, Object>) dynamicAttributesField.get(value);
			// The empty map is immutable and is not stored, so callers must only read from it.
			if (dynamicAttributes == null) {
				return ImmutableMap.of();
			} else {
				return dynamicAttributes;
			}
		} catch (IllegalArgumentException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
