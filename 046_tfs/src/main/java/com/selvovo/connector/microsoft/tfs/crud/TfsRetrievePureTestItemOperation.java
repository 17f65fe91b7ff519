/*
 * Builds an artifact for a test-management item fetched straight over REST rather than through
 * work items. retrieveArtifact GETs the item from a subclass-supplied URL and converts the payload
 * into a new working copy. The copy's schema scope comes from the handle's project, collection and
 * matched type. An additional-fields hook may then enrich the copy, and a second GET may add
 * attachments. Subclasses supply only the two URLs and may override the hook; getBasePath gives
 * them the shared test-management root.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.google.inject.Inject;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToEntityConverter;
import com.selvovo.connector.microsoft.tfs.options.TfsTypeOptionMatcher;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemAttachment;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemAttachments;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.net.URI;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Base class for retrieving REST test items that are not work items. Utilizes the REST client directly and converts
 * the retrieved test item, its additional fields and its attachments into an artifact.
 */
public abstract class TfsRetrievePureTestItemOperation extends RetrieveArtifactOperation {
	@Inject
	protected ArtifactService service;
	@Inject
	protected RepositoryStateProvider repositoryStateProvider;
	@Inject
	protected ArtifactOptionsProvider optionsProvider;
	@Inject
	protected Conversions conversions;
	@Inject
	protected RestClient client;
	@Inject
	protected ArtifactFieldProfile profile;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle artifactHandle) throws ArtifactNotFoundException {
		TfsTestItem payload = client.doGet(getPureTestItemUrl(artifactHandle), TfsTestItem.class);

		// The hook runs after conversion so overrides can read attributes the converter already
		// set on the working copy, as the test-result subclass does for its formatted id.
		ArtifactWorkingCopy mutableArtifact = toWorkingCopy(artifactHandle, payload);
		retrieveAndConvertAdditionalFields(mutableArtifact);
		retrieveAndConvertAttachments(mutableArtifact, artifactHandle);

		return mutableArtifact.toArtifact();

	}

	/**
	 * Creates an empty working copy scoped by toArtifactSchemaScope and fills it from the payload
	 * through a converter bound to that same copy, so values are converted for its schema.
	 */
	protected ArtifactWorkingCopy toWorkingCopy(ArtifactHandle artifactHandle, TfsTestItem payload) {
		ArtifactWorkingCopy mutableArtifact = newArtifactWorkingCopy(toArtifactSchemaScope(artifactHandle));
		ToEntityValueConversion conversion = conversions.forEntity(mutableArtifact);
		new TfsTestItemToEntityConverter<ArtifactWorkingCopy>(conversion, payload, mutableArtifact).convertEntity();
		return mutableArtifact;
	}

	/**
	 * Adds attachments only when the field profile asks for them and the server supports test
	 * management 7; otherwise the attribute stays unset and no second request is made. An empty
	 * response list still sets an empty list.
	 */
	protected void retrieveAndConvertAttachments(ArtifactWorkingCopy mutableArtifact, ArtifactHandle artifactHandle) {
		if (!profile.shouldRetrieve(ArtifactFields.ATTACHMENTS)) {
			return;
		}

		if (!TfsServerCapabilities.supportsTestManagement7(repositoryStateProvider)) {
			return;
		}

		// Built once from the artifact and used only as a template; convertAttachment derives a
		// fresh empty builder for each row.
		AttachmentBuilder attachmentBuilder = newAttachmentBuilder(mutableArtifact);

		List<TfsTestItemAttachment> attachments = client.doGet(getPureTestItemAttachmentUrl(artifactHandle),
				TfsTestItemAttachments.class).getAttachments();
		List<Attachment> attachmentList = attachments.stream()//
				.map(attachment -> convertAttachment(attachment, attachmentBuilder))//
				.collect(Collectors.toList());
		mutableArtifact.setAttribute(ArtifactFields.ATTACHMENTS, attachmentList);
	}

	protected void retrieveAndConvertAdditionalFields(ArtifactWorkingCopy mutableArtifact) {
		// no-op by default
	}

	protected abstract String getPureTestItemAttachmentUrl(ArtifactHandle artifactHandle);

	protected abstract String getPureTestItemUrl(ArtifactHandle artifactHandle);

	/**
	 * Root URL for test-management calls, built from the repository plus the handle's collection
	 * and project.
	 */
	protected String getBasePath(ArtifactHandle entity) {
		return TfsRestUrlUtils.getTestManagementBaseUrl(//
				service.getRepository(), //
				entity.getAttributeChecked(TfsFieldTemplates.COLLECTION), //
				entity.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT));
	}

	protected ArtifactSchemaScope toArtifactSchemaScope(ArtifactHandle handle) {
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		// Project and collection are set before the type lookup because that lookup receives this
		// partly filled scope along with the handle.
		scope.setAttribute(TfsArtifactSchemaScope.PROJECT,
				handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT));
		scope.setAttribute(TfsArtifactSchemaScope.COLLECTION,
				handle.getAttributeChecked(TfsFieldTemplates.COLLECTION));
		scope.setAttribute(ArtifactFields.TYPE, new TfsTypeOptionMatcher(optionsProvider)
				.lookupArtifactTypeOptionMatchingHandleType(scope, handle));
		return scope;
	}

	protected Attachment convertAttachment(TfsTestItemAttachment attachment, AttachmentBuilder attachmentBuilder) {
		// Each attachment gets its own empty builder, so values from one row do not carry into the
		// next.
		AttachmentBuilder rowAttachment = attachmentBuilder.newEmptyBuilder();
		ToEntityValueConversion toEntity = conversions.forEntity(rowAttachment);
		toEntity.convert(attachment.getCreatedDate()).applyTo(TfsAttachmentSchema.CREATED);
		toEntity.convert(getAttachmentLocation(attachment)).applyTo(TfsAttachmentSchema.LOCATION);
		toEntity.convert(attachment.getId()).applyTo(TfsAttachmentSchema.ID);
		toEntity.convert(attachment.getFileName()).applyTo(TfsAttachmentSchema.FILENAME);
		toEntity.convert(attachment.getComment()).applyTo(TfsAttachmentSchema.DESCRIPTION);
		toEntity.convert(attachment.getSize()).applyTo(TfsAttachmentSchema.FILESIZE);
		return rowAttachment.create();
	}

	/**
	 * Rebuilds the download link on the repository's own host. Only the raw path of the
	 * server-given location is kept; its scheme, host and query are dropped, and a fixed
	 * api-version 7.0 query is appended. For a location with raw path /col/_apis/a/5 and query
	 * x=1, the result is the host followed by /col/_apis/a/5?api-version=7.0. A location that is
	 * not a valid URI makes URI.create throw IllegalArgumentException.
	 */
	protected String getAttachmentLocation(TfsTestItemAttachment attachment) {
		String host = service.getRepository().getNormalizedLocation().toString();
		String location = attachment.getLocation();
		String uriPath = URI.create(location).getRawPath();
		String apiVersion = "?api-version=7.0";
		return host + uriPath + apiVersion;
	}
}
