/*
 * Deletes the current asset through VersionOne's Delete operation.
 */
package com.selvovo.connector.versionone.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import javax.inject.Inject;

/**
 * An operation to delete an Assets in VersionOne (V1)
 */
public class VersionOneDeleteArtifactOperation extends DeleteArtifactOperation {

    @Inject
    private RestClient client;

    @Override
    protected void deleteArtifact(ArtifactHandle handle) {
        // The response is parsed as an asset and discarded.
        client.createPost("/rest-1.v1/Data/{#AssetType}/{#ID}?op=Delete").execute(VersionOneAsset.class);
    }
}
