/*
 * Defines a read-only schema for cycle artifacts, used only when the HpAlmIsCycle condition
 * applies. The scope fields form a chain in which each one is created from the one before: domain,
 * then project, then type, then subtype. Every other field maps an RCYC_ identity to the API name
 * used in REST payloads. None of the fields can be edited through this schema.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.DateFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmIsCycle;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

import java.util.Date;

@ConditionalOperation(HpAlmIsCycle.class)
public class HpAlmCycleArtifactSchemaOperation extends DefineArtifactSchemaOperation {
	/**
	 * Static fields initialize in declaration order, so DOMAIN must stay above PROJECT, and
	 * PROJECT above TYPE. Each is passed to the builder of the next.
	 */
	public static final Field<ValueWithLabel> DOMAIN = HpAlmScopeFieldBuilders.createDomain().readOnly().create();
	public static final Field<ValueWithLabel> PROJECT = HpAlmScopeFieldBuilders.createProject(DOMAIN).readOnly()
			.create();
	public static final Field<ValueWithLabel> TYPE = HpAlmScopeFieldBuilders.createType(PROJECT).readOnly().create();
	public static final Field<ValueWithLabel> SUB_TYPE = HpAlmScopeFieldBuilders.createSubTypeRequired(TYPE)
			.readOnly()
			.create();

	/**
	 * Marked synthetic and given no API name, so it is not a field read from the server.
	 */
	public static final Field<String> FORMATTED_ID = Fields.newStringField().mapsTo(ArtifactFields.FORMATTED_ID)
			.property(HpAlmConstants.FIELD_PROPERTY_IS_SYNTHETIC, true).readOnly().create();

	/**
	 * Reuses the handle schema's entity id field, so the artifact id and the handle id are the
	 * same field.
	 */
	public static final Field<Long> ID = HpAlmArtifactHandleSchema.ENTITY_ID;

	public static final Field<String> NAME = Fields.newStringField().mapsTo(ArtifactFields.SUMMARY).label("Name")
			.identity("RCYC_NAME").property(HpAlmConstants.FIELD_PROPERTY_API_NAME, "name")
			.readOnly().create();

	public static final Field<Long> PARENT_ID = Fields.newLongField().label("Release ID").identity("RCYC_PARENT_ID")
			.property(HpAlmConstants.FIELD_PROPERTY_API_NAME, "parent-id")
			.readOnly().create();

	public static final Field<Date> START_DATE = Fields
			.newDateField()
			.label("Start Date").identity("RCYC_START_DATE").property(HpAlmConstants.FIELD_PROPERTY_API_NAME,
					"start-date").readOnly().create();

	public static final Field<Date> END_DATE = Fields
			.newDateField()
			.label("End Date").identity("RCYC_END_DATE").property(HpAlmConstants.FIELD_PROPERTY_API_NAME,
					"end-date").readOnly().create();

	/**
	 * The version stamp is exposed as a Revision field.
	 */
	public static final Field<Revision> VERSION = Fields.newRevisionField().label("Version").identity("RCYC_VER_STAMP")
			.property(HpAlmConstants.FIELD_PROPERTY_API_NAME,
					"ver-stamp")
			.readOnly().create();

}
