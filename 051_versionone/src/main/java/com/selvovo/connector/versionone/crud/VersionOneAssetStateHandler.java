/*
 * Reactivates or closes a VersionOne asset when an artifact delta changes its CLOSED field. Both
 * public methods act only if the target schema has that field and the delta lists it as changed.
 * Opening then requires the new value to be false or absent, closing requires it to be true, so
 * for any one delta at most one of the two sends a request. The asset type and id stay as
 * placeholders in the request path.
 */
package com.selvovo.connector.versionone.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.versionone.VersionOneSupportedAssetType;
import com.selvovo.connector.versionone.model.VersionOneAsset;

class VersionOneAssetStateHandler {

    private final RestClient client;

    VersionOneAssetStateHandler(RestClient client) {
        this.client = client;
    }

    void openAssetIfNeeded(ArtifactDelta delta) {
        if (isToBeOpenedArtifact(delta)) {
            // Reactivate carries no other parameters; the response body is parsed but not used.
            client.createPost("/rest-1.v1/Data/{#AssetType}/{#ID}?op=Reactivate").execute(VersionOneAsset.class);
        }
    }

    private boolean isToBeOpenedArtifact(ArtifactDelta delta) {
        return hasChangedClosedField(delta) && !isClosed(delta.toArtifact());
    }

    void closeAssetIfNeeded(ArtifactDelta delta) {
        if (isToBeClosedArtifact(delta)) {
            client.createPost("/rest-1.v1/Data/{#AssetType}/{#ID}?op={operation}", getCloseOperation(delta))
                    .execute(VersionOneAsset.class);
        }
    }

    private String getCloseOperation(ArtifactDelta delta) {
        // The type is read from the target artifact, so it must be set there, as
        // getAttributeChecked is used.
        final VersionOneSupportedAssetType assetType = VersionOneSupportedAssetType
                .from(delta.toArtifact().getAttributeChecked(ArtifactFields.TYPE));
        // Epic, Request and Issue are closed with Inactivate, and every other supported type with
        // QuickClose.
        if (VersionOneSupportedAssetType.Epic.equals(assetType)
                || VersionOneSupportedAssetType.Request.equals(assetType)
                || VersionOneSupportedAssetType.Issue.equals(assetType)) {
            return "Inactivate";
        }
        return "QuickClose";
    }

    private boolean isToBeClosedArtifact(ArtifactDelta delta) {
        return hasChangedClosedField(delta) && isClosed(delta.toArtifact());
    }

    private boolean isClosed(Entity entity) {
        // An absent CLOSED value counts as open, so clearing a changed CLOSED field takes the
        // reactivate path.
        return entity.getAttribute(ArtifactFields.CLOSED) != null && entity.getAttributeChecked(ArtifactFields.CLOSED);
    }

    private boolean hasChangedClosedField(ArtifactDelta delta) {
        // The schema check runs first so getFieldChecked is called only when the field exists.
        return hasClosedField(delta.toArtifact())
                && delta.getChangedFields().contains(getIsClosedField(delta.toArtifact()));
    }

    private boolean hasClosedField(Entity entity) {
        return entity.getSchema().hasField(ArtifactFields.CLOSED);
    }

    private Field<Boolean> getIsClosedField(Entity entity) {
        return entity.getSchema().getFieldChecked(ArtifactFields.CLOSED);
    }

}
