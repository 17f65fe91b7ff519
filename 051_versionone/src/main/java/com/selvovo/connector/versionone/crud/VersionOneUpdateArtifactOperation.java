/*
 * Applies an artifact delta to a VersionOne asset. The asset is opened first when needed. Basic
 * attributes, tags, comments, worklogs and web links are then written in that order, each by its
 * own request or handler, and the asset is closed again when needed. Basic attributes are sent
 * only when some changed field is writable, tags only when the tags field changed, and worklogs
 * only when the schema has a worklogs field. A server error on the attribute post becomes
 * LinkedArtifactNotFoundException when it points at a missing linked artifact.
 */
package com.selvovo.connector.versionone.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.versionone.VersionOneErrorUtil;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.crud.comment.VersionOneCreateCommentHandler;
import com.selvovo.connector.versionone.crud.weblink.VersionOneWebLinkHandler;
import com.selvovo.connector.versionone.crud.worklog.VersionOneWorklogHandler;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.repository.VersionOneRetrieveRepositoryStateOperation;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import javax.inject.Inject;

public class VersionOneUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Inject
    RepositoryStateProvider repositoryStateProvider;

    @Inject
    private ArtifactRepository repository;

    @Override
    protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
        VersionOneAssetStateHandler assetStateHandler = new VersionOneAssetStateHandler(client);
        // If any update below throws, the exception propagates before closeAssetIfNeeded runs.
        assetStateHandler.openAssetIfNeeded(delta);
        updateAsset(delta);
        assetStateHandler.closeAssetIfNeeded(delta);
    }

    private void updateAsset(ArtifactDelta delta) {
        updateBasicAttributes(delta);
        updateTags(delta);
        updateComments(delta);
        updateWorklogs(delta);
        updateWebLinks(delta);
    }

    private void updateBasicAttributes(ArtifactDelta delta) {
        // The converter sees only the changed fields, so a delta with no writable changes sends no
        // request.
        VersionOneArtifactConverter converter = new VersionOneArtifactConverter(delta.getChangedFields(),
                optionsProvider);
        if (!converter.writableFields().isEmpty()) {
            updateAsset(converter, delta);
        }
    }

    private void updateAsset(VersionOneArtifactConverter converter, ArtifactDelta delta) {
        try {
            client.doPost("/rest-1.v1/Data/{#AssetType}/{#ID}", VersionOneAsset.class,
                    converter.convertToVersionOneAsset(delta));
        } catch (ConnectorException e) {
            // The error is matched against the artifact's schema fields, and any other
            // ConnectorException is rethrown unchanged.
            if (isLinkedArtifactNotFound(delta, e)) {
                throw new LinkedArtifactNotFoundException(e.getMessage(), e);
            }
            throw e;
        }
    }

    private boolean isLinkedArtifactNotFound(ArtifactDelta delta, ConnectorException e) {
        return VersionOneErrorUtil.isLinkedArtifactNotFound(e, delta.toArtifact().getSchema().getFields());
    }

    private void updateTags(ArtifactDelta delta) {
        // getField gives the schema's tags field, and the handler runs only when the delta lists
        // that field among its changed fields.
        if (delta.getChangedFields().contains(delta.toArtifact().getSchema().getField(VersionOneFieldTemplates.TAGS))) {
            new VersionOneTagUpdateHandler(client, repository).postTagChanges(delta);
        }
    }

    private void updateComments(ArtifactDelta delta) {
        // Unlike tags and worklogs, comments and web links are handed to their handlers for every
        // delta without a check here.
        new VersionOneCreateCommentHandler(client, optionsProvider).postComments(delta, delta.toArtifact().toHandle());
    }

    private void updateWorklogs(ArtifactDelta delta) {
        if (delta.toArtifact().getSchema().getFields().contains(VersionOneFields.WORKLOGS)) {
            // The logged-in user is read only when worklogs are present, so the repository state
            // is consulted only in that case.
            new VersionOneWorklogHandler(client, optionsProvider, getLoggedInUser()).postWorklogs(delta, delta
                    .toArtifact().toHandle());
        }
    }

    private String getLoggedInUser() {
        // The repository state must hold a String under LOGGED_IN_USER, otherwise reading it fails.
        return repositoryStateProvider.get().get(VersionOneRetrieveRepositoryStateOperation.LOGGED_IN_USER);
    }

    private void updateWebLinks(ArtifactDelta delta) {
        new VersionOneWebLinkHandler(delta, client, optionsProvider).postWebLinks();
    }
}
