/*
 * Turns ALM entities into partial artifacts for the search operations built on it. Each subclass
 * stores the current domain and project in the shared fields, then passes every fetched entity to
 * acceptPartialArtifact. That method drops entities with id 0 and entities with no revision value,
 * and hands the rest to the visitor through createPartialArtifactBuilder. Building an artifact
 * resolves the entity's type through the artifact service under that domain and project, so both
 * fields must be set before any entity is accepted.
 */
package com.selvovo.connector.hp.alm.search;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.crud.AlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.crud.AlmArtifactTypes;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import javax.inject.Inject;

public abstract class AlmAbstractSearchOperation extends SearchArtifactOperation {

    /**
     * REVISION, SUMMARY and FORMATTED_ID are the three fields each built partial artifact carries.
     * SUMMARY has identity "name" and is filled from the entity's "name" value.
     */
    protected static final Field<Revision> REVISION = Fields.newRevisionField().create();
    protected static final Field<String> SUMMARY = ((StringFieldBuilder) ((StringFieldBuilder) ((StringFieldBuilder) Fields
            .newStringField().identity("name")).label("Summary")).mapsTo(ArtifactFields.SUMMARY)).create();

    @Inject
    protected RestClient client;
    @Inject
    private ArtifactService service;

    /**
     * Written by each subclass's performSearch before entities arrive. getType reads it, and every
     * built artifact gets a copy.
     */
    protected ValueWithLabel domain;
    protected ValueWithLabel project;

    /**
     * Puts the current domain and project into the service's schema scope on each call, then picks
     * the entry with this id, such as "test-config" or "requirement", from the TYPE options listed
     * for that scope.
     */
    protected ValueWithLabel getType(String entityTypeId) {
        ArtifactSchemaScope scope = service.getArtifactSchemaScope();
        scope.setAttribute(AlmArtifactSchemaScope.DOMAIN, domain);
        scope.setAttribute(AlmArtifactSchemaScope.PROJECT, project);
        return service.listOptions(scope, AlmArtifactSchemaScope.TYPE).getValueByIdChecked(entityTypeId);
    }

    public final void acceptPartialArtifact(SearchResultVisitor visitor, AlmEntity entity, String revisionFieldId) {
        // Long.parseLong throws NumberFormatException if the "id" value is missing or not numeric.
        // An entity with id 0 is treated as the root and yields no artifact.
        if (isRootEntity(Long.parseLong(entity.getFieldValue("id")))) {
            return;
        }

        // An entity whose revision field is null or empty yields nothing, because getRevision
        // would have no value to parse.
        if (hasRevision(entity, revisionFieldId)) {
            PartialArtifactBuilder builder = createPartialArtifactBuilder(entity, revisionFieldId);
            visitor.accept(builder);
        }
    }

    protected PartialArtifactBuilder createPartialArtifactBuilder(AlmEntity entity, String revisionFieldId) {
        PartialArtifactBuilder builder = partialArtifactBuilder(REVISION, SUMMARY,
                AlmArtifactSchemaOperation.FORMATTED_ID);
        ValueWithLabel type = getType(entity.getType());
        Revision revision = getRevision(entity, type, revisionFieldId);
        builder.setAttribute(AlmArtifactSchemaScope.DOMAIN, domain);
        builder.setAttribute(AlmArtifactSchemaScope.PROJECT, project);
        builder.setAttribute(AlmArtifactSchemaScope.TYPE, type);
        builder.setAttribute(AlmArtifactHandleSchema.ENTITY_ID, Long.parseLong(entity.getFieldValue("id")));
        builder.setAttribute(REVISION, revision);
        builder.setAttribute(SUMMARY, entity.getFieldValue("name"));
        builder.setAttribute(AlmArtifactSchemaOperation.FORMATTED_ID, AlmArtifactTypes.formattedIdFor(entity));
        return builder;
    }

    /**
     * Test configs hold a date in the revision field and get a time-based revision. Every other
     * type must hold a number: a value of "17" gives numberBased(17).
     */
    protected Revision getRevision(AlmEntity entity, ValueWithLabel type, String revisionFieldId) {
        if ("test-config".equals(type.getId())) {
            return Revision.timeBased(entity.getFieldValueAsDate(revisionFieldId));
        }
        return Revision.numberBased(Long.parseLong(entity.getFieldValue(revisionFieldId)));
    }

    private boolean isRootEntity(long entityId) {
        if (entityId == 0) {
            return true;
        }
        return false;
    }

    private boolean hasRevision(AlmEntity entity, String revisionFieldId) {
        return !Strings.isNullOrEmpty(entity.getFieldValue(revisionFieldId));
    }
}
