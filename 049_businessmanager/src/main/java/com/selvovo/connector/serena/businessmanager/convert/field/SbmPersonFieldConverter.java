/*
 * Turns SBM user fields into person-handle schema fields. canConvert accepts any field of type
 * FLDTYPE-USER. createFieldBuilder then picks at most one rule from the field id. Three ids map to
 * the standard assignee, creator and modified-by fields. The team-lead field becomes
 * required-if-non-empty and volatile when empty. The release engineer and release manager fields
 * on release packages and trains become required.
 */
package com.selvovo.connector.serena.businessmanager.convert.field;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.serena.businessmanager.model.SbmField;
import com.selvovo.connector.serena.businessmanager.options.SbmArtifactTypes;

/**
 * Converts supported person-type fields in the SBM schema to the corresponding field in the unified data model.
 */
public class SbmPersonFieldConverter extends SbmFieldConverter {

    private static final String TYPE_USER = "FLDTYPE-USER";

    @Override
    protected boolean canConvert(SbmField field, ValueWithLabel artifactType) {
        return TYPE_USER.equals(field.getType());
    }

    @Override
    protected FieldBuilder<?, ?> createFieldBuilder(SbmField field, RepositoryState repoState,
            ValueWithLabel artifactType, ManagedFields managedFields) {
        DefaultFieldBuilder<PersonHandle> builder = managedFields.newPersonHandleField();

        String fieldId = field.getIdOfFieldIdChecked();
        // The else-if chain applies at most one rule per field. An id matching none, such as a
        // custom user field, gets a plain person field with no mapping or requiredness.
        if (fieldId.equals("OWNER")) {
            setAsStandardField(builder.mapsTo(ArtifactFields.ASSIGNEE));
        } else if (fieldId.equals("SUBMITTER")) {
            setAsStandardField(builder.mapsTo(ArtifactFields.CREATOR));
        } else if (fieldId.equals("LASTMODIFIER")) {
            setAsStandardField(builder.mapsTo(ArtifactFields.MODIFIED_BY));
        } else if (fieldId.equals("TEAM_LEAD")) {
            // TEAM_LEAD is not mapped to a standard field. It only gets these two flags.
            builder.requiredIfNonEmpty();
            builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
        } else if (isReleaseControlRequiredField(fieldId, artifactType)) {
            builder.required();
        }

        return builder;
    }

    private boolean isReleaseControlRequiredField(String fieldId, ValueWithLabel artifactType) {
        // Both conditions must hold. For example, RLM_RELEASE_MANAGER on any artifact type other
        // than a release package or train stays optional.
        return (SbmArtifactTypes.isReleasePackage(artifactType.getId())
                || SbmArtifactTypes.isReleaseTrain(artifactType.getId()))
                && (fieldId.equals("RLM_RELEASE_ENGINEER") || fieldId.equals("RLM_RELEASE_MANAGER"));
    }
}
