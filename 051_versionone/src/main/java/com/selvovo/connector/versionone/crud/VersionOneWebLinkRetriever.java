/*
 * Queries the VersionOne Link assets that belong to an artifact and converts them into WebLink
 * values for the LINKS field. It overrides three hooks of the related-assets retriever: the query
 * URL, the per-asset conversion and the field template. Each Link asset is written into a new
 * builder for the field passed in. Any link whose location stays empty yields null instead of a
 * WebLink.
 */
package com.selvovo.connector.versionone.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneWebLinkRetriever extends VersionOneRelatedAssetsRetriever<WebLink> {

    private final ArtifactOptionsProvider optionsProvider;

    private final BuilderProvider builderProvider;

    private final Field<List<WebLink>> field;

    VersionOneWebLinkRetriever(RestClient client, ArtifactOptionsProvider optionsProvider,
            BuilderProvider builderProvider, Field<List<WebLink>> field) {
        super(client);
        this.optionsProvider = optionsProvider;
        this.builderProvider = builderProvider;
        this.field = field;
    }

    @Override
    String getRetrieveAssetsUrl() {
        // TODO: replace hard-coded sel with builder for selecting fields
        // also move to VersionOneUrlBuilder
        return "/rest-1.v1/Data/Link?sel=Name,URL,OnMenu,CreateDateUTC,CreatedBy&page=200,0&where=Asset='{#AssetType}:{#ID}'";
    }

    @Override
    @Nullable
    WebLink assetToEntity(VersionOneAsset asset) {
        WebLinkBuilder webLinkBuilder = builderProvider.newWebLinkBuilder(field);
        // checkNotNull makes a null asset fail at once. The converter is built from the builder's
        // own schema fields, so only web-link fields are filled.
        createConverter(webLinkBuilder).convertToMutableEntity(Preconditions.checkNotNull(asset), webLinkBuilder,
                builderProvider);
        return createIfValid(webLinkBuilder);
    }

    @Nullable
    private WebLink createIfValid(WebLinkBuilder webLinkBuilder) {
        // A Link asset whose conversion leaves LOCATION empty returns null, so no WebLink is
        // created for it.
        if (webLinkBuilder.isAttributeEmpty(WebLinkFields.LOCATION)) {
            return null;
        }
        return webLinkBuilder.create();
    }

    private VersionOneArtifactConverter createConverter(WebLinkBuilder webLinkBuilder) {
        return new VersionOneArtifactConverter(webLinkBuilder.getSchema().getFields(), optionsProvider);
    }

    @Override
    FieldTemplate<List<WebLink>> getFieldTemplate() {
        // Matches the LINKS field that the retrieve operation passes to the constructor.
        return VersionOneFieldTemplates.LINKS;
    }

}
