/*
 * Loads the comments linked to an asset and converts each VersionOne Expression into a Comment
 * entity. The paged query supplies the assets, and each one is mapped into a new comment builder
 * through the artifact converter using the comment schema's fields.
 */
package com.selvovo.connector.versionone.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.util.List;

class VersionOneCommentRetriever extends VersionOneRelatedAssetsRetriever<Comment> {

    private final ArtifactOptionsProvider optionsProvider;
    private final BuilderProvider builderProvider;

    VersionOneCommentRetriever(RestClient client, ArtifactOptionsProvider optionsProvider,
            BuilderProvider builderProvider) {
        super(client);
        this.optionsProvider = optionsProvider;
        this.builderProvider = builderProvider;
    }

    @Override
    String getRetrieveAssetsUrl() {
        // Matches expressions whose BelongsTo's contained expressions mention the asset, and
        // orders them by BelongsTo's creation date, then by their own, so entries of one thread
        // stay together.
        return "/rest-1.v1/Data/Expression?sel=CreateDateUTC,Author,Content&page=200,0&where=BelongsTo.ContainedExpressions.Mentions='{#AssetType}:{#ID}'&sort=BelongsTo.CreateDate,CreateDate";
    }

    @Override
    FieldTemplate<List<Comment>> getFieldTemplate() {
        return ArtifactFields.COMMENTS;
    }

    @Override
    Comment assetToEntity(VersionOneAsset asset) {
        CommentBuilder comment = builderProvider.newCommentBuilder();
        VersionOneArtifactConverter converter = new VersionOneArtifactConverter(comment.getSchema().getFields(),
                optionsProvider);

        // A null asset fails fast with a NullPointerException before any conversion.
        return converter.convertToMutableEntity(Preconditions.checkNotNull(asset), comment, builderProvider).create();
    }

}
