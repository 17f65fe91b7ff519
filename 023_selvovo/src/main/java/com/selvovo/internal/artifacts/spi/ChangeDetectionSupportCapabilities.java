package com.selvovo.internal.artifacts.spi;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.util.Types;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.FieldTemplate;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Calculates the capability support for change detection based on the restrictions provided.
 * <p>
 * Change detection for an artifact connector can be disabled based on the following criteria:
 * <ol>
 * <li>the field type of a given field matches unsupported field types</li>
 * <li>the field's identity is listed as unsupported</li>
 * <li>the field template of the field matches unsupported field templates</li>
 * <li>the field has properties that match unsupported properties</li>
 * </ol>
 * In this context, <i>field type</i> and <i>field template</i> are considered to be equal if they are the exactly the
 * same as those of the unsupported ones. The <i>field properties</i> are considered to be the same as the unsupported
 * ones if any of the field's properties match at least one of the given unsupported ones.
 * <p>
 * For convenience, <i>empty</i> values are treated equally. This means, no unsupported field types will be equal to any
 * artifact fields with different field types; no unsupported identities will be equal to any field identities; no
 * unsupported field templates will be equal to any artifact field templates, and no unsupported field properties will
 * be equal to any set of field properties.
 * 
 */
public class ChangeDetectionSupportCapabilities {

	private final Set<Type> unsupportedFieldTypes;
	private final Set<String> unsupportedFieldIdentities;
	private final Set<FieldTemplate<?>> unsupportedFieldTemplates;
	private final Map<FieldPropertyKey<?>, Object> unsupportedFieldProperties;

	public ChangeDetectionSupportCapabilities(Set<Type> unsupportedFieldTypes,
			Set<String> unsupportedFieldIdentities, Set<FieldTemplate<?>> unsupportedFieldTemplates,
			Map<FieldPropertyKey<?>, Object> unsupportedFieldProperties) {
		// Copies keep later changes to the caller's collections out of the result; Guava's copies
		// reject null elements and values.
		this.unsupportedFieldTypes = ImmutableSet.copyOf(unsupportedFieldTypes);
		this.unsupportedFieldIdentities = ImmutableSet.copyOf(unsupportedFieldIdentities);
		this.unsupportedFieldTemplates = ImmutableSet.copyOf(unsupportedFieldTemplates);
		this.unsupportedFieldProperties = ImmutableMap.copyOf(unsupportedFieldProperties);
	}

	public boolean supportsChangeDetection(Field<?> field) {
		// Support is denied as soon as any criterion matches; the criteria are independent, so set
		// iteration order does not change the result.
		Set<Predicate<Field<?>>> unsupportedCriteria = new HashSet<>();
		unsupportedCriteria.add(f -> unsupportedFieldTypes.contains(determineFieldType(f)));
		unsupportedCriteria.add(f -> unsupportedFieldIdentities.contains(f.getIdentity()));
		unsupportedCriteria.add(f -> unsupportedFieldTemplates.contains(f.getFieldTemplate()));
		// True when the field carries any listed property with an equal value, which makes the
		// field unsupported.
		unsupportedCriteria.add(f -> supportsFieldWithProperties(f));

		return !unsupportedCriteria.stream().anyMatch(p -> p.test(field));
	}

	/**
	 * With an empty property map this always returns false. Map values cannot be null, so a
	 * property the field lacks never matches.
	 */
	private boolean supportsFieldWithProperties(Field<?> field) {
		Set<FieldPropertyKey<?>> affectedKeys = unsupportedFieldProperties.keySet();

		return affectedKeys.stream().anyMatch(
				k -> Objects.equal(field.getProperty(k), unsupportedFieldProperties.get(k)));
	}

	/**
	 * Multi-value fields are compared as List of their component type. To exclude a multi-value
	 * String field, the unsupported types must contain Types.listOf(String.class).
	 */
	private Type determineFieldType(Field<?> field) {
		if (field.isMultiValue()) {
			return Types.listOf(field.getComponentType());
		} else {
			return field.getType();
		}
	}
}
