/*
 * Decides which ALM entities from a search result are kept, and turns each kept one into a partial
 * artifact. `shouldAccept` drops root folders and entities with no revision value. It also drops
 * entities with no last-modified value unless their type is exempt. `toPartialArtifact` copies
 * domain and project from the search definition and fills in type, revision, entity id, name and
 * formatted id. Both paths read the same revision field, so callers run `shouldAccept` first;
 * otherwise a blank revision would reach `Long.parseLong` and throw `NumberFormatException`.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.base.Strings;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmEntityType;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactTypes;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

public class HpAlmPartialArtifactProvider {

    /**
     * API name of the revision field. `hasRevision` checks that it is non-empty, and `getRevision`
     * reads it as a date for test-config and as a long for everything else.
     */
    private final String revisionFieldId;
    private final ArtifactOptionsProvider optionsProvider;
    private final SearchDefinition searchDefinition;

    protected HpAlmPartialArtifactProvider(String revisionFieldId, SearchDefinition searchDefinition,
            ArtifactOptionsProvider optionsProvider) {
        this.revisionFieldId = revisionFieldId;
        this.searchDefinition = searchDefinition;
        this.optionsProvider = optionsProvider;
    }

    /**
     * Returns the same builder it was given, so it can be used directly in a stream map; `entity`
     * is expected to have already passed `shouldAccept`.
     */
    PartialArtifactBuilder toPartialArtifact(HpAlmEntity entity, PartialArtifactBuilder builder) {
        configurePartialArtifactBuilder(entity, builder);
        return builder;
    }

    /**
     * Example: a "release" with revision "3" and a blank last-modified passes, because its type is
     * exempt; an entity of any non-exempt type with a blank last-modified is rejected.
     */
    boolean shouldAccept(HpAlmEntity entity) {
        return !isRootEntity(entity) && hasRevision(entity)
                && (typeDoesNotNeedLastModifiedDate(entity) || hasLastModifiedDate(entity));
    }

    private boolean isRootEntity(HpAlmEntity entity) {
        // The "id" field must parse as a long, or `NumberFormatException` leaves `shouldAccept`.
        final long entityId = Long.parseLong(entity.getFieldValue("id"));
        final String entityType = entity.getType();
        // A type without a known root folder id is never treated as root, whatever its id.
        return HpAlmEntityType.hasRootFolderIdForType(entityType)
                && entityId == HpAlmEntityType.getRootFolderIdForType(entityType);
    }

    private boolean hasRevision(HpAlmEntity entity) {
        return !Strings.isNullOrEmpty(entity.getFieldValue(revisionFieldId));
    }

    private boolean typeDoesNotNeedLastModifiedDate(HpAlmEntity entity) {
        return typeHasNoLastModifiedDate(entity) || typeIsAllowedMissingModifiedDate(entity);
    }

    /**
     * These three types are accepted with or without a last-modified value.
     */
    private boolean typeHasNoLastModifiedDate(HpAlmEntity entity) {
        return "test-config".equals(entity.getType()) || "release".equals(entity.getType())
                || "release-cycle".equals(entity.getType());
    }

    private boolean typeIsAllowedMissingModifiedDate(HpAlmEntity entity) {
        // test folders are accepted even when their last-modified value is blank
        return "test-folder".equals(entity.getType());
    }

    private boolean hasLastModifiedDate(HpAlmEntity entity) {
        return !Strings.isNullOrEmpty(entity.getFieldValue("last-modified"));
    }

    private ValueWithLabel getType(String entityTypeId, PartialArtifactBuilder builder) {
        return optionsProvider.getOptions(builder, HpAlmArtifactSchemaScope.TYPE).getOrCreateById((entityTypeId));
    }

    private void configurePartialArtifactBuilder(HpAlmEntity entity, PartialArtifactBuilder builder) {
        final Schema builderSchema = builder.getSchema();

        builder.setAttribute(HpAlmArtifactSchemaScope.DOMAIN,
                searchDefinition.getAttributeChecked(HpAlmFieldTemplates.DOMAIN));
        builder.setAttribute(HpAlmArtifactSchemaScope.PROJECT,
                searchDefinition.getAttributeChecked(ArtifactFields.PROJECT));

        // The type is resolved before the revision because `getRevision` chooses date or number
        // parsing from the resolved type id.
        final ValueWithLabel type = getType(entity.getType(), builder);
        final Revision revision = getRevision(entity, type);

        builder.setAttribute(HpAlmArtifactSchemaScope.TYPE, type);
        // The revision field is looked up in the builder's own schema, and `getFieldChecked`
        // requires that field to be present there.
        builder.setAttribute(builderSchema.getFieldChecked(ArtifactFields.REVISION), revision);
        builder.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID, Long.parseLong(entity.getFieldValue("id")));
        builder.setAttribute(builderSchema.getFieldChecked(ArtifactFields.SUMMARY), entity.getFieldValue("name"));
        builder.setAttribute(HpAlmArtifactSchemaOperation.FORMATTED_ID, HpAlmArtifactTypes.formattedIdFor(entity));
    }

    private Revision getRevision(HpAlmEntity entity, ValueWithLabel type) {
        // The check uses the id of the resolved type option, not `entity.getType()` directly.
        if ("test-config".equals(type.getId())) {
            // test-config is the only time-based entity
            return Revision.timeBased(entity.getFieldValueAsDate(revisionFieldId));
        } else {
            // Every non-test-config entity needs a revision value that parses as a long, for
            // example "12" gives revision 12.
            return Revision.numberBased(Long.parseLong(entity.getFieldValue(revisionFieldId)));
        }
    }
}
