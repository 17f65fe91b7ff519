/*
 * Each key is typed as String or Boolean and named by the string given here, so a value set
 * through the builder must match its key's type.
 */
package com.selvovo.connector.ibm.rtc.schema;

import com.selvovo.artifacts.schema.FieldPropertyKey;

/**
 * Constants to be used with
 * {@link com.selvovo.artifacts.spi.schema.FieldBuilder#property(FieldPropertyKey, Object)}
 **/
public class RtcFieldProperties {
	public static final FieldPropertyKey<String> ALLOWED_VALUES = FieldPropertyKey.stringProperty("allowedValues");
	public static final FieldPropertyKey<Boolean> ENUMERATION = FieldPropertyKey.booleanProperty("isEnumeration");
	public static final FieldPropertyKey<String> ENUMERATION_LIST = FieldPropertyKey.stringProperty("enumerationId");

	/**
	 * RtcAbstractLinkFieldMatcher sets this to true for non-native and related-artifacts links,
	 * but never for change-set links.
	 */
	public static final FieldPropertyKey<Boolean> INCLUDE_IN_EVERY_UPDATE = FieldPropertyKey
			.booleanProperty("includeInEveryUpdate");
	public static final FieldPropertyKey<Boolean> IS_CATEGORY = FieldPropertyKey.booleanProperty("isCategory");
	public static final FieldPropertyKey<Boolean> IS_CUSTOM = FieldPropertyKey.booleanProperty("isCustom");
	public static final FieldPropertyKey<Boolean> IS_SINGLE_SELECT = FieldPropertyKey.booleanProperty("isSingleSelect");
	public static final FieldPropertyKey<Boolean> IS_TAG = FieldPropertyKey.booleanProperty("isTag");
	public static final FieldPropertyKey<String> PROJECT_ID = FieldPropertyKey.stringProperty("projectId");
	public static final FieldPropertyKey<String> TYPE_ID = FieldPropertyKey.stringProperty("typeId");
	/**
	 * Unlike the other members this is a plain String, not a FieldPropertyKey, so it cannot be
	 * passed to FieldBuilder.property as it stands.
	 */
	public static final String PROPERTY_KEY_ENUMERATION_VALUE_RESOURCE_ID = "enumerationValueResourceId";

	private RtcFieldProperties() {
		// utility class
	}
}
