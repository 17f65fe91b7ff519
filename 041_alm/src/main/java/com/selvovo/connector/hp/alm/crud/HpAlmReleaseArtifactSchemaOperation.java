/*
 * Declares the read-only schema for ALM release artifacts. It applies only where the
 * HpAlmIsRelease condition holds. The scope fields form a chain in which each of domain, project,
 * type and sub type is built from the one before it. Most of the other fields map to ALM API field
 * names through the API-name property.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmIsRelease;
import com.selvovo.connector.hp.alm.HpAlmScopeFieldBuilders;

import java.util.Date;

/**
 * The schema is offered only for artifacts that the HpAlmIsRelease condition accepts.
 */
@ConditionalOperation(HpAlmIsRelease.class)
public class HpAlmReleaseArtifactSchemaOperation extends DefineArtifactSchemaOperation {

    public static final Field<ValueWithLabel> DOMAIN =
            HpAlmScopeFieldBuilders.createDomain().readOnly().create();
    /**
     * PROJECT depends on DOMAIN, TYPE on PROJECT and SUB_TYPE on TYPE, so the constants must keep
     * this declaration order.
     */
    public static final Field<ValueWithLabel> PROJECT =
            HpAlmScopeFieldBuilders.createProject(DOMAIN).readOnly().create();
    public static final Field<ValueWithLabel> TYPE =
            HpAlmScopeFieldBuilders.createType(PROJECT).readOnly().create();
    /**
     * Unlike the other scope fields, the sub type is built as required.
     */
    public static final Field<ValueWithLabel> SUB_TYPE =
            HpAlmScopeFieldBuilders.createSubTypeRequired(TYPE).readOnly().create();
    /**
     * Marked synthetic and mapped to the formatted id.
     */
    public static final Field<String> FORMATTED_ID =
            Fields.newStringField()
                    .mapsTo(ArtifactFields.FORMATTED_ID).property(
                            HpAlmConstants.FIELD_PROPERTY_IS_SYNTHETIC, true).readOnly().create();
    /**
     * The entity id field is shared with the artifact handle schema instead of being declared
     * again here.
     */
    public static final Field<Long> ID = HpAlmArtifactHandleSchema.ENTITY_ID;
    /**
     * The release name is mapped to the standard summary field and is read from the ALM "name"
     * field.
     */
    public static final Field<String> NAME = Fields.newStringField()
            .mapsTo(ArtifactFields.SUMMARY).label("Name").identity("REL_NAME")
            .property(HpAlmConstants.FIELD_PROPERTY_API_NAME, "name").readOnly().create();
    public static final Field<Long> PARENT_ID = Fields.newLongField()
            .label("Release Folder ID").identity("REL_PARENT_ID")
            .property(HpAlmConstants.FIELD_PROPERTY_API_NAME, "parent-id").readOnly().create();
    public static final Field<Date> START_DATE = Fields.newDateField()
            .label("Start Date").identity("REL_START_DATE")
            .property(HpAlmConstants.FIELD_PROPERTY_API_NAME, "start-date").readOnly().create();
    public static final Field<Date> END_DATE = Fields.newDateField()
            .label("End Date").identity("REL_END_DATE")
            .property(HpAlmConstants.FIELD_PROPERTY_API_NAME, "end-date").readOnly().create();
    /**
     * The version is a revision value read from the ALM "ver-stamp" field.
     */
    public static final Field<Revision> VERSION = ((DefaultFieldBuilder) ((DefaultFieldBuilder) ((DefaultFieldBuilder) ((DefaultFieldBuilder) Fields.newRevisionField()
            .label("Version")).identity("REL_VER_STAMP"))
            .property(HpAlmConstants.FIELD_PROPERTY_API_NAME, "ver-stamp")).readOnly()).create();

}
