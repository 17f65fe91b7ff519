package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.schema.FieldBuilder;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Defines static constants and helper methods to access the properties defining a "NSQL Lookup List Field".
 * 
 */
public final class PpmLookupProperties {
	/**
	 * Enum names are stored as property values and read back with valueOf, so renaming a constant
	 * breaks fields defined earlier.
	 */
	private static final String LOOKUP_OPERATION_TYPE_PROPERTY = "lookup.operationType";
	private static final String LOOKUP_VALUE_TYPE_PROPERTY = "lookup.valueType";
	private static final String LOOKUP_CODE_PROPERTY = "lookup.code";

	/**
	 * Defines the possible value types used to define a "NSQL Lookup List Field".
	 */
	public enum LookupValueType {
		STRING, NUMBER
	}

	/**
	 * Defines the possible operation types used to define a "NSQL Lookup List Field".
	 */
	public enum LookupOperationType {
		STATIC, DYNAMIC
	}

	/**
	 * Configures the given field builder as a "NSQL Lookup List Field" fetching the values by calling a NSQL query
	 * identified by given lookupCode.
	 */
	public static void setStaticLookup(FieldBuilder<?, ?> builder, LookupValueType lookupValueType,
			@Nullable String lookupCode) {
		builder.property(LOOKUP_OPERATION_TYPE_PROPERTY, LookupOperationType.STATIC.name());
		setValueType(builder, lookupValueType);
		// With a null code, no code property is written, and hasLookupList then does not report
		// the field as a lookup list.
		setLookupCode(builder, lookupCode);
	}

	/**
	 * Configures the given field builder as a "NSQL Lookup List Field" that executes a user-orchestrated query to fetch
	 * the values.
	 */
	public static void setDynamicNsqlLookup(FieldBuilder<?, ?> builder, LookupValueType lookupValueType) {
		builder.property(LOOKUP_OPERATION_TYPE_PROPERTY, LookupOperationType.DYNAMIC.name());
		setValueType(builder, lookupValueType);
	}

	private static void setValueType(FieldBuilder<?, ?> builder, LookupValueType lookupValueType) {
		builder.property(PpmLookupProperties.LOOKUP_VALUE_TYPE_PROPERTY, lookupValueType.name());

		// Numeric lookups on editable, optional fields become volatile when empty, unless they are
		// already fully volatile.
		if (LookupValueType.NUMBER == lookupValueType) {
			// check volatility without introducing mandatory identity
			Field<?> assumedField = getPreviewBuilder(builder).create();
			if (!assumedField.isReadOnly() && !assumedField.isRequired()
					&& assumedField.getVolatility() != Volatility.VOLATILE) {
				builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
			}
		}
	}

	private static FieldBuilder<?, ?> getPreviewBuilder(FieldBuilder<?, ?> builder) {
		// create() runs on a copy, so the placeholder label and identity never reach the real
		// field.
		FieldBuilder<?, ?> previewBuilder = builder.copy().label("preview");
		try {
			previewBuilder.identity("preview");
		} catch (IllegalStateException e) {
			// identity cannot be set on this builder; keep it as is
		}
		return previewBuilder;
	}

	private static void setLookupCode(FieldBuilder<?, ?> builder, @Nullable String lookupCode) {
		if (lookupCode != null) {
			builder.property(PpmLookupProperties.LOOKUP_CODE_PROPERTY, lookupCode);
		}
	}

	/**
	 * Returns the lookup code for the given field.
	 */
	public static String getLookupCode(Field<?> field) {
		// Throws when no code is set; dynamic lookups never set one, so check
		// isDynamicNsqlLookupList first.
		return field.getPropertyChecked(PpmLookupProperties.LOOKUP_CODE_PROPERTY);
	}

	/**
	 * Checks if the given field is a lookup list of either dynamic or static type.
	 * 
	 * @param field
	 *            the field to check.
	 * @return true if field is of one of the lookup types, false otherwise.
	 */
	public static boolean hasLookupList(Field<?> field) {
		if (field.hasProperty(LOOKUP_CODE_PROPERTY) || isDynamicNsqlLookupList(field)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if the value type of a lookup list is number.
	 * 
	 * @param field
	 *            the field to check.
	 * @return true if the lookup list is of numeric type, false otherwise.
	 */
	public static boolean isNumericalLookupList(Field<?> field) {
		String valueType = field.getProperty(LOOKUP_VALUE_TYPE_PROPERTY);
		// An absent property gives false; a stored value not among the enum names makes valueOf
		// throw IllegalArgumentException.
		return valueType != null && LookupValueType.NUMBER == LookupValueType.valueOf(valueType);
	}

	/**
	 * Checks if the operation type of a field is a dynamic NSQL lookup list.
	 * 
	 * @param field
	 *            the field to check.
	 * @return true if the field is a dynamic NSQL lookup type.
	 */
	public static boolean isDynamicNsqlLookupList(Field<?> field) {
		String operationType = field.getProperty(LOOKUP_OPERATION_TYPE_PROPERTY);
		// Same rule as for the value type: absent gives false, an unknown name throws.
		return operationType != null && LookupOperationType.DYNAMIC == LookupOperationType.valueOf(operationType);
	}

	private PpmLookupProperties() {
		// utility class, not instantiable
	}
}
