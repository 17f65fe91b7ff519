/*
 * Holds two legacy field templates: a value-with-label collection template and a Long internal ID
 * template keyed by System.Id.
 */
package com.selvovo.connector.microsoft.tfs.schema;

import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ValueWithLabel;

public class TfsLegacyFieldTemplates {
	public static final FieldTemplate<ValueWithLabel> COLLECTION = FieldTemplate.newFieldTemplate("$collection",
			"Collection");
	public static final FieldTemplate<Long> ID = FieldTemplate.newFieldTemplate("System.Id", "Internal ID");
}
