/*
 * Loads one VersionOne asset into an artifact for the artifact framework's retrieve operation. The
 * handle's TYPE and ID select the asset. The schema for that type, filtered by the field profile,
 * decides which fields are fetched, possibly over several GET requests whose results are merged
 * and then converted. After the main fields, the location URI is set, and comments, attachments,
 * web links and worklogs are each fetched by their own retriever, only when the schema has the
 * field and the profile asks for it. Each converter and retriever gets its own
 * RetrieveBuilderProvider, which creates builders tied to the same working copy.
 */
package com.selvovo.connector.versionone.crud;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.VersionOneUrlBuilder;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;

import java.net.URI;
import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class VersionOneRetrieveArtifactOperation extends RetrieveArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Inject
    private ArtifactFieldProfile artifactProfile;

    @Override
    @Blocking
    protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
        // Main fields come first because the working copy created here carries the type-specific
        // schema that every later step queries through shouldRetrieve.
        ArtifactWorkingCopy workingCopy = retrieveAndConvertAsset(handle);

        // set location
        workingCopy.setAttribute(ArtifactFields.LOCATION,
                buildArtifactLocationUri(repository.getNormalizedLocation(), handle));

        // set comments
        handleComments(workingCopy);

        //set attachments
        handleAttachments(workingCopy);

        //set weblinks
        handleWebLinks(workingCopy);

        // set worklogs
        handleWorklogs(workingCopy);

        return workingCopy.toArtifact();
    }

    private ArtifactWorkingCopy retrieveAndConvertAsset(ArtifactHandle handle) {
        Long id = handle.getAttributeChecked(VersionOneFieldTemplates.ID);
        ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
        // Setting TYPE on the schema scope gives the working copy the schema for this asset type,
        // so the field list below depends on the handle's type.
        ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(newArtifactSchemaScope().setAttribute(
                ArtifactFields.TYPE, type));

        // only attempt to retrieve and convert fields that are requested
        List<Field<?>> fieldsToRetrieve = workingCopy.getSchema().getFields().stream()
                .filter(artifactProfile::shouldRetrieve).collect(Collectors.toList());

        VersionOneAsset asset = retrieveAsset(id, type, fieldsToRetrieve);
        workingCopy = convertArtifact(asset, workingCopy, fieldsToRetrieve);
        return workingCopy;
    }

    private VersionOneAsset retrieveAsset(Long id, ValueWithLabel type, List<Field<?>> fieldsToRetrieve) {
        // The URL builder returns a list, so the selected fields of one asset may be spread over
        // several requests, and each URL is fetched with its own GET.
        List<String> retrieveAssetUrls = new VersionOneUrlBuilder().forRepository(repository).forAssetType(type)
                .forAssetId(id).selectFields(fieldsToRetrieve).buildRetrieveAssetUrls();
        List<VersionOneAsset> assets = retrieveAssetUrls.stream()
                .map(u -> client.doGet(u, VersionOneAsset.class))
                .collect(Collectors.toList());
        // The merger combines the partial assets into a single asset that holds the attributes
        // from all responses.
        return new VersionOneAsset.VersionOneAssetMerger(assets).get();
    }

    private ArtifactWorkingCopy convertArtifact(VersionOneAsset asset, ArtifactWorkingCopy workingCopy,
            List<Field<?>> fieldsToRetrieve) {
        // The converter gets the same filtered field list that built the URLs, so what is
        // converted stays in step with what was selected.
        VersionOneArtifactConverter converter = new VersionOneArtifactConverter(fieldsToRetrieve, optionsProvider);
        return converter.convertToMutableEntity(asset, workingCopy, new RetrieveBuilderProvider(workingCopy));
    }

    /**
     * Construct a URI that references the artifact identified by the provided handle.
     */
    private URI buildArtifactLocationUri(URI repositoryLocation, ArtifactHandle handle) {
        Long id = handle.getAttributeChecked(VersionOneFieldTemplates.ID);
        ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
        return buildArtifactLocationUri(repositoryLocation, type, id);
    }

    /**
     * Example: with repository location L, a type whose id is Story and the id 1234, the result is
     * L/assetdetail.v1?oid=Story%3A1234, where %3A is the percent-encoded colon. String.valueOf
     * keeps MessageFormat from formatting the Long with grouping separators, which would give
     * 1,234.
     */
    @VisibleForTesting
    static URI buildArtifactLocationUri(URI repositoryLocation, ValueWithLabel type, Long id) {
        return URI.create(MessageFormat.format("{0}/assetdetail.v1?oid={1}%3A{2}", repositoryLocation,
                type.getId(), String.valueOf(id)));
    }

    private void handleComments(ArtifactWorkingCopy workingCopy) {
        if (shouldRetrieve(workingCopy, ArtifactFields.COMMENTS)) {
            new VersionOneCommentRetriever(client, optionsProvider, new RetrieveBuilderProvider(workingCopy))
                    .retrieveAndConvert(workingCopy);
        }
    }

    private void handleAttachments(ArtifactWorkingCopy workingCopy) {
        if (shouldRetrieve(workingCopy, ArtifactFields.ATTACHMENTS)) {
            new VersionOneAttachmentRetriever(client, optionsProvider, new RetrieveBuilderProvider(workingCopy))
                    .retrieveAndConvert(workingCopy);
        }
    }

    private void handleWebLinks(ArtifactWorkingCopy workingCopy) {
        // getFieldChecked cannot fail here because shouldRetrieve has already confirmed that the
        // schema has the LINKS field. The retriever needs the concrete field to create web-link
        // builders for it.
        if (shouldRetrieve(workingCopy, VersionOneFieldTemplates.LINKS)) {
            new VersionOneWebLinkRetriever(client, optionsProvider, new RetrieveBuilderProvider(workingCopy),
                    workingCopy.getSchema().getFieldChecked(VersionOneFieldTemplates.LINKS))
                                    .retrieveAndConvert(workingCopy);
        }
    }

    private void handleWorklogs(ArtifactWorkingCopy workingCopy) {
        if (shouldRetrieve(workingCopy, ArtifactFields.WORKLOGS)) {
            new VersionOneWorklogRetriever(client, optionsProvider, new RetrieveBuilderProvider(workingCopy))
                    .retrieveAndConvert(workingCopy);
        }
    }

    private boolean shouldRetrieve(ArtifactWorkingCopy workingCopy, FieldTemplate<?> template) {
        // Both conditions are needed: the type's schema may lack the field, and the profile may
        // exclude a field even when the schema has it.
        return workingCopy.getSchema().hasField(template) && artifactProfile.shouldRetrieve(template);
    }

    /**
     * Adapts the operation's builder factories to BuilderProvider. Comment, attachment, worklog,
     * artifact-link and web-link builders are bound to the held working copy, while person and
     * handle builders are not.
     */
    private class RetrieveBuilderProvider implements BuilderProvider {

        private final ArtifactWorkingCopy workingCopy;

        private RetrieveBuilderProvider(ArtifactWorkingCopy workingCopy) {
            this.workingCopy = workingCopy;
        }

        @Override
        public ArtifactLinkBuilder newArtifactLinkBuilder(Field<?> field) {
            return VersionOneRetrieveArtifactOperation.this.newArtifactLinkBuilder(workingCopy, field);
        }

        @Override
        public PersonHandleBuilder newPersonHandleBuilder() {
            return VersionOneRetrieveArtifactOperation.this.newPersonHandleBuilder();
        }

        @Override
        public ArtifactHandleBuilder newHandleBuilder() {
            return VersionOneRetrieveArtifactOperation.this.newHandleBuilder();
        }

        @Override
        public WorklogBuilder newWorklogBuilder() {
            return VersionOneRetrieveArtifactOperation.this.newWorklogBuilder(workingCopy);
        }

        @Override
        public CommentBuilder newCommentBuilder() {
            return VersionOneRetrieveArtifactOperation.this.newCommentBuilder(workingCopy);
        }

        @Override
        public AttachmentBuilder newAttachmentBuilder() {
            return VersionOneRetrieveArtifactOperation.this.newAttachmentBuilder(workingCopy);
        }

        @Override
        public WebLinkBuilder newWebLinkBuilder(Field<List<WebLink>> field) {
            return VersionOneRetrieveArtifactOperation.this.newWebLinkBuilder(workingCopy, field);
        }

        @Override
        public URI repositoryLocation() {
            // Returns the same normalized location that retrieveArtifact uses to build the
            // LOCATION URI.
            return repository.getNormalizedLocation();
        }

    }
}
