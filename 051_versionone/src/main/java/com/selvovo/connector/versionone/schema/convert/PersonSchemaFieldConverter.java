/*
 * Turns a single-value VersionOne relation to a Member asset into a person-handle field. The field
 * is tagged with the related asset name and a relation flag. The creator, owner and changed-by
 * attributes are mapped onto standard artifact fields.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;
import com.selvovo.connector.versionone.schema.VersionOneAttributeTypes;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

class PersonSchemaFieldConverter extends VersionOneSchemaFieldConverter<DefaultFieldBuilder<PersonHandle>> {

    private static final String CREATOR_FIELD_NAME = "CreatedBy";
    private static final String OWNER_FIELD_NAME = "Owner";
    private static final String CHANGED_BY_FIELD_NAME = "ChangedBy";

    @Override
    protected boolean canConvert(VersionOneAttributeDefinition attributeDef) {
        // Member is in ValueWithLabelSchemaFieldConverter's exclusion list, so that converter's
        // general relation rule, tried earlier in CONVERTERS, does not claim these attributes.
        // Multi-value Member relations fail the second test and are not taken here.
        return VersionOneAttributeTypes.Relation.name().equals(attributeDef.getAttributeType())
                && !attributeDef.isMultiValue()
                && VersionOneAttributeTypes.Member.name().equals(attributeDef.getRelatedAsset().getRefName());
    }

    @Override
    protected DefaultFieldBuilder<PersonHandle> createField(VersionOneAttributeDefinition attributeDef,
            ManagedFields managedFields) {
        return managedFields.newPersonHandleField().property(
                VersionOneFieldProperties.PROPERTY_RELATION_FIELD_TYPE, attributeDef.getRelatedAsset().getRefName())
                .property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, "true");
    }

    @Override
    protected boolean mapToStandardField(DefaultFieldBuilder<PersonHandle> field,
            VersionOneAttributeDefinition attributeDef) {
        // Returning true makes the base convert skip the localized label, so the fixed label set
        // here is kept.
        if (attributeDef.getName().equals(CREATOR_FIELD_NAME)) {
            field.mapsTo(ArtifactFields.CREATOR).label(CREATOR_FIELD_NAME);
            return true;
        }
        if (attributeDef.getName().equals(OWNER_FIELD_NAME)) {
            field.mapsTo(ArtifactFields.ASSIGNEE).label(OWNER_FIELD_NAME);
            return true;
        }
        // ChangedBy is mapped to MODIFIED_BY but falls through to false, so it still gets its
        // label from the display name localization map.
        if (attributeDef.getName().equals(CHANGED_BY_FIELD_NAME)) {
            field.mapsTo(ArtifactFields.MODIFIED_BY);
        }
        return false;
    }

}
