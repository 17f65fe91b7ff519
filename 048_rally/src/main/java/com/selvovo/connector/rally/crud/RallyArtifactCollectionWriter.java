/*
 * Sends the changes to multi-value artifact-link fields of one artifact to Rally as collection add
 * and remove POSTs. updateArtifact walks the delta's changed fields and takes those whose
 * component type is ArtifactLink. For each such field, removals are posted before additions, each
 * as a single request carrying all target references. Every request URL carries a security token,
 * asks only for ObjectID and is scoped to the workspace stored on the handle. A missing link
 * target is rethrown as the exception built from the artifact.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.ArtifactCollection;
import com.selvovo.connector.rally.model.UpdateArtifactCollectionResponse;
import com.selvovo.connector.rally.rest.RallyArtifactLinkTargetNotFoundException;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;

import java.util.List;

class RallyArtifactCollectionWriter {

    private final RestClient client;
    private final ArtifactRepository repository;
    private final ArtifactHandle artifactHandle;
    private final AuthenticationStateProvider authenticationStateProvider;

    RallyArtifactCollectionWriter(RestClient client, ArtifactRepository repository,
            AuthenticationStateProvider authenticationStateProvider, ArtifactHandle artifactHandle) {
        // All four collaborators are required and checked here, so a null fails at construction.
        this.client = Preconditions.checkNotNull(client);
        this.repository = Preconditions.checkNotNull(repository);
        this.authenticationStateProvider = Preconditions.checkNotNull(authenticationStateProvider);
        this.artifactHandle = Preconditions.checkNotNull(artifactHandle);
    }

    public void updateArtifact(ArtifactDelta artifactDelta) {
        for (Field<?> f : artifactDelta.getChangedFields()) {
            // The unchecked cast relies on this component-type check; non-link fields in the delta
            // are ignored.
            if (f.getComponentType() == ArtifactLink.class) {
                updateArtifact((Field<List<ArtifactLink>>) f, artifactDelta);
            }
        }
    }

    private void updateArtifact(Field<List<ArtifactLink>> field, ArtifactDelta delta) {
        ArtifactLinksDelta artifactLinksDelta = delta.getArtifactLinksDelta(field);
        // Empty removed or new lists send no request at all. When both are non-empty, removal runs
        // first.
        if (!artifactLinksDelta.getRemovedValues().isEmpty()) {
            removeLinks(field, artifactLinksDelta.getRemovedValues(), delta);
        }
        if (!artifactLinksDelta.getNewValues().isEmpty()) {
            createLinks(field, artifactLinksDelta.getNewValues(), delta);
        }
    }

    private void createLinks(Field<List<ArtifactLink>> field, List<ArtifactLink> newLinks, ArtifactDelta delta) {
        // The addition and removal URLs differ only in the builder factory used; the payload is
        // built the same way.
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactLinkCollectionAddition(artifactHandle, field)
                .securityToken(authenticationStateProvider);
        ArtifactCollection newLinkIds = createArtifactCollection(newLinks);
        updateLinks(urlBuilder, newLinkIds, delta);
    }

    private void removeLinks(Field<List<ArtifactLink>> field, List<ArtifactLink> removedLinks, ArtifactDelta delta) {
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forArtifactLinkCollectionRemoval(artifactHandle, field)
                .securityToken(authenticationStateProvider);
        ArtifactCollection removedLinkIds = createArtifactCollection(removedLinks);
        updateLinks(urlBuilder, removedLinkIds, delta);
    }

    private ArtifactCollection createArtifactCollection(List<ArtifactLink> links) {
        ArtifactCollection collection = new ArtifactCollection();
        for (ArtifactLink link : links) {
            // Each target handle becomes a Rally reference string, added in the same order as the
            // links.
            String linkRef = RallyUrlBuilder.forTypedHandle(link.getTarget()).toReference(repository);
            collection.add(linkRef);
        }
        return collection;
    }

    private void updateLinks(RallyUrlBuilder urlBuilder, ArtifactCollection collection, ArtifactDelta delta) {
        try {
            // The response is parsed into UpdateArtifactCollectionResponse but not used; only an
            // exception changes the outcome. The workspace attribute on the handle must hold a
            // ValueWithLabel.
            client.doPost(urlBuilder.fetchSpecificFields("ObjectID")
                    .onWorkspace(
                            repository,
                            (ValueWithLabel) artifactHandle
                                    .getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                    .toReferenceWithParameters(repository), UpdateArtifactCollectionResponse.class, collection);
        } catch (RallyArtifactLinkTargetNotFoundException e) {
            // The caught exception builds a replacement from the delta's artifact. Whatever it
            // returns is thrown, so control never falls through here.
            throw e.throwLinkedArtifactNotFoundExceptionIfTargetNotFound(delta.toArtifact());
        }
    }
}
