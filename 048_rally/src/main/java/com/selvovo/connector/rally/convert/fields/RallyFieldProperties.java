/*
 * Declares boolean field property keys shared by the Rally converters; the formatted-ID converter,
 * for one, sets FIELD_PROPERTY_QUERY_SUPPORTED to true on its query-search field.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.schema.FieldPropertyKey;

public class RallyFieldProperties {
	public static final FieldPropertyKey<Boolean> IS_WEBLINK_FIELD = FieldPropertyKey.booleanProperty("WebLink Field");
	public static final FieldPropertyKey<Boolean> FIELD_PROPERTY_MULTI_VALUE_QUERY_SUPPORTED = FieldPropertyKey
			.booleanProperty("MultiValueQuerySupported");
	public static final FieldPropertyKey<Boolean> FIELD_PROPERTY_QUERY_SUPPORTED = FieldPropertyKey
			.booleanProperty("QuerySupported");
	public static final FieldPropertyKey<Boolean>  FIELD_PROPERTY_IS_CUSTOM = FieldPropertyKey.booleanProperty("isCustom");
}
