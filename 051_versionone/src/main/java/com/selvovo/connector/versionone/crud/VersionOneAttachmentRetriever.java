/*
 * Loads the attachments of an asset from VersionOne and turns each into an Attachment entity. Each
 * attachment returned by the paged query goes through the artifact converter into a fresh builder.
 * A HEAD request to the content location then fills in the size, which costs one extra request per
 * attachment.
 */
package com.selvovo.connector.versionone.crud;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.crud.attachment.VersionOneAttachmentSchema;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import java.net.URI;
import java.util.List;

class VersionOneAttachmentRetriever extends VersionOneRelatedAssetsRetriever<Attachment> {

    private final ArtifactOptionsProvider optionsProvider;
    private final BuilderProvider builderProvider;

    VersionOneAttachmentRetriever(RestClient client, ArtifactOptionsProvider optionsProvider,
            BuilderProvider builderProvider) {
        super(client);
        this.optionsProvider = optionsProvider;
        this.builderProvider = builderProvider;
    }

    @Override
    String getRetrieveAssetsUrl() {
        // The where clause limits results to attachments of the current asset; page=200,0 asks for
        // a first page of up to 200 items, and the pagination strategy fetches the rest.
        return "/rest-1.v1/Data/Attachment?sel=CreateDateUTC,CreatedBy,Filename,Content,Name,ContentType&page=200,0&where=Asset='{#AssetType}:{#ID}'";
    }

    @Override
    Attachment assetToEntity(VersionOneAsset asset) {
        AttachmentBuilder attachment = builderProvider.newAttachmentBuilder();
        VersionOneArtifactConverter converter = new VersionOneArtifactConverter(attachment.getSchema().getFields(),
                optionsProvider);

        // Order matters: the arguments are evaluated after convertToMutableEntity returns, so
        // CONTENT_LOCATION is already on the builder when retrieveAttachmentSize reads it.
        return converter.convertToMutableEntity(Preconditions.checkNotNull(asset), attachment, builderProvider)
                .setAttribute(AttachmentFields.SIZE, retrieveAttachmentSize(attachment))
                .create();
    }

    private Long retrieveAttachmentSize(AttachmentBuilder attachment) {
        URI contentUrl = attachment.getAttributeChecked(VersionOneAttachmentSchema.CONTENT_LOCATION);
        // Asking for no content encoding keeps the server from compressing the response, so
        // Content-Length gives the stored byte count.
        RestRequest request = client.createHead(contentUrl.toString()).httpHeader("Accept-Encoding", "none");
        String size = request.execute(Void.class).getHeaderChecked("Content-Length");
        // A header of "1024" yields 1024L, while a non-numeric value throws NumberFormatException
        // and aborts the retrieval.
        return Long.valueOf(size);
    }

    @Override
    FieldTemplate<List<Attachment>> getFieldTemplate() {
        return ArtifactFields.ATTACHMENTS;
    }

}
