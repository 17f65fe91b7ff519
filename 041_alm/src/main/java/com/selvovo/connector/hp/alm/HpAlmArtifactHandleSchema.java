/*
 * Defines the fields that identify one ALM artifact: a domain, a project, an artifact type and a
 * numeric entity ID. All four are required and read-only. The dependsOn links form a chain from
 * domain to project to type.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;

public class HpAlmArtifactHandleSchema extends DefineArtifactHandleSchemaOperation {

	public static final Field<ValueWithLabel> DOMAIN = Fields
			.newValueWithLabelField().mapsTo(HpAlmFieldTemplates.DOMAIN).readOnly().required().create();

	public static final Field<ValueWithLabel> PROJECT = Fields
			.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT).required().readOnly().dependsOn(DOMAIN)
			.create();

	public static final Field<ValueWithLabel> TYPE = Fields
			.newValueWithLabelField().mapsTo(ArtifactFields.TYPE).required().readOnly().dependsOn(PROJECT)
			.create();

	/**
	 * The upper bound is Integer.MAX_VALUE widened to long, 2147483647, so every accepted ID also
	 * fits a signed int.
	 */
	public static final Field<Long> ENTITY_ID = Fields
			.newLongField().required().readOnly().minValue(0L).maxValue(Integer.toUnsignedLong(Integer.MAX_VALUE))
			.mapsTo(HpAlmFieldTemplates.ENTITY_ID).create();
}
