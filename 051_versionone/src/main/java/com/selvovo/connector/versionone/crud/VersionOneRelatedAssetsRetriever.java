/*
 * Base class for loading entities related to an asset, such as comments and attachments.
 * retrieveAndConvert fetches every page of the subclass's URL, flattens the assets of all
 * responses, converts each with assetToEntity, drops nulls, and stores the list in the subclass's
 * field on the working copy. Subclasses supply only the URL, the per-asset conversion and the
 * target field.
 */
package com.selvovo.connector.versionone.crud;

import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetsResponse;
import com.selvovo.connector.versionone.search.VersionOnePaginationStrategy;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

abstract class VersionOneRelatedAssetsRetriever<T extends Entity> {

    /**
     * Package-visible so subclasses can issue requests of their own, such as the attachment size
     * lookup.
     */
    final RestClient client;

    VersionOneRelatedAssetsRetriever(RestClient client) {
        this.client = client;
    }

    void retrieveAndConvert(ArtifactWorkingCopy workingCopy) {
        List<VersionOneAssetsResponse> assets = retrieveAssets();
        List<T> relatedEntities = convertAssets(assets);
        // An empty result still sets an empty list.
        workingCopy.setAttribute(getFieldTemplate(), relatedEntities);
    }

    private List<VersionOneAssetsResponse> retrieveAssets() {
        return client.doGetPaged(getRetrieveAssetsUrl(),
                VersionOneAssetsResponse.class, new VersionOnePaginationStrategy());
    }

    abstract String getRetrieveAssetsUrl();

    private List<T> convertAssets(List<VersionOneAssetsResponse> assets) {
        // Assets from all pages are kept in page order, and nulls from assetToEntity are filtered
        // out so they never reach the list.
        return assets.stream()
                .flatMap(assetsResponse -> assetsResponse.getAssets().stream())
                .map(this::assetToEntity)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Nullable
    abstract T assetToEntity(VersionOneAsset asset);

    abstract FieldTemplate<List<T>> getFieldTemplate();

}
