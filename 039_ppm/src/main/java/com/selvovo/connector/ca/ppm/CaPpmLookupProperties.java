/*
 * Records lookup metadata on schema fields as properties under "lookup.*" keys, with enums stored
 * by name. The setters run on a FieldBuilder while a field is defined. The query methods read the
 * same keys back from a built Field and parse the names with valueOf.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPropertyKey;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.FieldBuilder;

import org.eclipse.jdt.annotation.Nullable;

public final class CaPpmLookupProperties {
	private enum LookupOperationType {
		STATIC, DYNAMIC
	}

	public enum LookupValueType {
		STRING, NUMBER
	}

	private static final FieldPropertyKey<String> LOOKUP_CODE = FieldPropertyKey.stringProperty("lookup.code");
	private static final FieldPropertyKey<String> LOOKUP_OPERATION_TYPE = FieldPropertyKey
			.stringProperty("lookup.operationType");
	private static final FieldPropertyKey<String> LOOKUP_VALUE_TYPE = FieldPropertyKey
			.stringProperty("lookup.valueType");
	public static final FieldPropertyKey<Boolean> LOOKUP_FORCE_NUMERICAL_ID = FieldPropertyKey
			.booleanProperty("lookup.forceNumericalId");

	/**
	 * A dynamic NSQL lookup stores no lookup code; hasLookupList recognises it from the operation
	 * type alone.
	 */
	public static void setDynamicNsqlLookup(FieldBuilder<?, ?> builder, LookupValueType valueType) {
		builder.property(LOOKUP_OPERATION_TYPE, LookupOperationType.DYNAMIC.name());
		setValueType(builder, valueType);
	}

	public static void setStaticLookup(FieldBuilder<?, ?> builder, LookupValueType valueType, @Nullable String lookupCode) {
		builder.property(LOOKUP_OPERATION_TYPE, LookupOperationType.STATIC.name());
		setValueType(builder, valueType);
		setLookupCode(builder, lookupCode);
	}

	/**
	 * For numeric lookups it builds a throwaway preview to read the field's current flags, and it
	 * calls requiredIfNonEmpty only when the field is editable, optional and not VOLATILE; string
	 * lookups never change the required state.
	 */
	private static void setValueType(FieldBuilder<?, ?> builder, LookupValueType valueType) {
		builder.property(LOOKUP_VALUE_TYPE, valueType.name());

		if (LookupValueType.NUMBER == valueType) {
			Field<?> previewField = getPreviewBuilder(builder).create();

			if (!previewField.isReadOnly() && !previewField.isRequired()
					&& previewField.getVolatility() != Volatility.VOLATILE) {
				builder.requiredIfNonEmpty();
			}
		}
	}

	/**
	 * Works on a copy so the real builder keeps its label and identity. The identity is set only
	 * when the copy does not already have one.
	 */
	private static FieldBuilder<?, ?> getPreviewBuilder(FieldBuilder<?, ?> builder) {
		FieldBuilder<?, ?> previewBuilder = builder.copy().label("preview");

		try {
			previewBuilder.identity("preview");
		} catch (IllegalStateException e) {
			// Identity was already set. Ignore the exception.
		}

		return previewBuilder;
	}

	/**
	 * A null code leaves the builder untouched, so a static lookup without a code does not count
	 * as having a lookup list.
	 */
	public static void setLookupCode(FieldBuilder<?, ?> builder, @Nullable String lookupCode) {
		if (lookupCode != null) {
			builder.property(LOOKUP_CODE, lookupCode);
		}
	}

	public static String getLookupCode(Field<?> field) {
		return field.getPropertyChecked(LOOKUP_CODE);
	}

	public static boolean hasLookupList(Field<?> field) {
		return field.hasProperty(LOOKUP_CODE) || isDynamicNsqlLookupList(field);
	}

	public static boolean isNumericalLookupList(Field<?> field) {
		String valueTypeString = field.getProperty(LOOKUP_VALUE_TYPE);
		// A missing property gives false, but a stored name outside LookupValueType makes valueOf
		// throw IllegalArgumentException.
		return valueTypeString != null && LookupValueType.NUMBER == LookupValueType.valueOf(valueTypeString);
	}

	public static boolean isDynamicNsqlLookupList(Field<?> field) {
		String operationTypeString = field.getProperty(LOOKUP_OPERATION_TYPE);
		// Same parsing as isNumericalLookupList: an absent property gives false and an unknown
		// name throws.
		return operationTypeString != null && LookupOperationType.DYNAMIC == LookupOperationType.valueOf(operationTypeString);
	}

	private CaPpmLookupProperties() {
		// Utility class
	}
}
