/*
 * Builder that records which fields a connector cannot detect changes for: by field type, list
 * component type, field identity, field template or field property value. Each method checks its
 * argument, adds it to one of four collections and returns this, so calls can be chained.
 * toCapabilities then passes all four collections to a ChangeDetectionSupportCapabilities.
 */
package com.selvovo.artifacts.spi;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.util.Types;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.internal.artifacts.spi.ChangeDetectionSupportCapabilities;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Used to build support constraints. Use of this class indicates change detection support is potentially partial.
 */
public class ChangeDetectionSupport {

	private final Set<Type> unsupportedTypes = new HashSet<>();
	private final Set<String> unsupportedFieldIdentities = new HashSet<>();
	private final Set<FieldTemplate<?>> unsupportedFieldTemplates = new HashSet<>();
	private final Map<FieldPropertyKey<?>, Object> unsupportedFieldProperties = new HashMap<>();

	/**
	 * Package-private, so instances come only from code in this package.
	 */
	ChangeDetectionSupport() {
	}

	public ChangeDetectionSupport cannotDetectChangesForFieldsOfType(Class<?> type) {
		Preconditions.checkNotNull(type, "Must provide a type.");
		// Plain List.class is refused because multi-value fields are recorded as a parameterized
		// list type; for example, String items are recorded as List<String> by the component-type
		// method.
		Preconditions.checkArgument(type != List.class,
				"cannotDetectChangesForFieldsOfComponentType should be used to exclude support for multi-value fields.");
		unsupportedTypes.add(type);
		return this;
	}

	public ChangeDetectionSupport cannotDetectChangesForFieldsOfComponentType(Class<?> componentType) {
		Preconditions.checkNotNull(componentType, "Must provide a componentType.");
		// Types.listOf builds the parameterized Type List<componentType>, so passing String.class
		// stores List<String> in the same set as plain types.
		unsupportedTypes.add(Types.listOf(componentType));
		return this;
	}

	public ChangeDetectionSupport cannotDetectChangesForFieldWithIdentity(String identity) {
		// Rejects both null and the empty string.
		Preconditions.checkArgument(!Strings.isNullOrEmpty(identity), "Must provide an identity.");
		unsupportedFieldIdentities.add(identity);
		return this;
	}

	public ChangeDetectionSupport cannotDetectChangesForFieldWithFieldTemplate(FieldTemplate<?> template) {
		Preconditions.checkNotNull(template, "Must provide a template.");
		unsupportedFieldTemplates.add(template);
		return this;
	}

	public <T> ChangeDetectionSupport cannotDetectChangesForFieldWithFieldPropertyValue(FieldPropertyKey<T> key,
			T matchingValue) {
		Preconditions.checkNotNull(key, "Must provide a key.");
		Preconditions.checkNotNull(matchingValue, "Must provide a matchingValue.");
		// The map keeps one value per key, so a second call with the same key replaces the earlier
		// matchingValue instead of adding another.
		unsupportedFieldProperties.put(key, matchingValue);
		return this;
	}

	/**
	 * The collections themselves are passed, so anything added after this call is not reflected
	 * unless the receiving class shares them.
	 */
	ChangeDetectionSupportCapabilities toCapabilities() {
		return new ChangeDetectionSupportCapabilities(unsupportedTypes, unsupportedFieldIdentities, unsupportedFieldTemplates,
				unsupportedFieldProperties);
	}

}
