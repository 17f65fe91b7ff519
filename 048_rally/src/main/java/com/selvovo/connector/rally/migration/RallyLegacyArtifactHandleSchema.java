package com.selvovo.connector.rally.migration;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

/**
 * Definition of legacy custom fields used in the old ArtifactHandle automatic migration.
 */
public class RallyLegacyArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {
	/**
	 * Templates used only by this schema. They are declared above the fields because a static
	 * initializer may not name a field declared below it. OBJECT_ID also adds minValue(0L), so an
	 * ID of -1 is out of range.
	 */
	private static final FieldTemplate<Long> OBJECT_ID_TEMPLATE = FieldTemplate.newFieldTemplate("ObjectID",
			"Object ID");

	/**
	 * Same id and label as RallyLegacyFields.WORKSPACE_TEMPLATE_V0, but a separate instance. TYPE
	 * depends on the WORKSPACE built from it.
	 */
	private static final FieldTemplate<ValueWithLabel> ORIGINAL_WORKSPACE_TEMPLATE = FieldTemplate.newFieldTemplate(
			"Workspace", "Workspace");

	// Workspace is required and read-only
	public static final Field<ValueWithLabel> WORKSPACE = Fields.newValueWithLabelField()
			.mapsTo(ORIGINAL_WORKSPACE_TEMPLATE)//
			.required()//
			.readOnly()//
			.create();

	// Type is required and read-only
	public static final Field<ValueWithLabel> TYPE = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.TYPE)//
			.dependsOn(WORKSPACE)//
			.identity("Type")//
			.required()//
			.readOnly()//
			.create();

	// The Object ID is required, read-only and non-negative
	public static final Field<Long> OBJECT_ID = Fields.newLongField()//
			.mapsTo(OBJECT_ID_TEMPLATE)//
			.identity("ObjectID")//
			.required()//
			.readOnly()//
			.minValue(0L)//
			.create();
}
