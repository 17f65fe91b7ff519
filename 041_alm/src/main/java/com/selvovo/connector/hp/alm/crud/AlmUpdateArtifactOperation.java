/*
 * Applies an artifact delta to ALM. The entity is checked out, changed fields are sent with a PUT,
 * artifact links and then web links are updated, and the entity is checked in again. The injected
 * client, repository, authentication provider and service are used by updateArtifact and its
 * helpers. The artifact's type attribute decides which link fields are updated.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmParentNotFoundException;
import com.selvovo.connector.hp.alm.AlmRepositoryVersions;
import com.selvovo.connector.hp.alm.AlmVersioningSupport;
import com.selvovo.connector.hp.alm.model.AlmEntity;
import com.selvovo.connector.hp.alm.url.AlmUrlBuilder;
import com.selvovo.connector.hp.alm.weblinks.AlmUpdateWebLinksHandler;

import javax.inject.Inject;

public class AlmUpdateArtifactOperation extends UpdateArtifactOperation {
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private AuthenticationStateProvider authProvider;

    @Inject
    private ArtifactService service;

    @Blocking
    protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
        Artifact artifact = delta.toArtifact();

        AlmVersioningSupport versioning = new AlmVersioningSupport(client, delta.toArtifact());
        // Check-out runs before the try, so if it throws, no check-in is attempted. Once it
        // succeeds, the finally block always checks in, even when the PUT or a link update fails.
        versioning.checkOutEntity();

        try {
            RestRequest request = client.createPut(AlmUrlBuilder.buildEntityUrl(artifact));
            AlmEntity payload = AlmEntityBuilder.create(repository, service.newPersonHandleBuilder()).fromDelta(delta);

            // A delta that changes only links produces a payload without fields; the PUT is then
            // skipped while links are still processed.
            if (payload.hasFields()) {
                request.execute(Void.class, payload);
            }

            updateArtifactLinks(delta, artifact);
            updateWebLinks(delta);
        } catch (AlmParentNotFoundException e) {
            // A missing parent found while building the payload or updating links is reported as a
            // linked-artifact-not-found error for this artifact.
            throw e.asLinkedArtifactNotFoundException(artifact);
        } finally {
            versioning.checkInEntity();
        }
    }

    private void updateWebLinks(ArtifactDelta delta) {
        AlmUpdateWebLinksHandler webLinksHandler = new AlmUpdateWebLinksHandler(client, delta, authProvider);
        webLinksHandler.updateWebLinks();
    }

    /**
     * Defects update DEFECT_LINKED_ENTITIES, while requirements and tests update LINKED_DEFECTS;
     * any other type gets no link updates. Requirements also have their relations updated, unless
     * AlmRepositoryVersions.isAlm11_00 reports true.
     */
    private void updateArtifactLinks(ArtifactDelta delta, Artifact artifact) {
        String type = ((ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.TYPE)).getId();

        AlmUpdateLinksHandler linkHandler = new AlmUpdateLinksHandler(client, AlmUrlBuilder.buildProjectUrl(artifact),
                delta, authProvider);
        if (type.equals("defect")) {
            linkHandler.updateArtifactLinks(AlmArtifactSchemaOperation.DEFECT_LINKED_ENTITIES);
        } else if (type.equals("requirement")) {
            linkHandler.updateArtifactLinks(AlmArtifactSchemaOperation.LINKED_DEFECTS);

            if (! AlmRepositoryVersions.isAlm11_00(authProvider)) {
                AlmUpdateRelationsHandler relationHandler = new AlmUpdateRelationsHandler(client, delta);
                relationHandler.updateRelations();
            }
        } else if (type.equals("test")) {
            linkHandler.updateArtifactLinks(AlmArtifactSchemaOperation.LINKED_DEFECTS);
        }
    }
}
