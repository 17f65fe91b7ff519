/*
 * Retrieves a TFS artifact using REST only, and is chosen only when the predicate in its
 * ConditionalOperation annotation holds. If the handle is not a work-item handle, a schema scope
 * is built from the handle's collection, project and type. A fresh working copy is then filled by
 * TfsTestItemRetriever. Otherwise TfsWorkItemRetriever fills the working copy first. Comments, the
 * location and any test-item fields are then added to it in that order. Each path ends by
 * converting the working copy to an Artifact.
 */
package com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsRetrieveArtifactUsingRestOnlyPredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.crud.TfsCommentFetcherUsingRest;
import com.selvovo.connector.microsoft.tfs.options.TfsTypeOptionMatcher;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;

import javax.inject.Inject;

@ConditionalOperation(TfsRetrieveArtifactUsingRestOnlyPredicate.class)
public class TfsRetrieveArtifactUsingOnlyRestOperation extends RetrieveArtifactOperation {

    @Inject
    private ArtifactService service;
    @Inject
    private ArtifactOptionsProvider optionsProvider;
    @Inject
    private RestClient client;
    @Inject
    private Conversions conversions;
    @Inject
    private ArtifactFieldProfile fieldProfile;

    @Override
    protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
        // The handle kind alone decides the path; no request is made before this choice.
        if (isPureTestItem(handle)) {
            return retrievePureTestItemAndConvertToArtifact(handle);
        } else {
            return retrieveWorkItemAndConvertToArtifact(handle);
        }
    }

    private boolean isPureTestItem(ArtifactHandle handle) {
        return !TfsArtifactHandleBuilder.isWorkItemHandle(handle);
    }

    private Artifact retrievePureTestItemAndConvertToArtifact(ArtifactHandle handle) {
        ArtifactSchemaScope scope = buildSchemaScopeForPureTestItem(handle);
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);
        new TfsTestItemRetriever(client, service, conversions).getPureTestItemAndPopulateWorkingCopy(handle,
                workingCopy);
        return workingCopy.toArtifact();
    }

    private ArtifactSchemaScope buildSchemaScopeForPureTestItem(ArtifactHandle handle) {
        ArtifactSchemaScope scope = newArtifactSchemaScope();
        // The scope gets collection and project before the type lookup, because that lookup
        // receives this scope.
        scope.setAttribute(TfsFieldTemplates.COLLECTION, handle.getAttributeChecked(TfsFieldTemplates.COLLECTION));
        // The handle keeps the project under its own handle-specific field; it is copied into the
        // generic PROJECT field here.
        scope.setAttribute(ArtifactFields.PROJECT,
                handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT));
        scope.setAttribute(ArtifactFields.TYPE,
                new TfsTypeOptionMatcher(optionsProvider).lookupArtifactTypeOptionMatchingHandleType(scope, handle));
        return scope;
    }

    private Artifact retrieveWorkItemAndConvertToArtifact(ArtifactHandle handle) {
        ArtifactWorkingCopy workingCopy = retrieveWorkItemAndPopulateWorkingCopy(handle);
        addComments(workingCopy);
        addLocation(workingCopy);
        retrieveAndConvertTestItemFieldsIfWorkItemIsAlsoTestItem(workingCopy);
        return workingCopy.toArtifact();
    }

    private ArtifactWorkingCopy retrieveWorkItemAndPopulateWorkingCopy(ArtifactHandle handle) {
        // The factory method references let the retriever create its scope and working copy
        // through this operation, and the field profile limits which fields it fills.
        return new TfsWorkItemRetriever(
                client,
                conversions,
                service,
                optionsProvider,
                this::newArtifactSchemaScope,
                this::newArtifactWorkingCopy,
                fieldProfile).getWorkItemAndPopulateWorkingCopy(handle);
    }

    private void addComments(ArtifactWorkingCopy workingCopy) {
        // Comments cost a separate REST fetch, so they are added only when the field profile asks
        // for them.
        if (fieldProfile.shouldRetrieve(ArtifactFields.COMMENTS)) {
            new TfsCommentFetcherUsingRest(service.getRepository(), client, conversions).addComments(workingCopy);
        }
    }

    private void addLocation(ArtifactWorkingCopy workingCopy) {
        // The working copy serves as the Entity here, so the retrieval above must already have set
        // its collection, project and ID attributes.
        URI artifactLocation = new TfsArtifactLocationBuilder(service.getRepository(), workingCopy).getLocation();
        workingCopy.setAttribute(ArtifactFields.LOCATION, artifactLocation);
    }

    private void retrieveAndConvertTestItemFieldsIfWorkItemIsAlsoTestItem(ArtifactWorkingCopy workingCopy) {
        // The retriever itself decides whether the work item is also a test item; when it is not,
        // the working copy is expected to stay unchanged.
        new TfsTestItemRetriever(client, service, conversions).getTestItemAndPopulateWorkingCopyIfApplicable(workingCopy);
    }

}
