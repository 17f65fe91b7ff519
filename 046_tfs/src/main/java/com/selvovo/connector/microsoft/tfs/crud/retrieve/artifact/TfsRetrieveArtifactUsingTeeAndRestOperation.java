/*
 * Builds an artifact from a TFS work item read with the work item client, from a test item read
 * over REST, or from both, depending on the handle. The path runs from the handle to an optional
 * work item, then to a schema scope holding collection, project and type, then to a test item type
 * detected from that scope. From there it builds a merged field set and a working copy that the
 * work item converter and the REST handler fill in turn. The only state kept between calls is a
 * lazily fetched work item client.
 */
package com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.state.ArtifactSchemaScopeStateProvider;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.WebLinkBuilder;
import com.selvovo.connector.microsoft.tfs.TfsPreconditions;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.condition.TfsRetrieveArtifactUsingTeeAndRestPredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.convert.TfsChangesetToEntityConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsGitLinksToEntityConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsHyperLinkToEntityConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsWebLinksToEntityConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsCommentFetcher;
import com.selvovo.connector.microsoft.tfs.crud.TfsCommentFetcherUsingRest;
import com.selvovo.connector.microsoft.tfs.crud.TfsCommentFetcherWithoutRest;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsWorkItemPersonFieldsRetriever;
import com.selvovo.connector.microsoft.tfs.options.TfsTypeOptionMatcher;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemSchemaBuilder;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsWorkItemSchemaBuilderWithoutRest;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(TfsRetrieveArtifactUsingTeeAndRestPredicate.class)
public class TfsRetrieveArtifactUsingTeeAndRestOperation extends RetrieveArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Inject
	private ArtifactSchemaScopeStateProvider scopeStateProvider;

	@Inject
	private ArtifactService service;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Nullable
	private WorkItemClient workItemClient = null;

	/**
	 * Failures whose message carries the marker tested in
	 * isRetrievingArtifactFromStoppedTfsCollection become ArtifactNotFoundException. Every other
	 * exception, including an ArtifactNotFoundException thrown deeper down, goes out through
	 * propagate.
	 */
	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
		try {
			return performRetrieveArtifact(handle);
		} catch (Exception e) {
			if (isRetrievingArtifactFromStoppedTfsCollection(e)) {
				throw new ArtifactNotFoundException("Cannot retrieve artifact from a stopped TFS Project Collection.",
						e);
			}
			throw propagate(e);
		}
	}

	/**
	 * The scope has to exist before the test item type can be found, because TfsTestItemType.from
	 * reads it. A handle can therefore give a work item, a test item type, or both, and each
	 * present source adds both fields and values.
	 */
	private Artifact performRetrieveArtifact(ArtifactHandle handle) {
		Optional<WorkItem> workItem = getWorkItem(handle);
		ArtifactSchemaScope scope = buildSchemaScope(handle, workItem);
		Optional<TfsTestItemType> testItemType = TfsTestItemType.from(scope);

		// Reached when the handle is not a work item handle and its scope type matches no test
		// item type.
		if (!workItem.isPresent() && !testItemType.isPresent()) {
			throw new ArtifactNotFoundException();
		}

		// A HashSet is used so that a field found both in the handle schema and in the work item
		// or REST schema is added once. The order of the resulting fields is therefore not
		// defined.
		Set<Field<?>> artifactSchemaFields = buildArtifactSchemaFields(handle, workItem, scope, testItemType);
		ArtifactWorkingCopy workingCopy = createWorkingCopy(artifactSchemaFields, scope);
		convertToArtifactWorkingCopy(handle, workItem, scope, testItemType, workingCopy);
		return workingCopy.toArtifact();
	}

	private void convertToArtifactWorkingCopy(ArtifactHandle handle, Optional<WorkItem> workItem,
			ArtifactSchemaScope scope, Optional<TfsTestItemType> testItemType, ArtifactWorkingCopy workingCopy) {
		if (workItem.isPresent()) {
			convertWorkItemToArtifact(workItem.get(), workingCopy);
		}
		// When a test item type is found but the server lacks REST support, nothing is filled
		// here. In that case the artifact carries only the project and type set in
		// createWorkingCopy, plus any work item values.
		if (testItemType.isPresent() && TfsServerCapabilities.supportsRest(repositoryStateProvider)) {
			retrieveRestArtifactAndConvertToArtifact(handle, scope.getAttributeChecked(ArtifactFields.PROJECT),
					testItemType.get(), workingCopy);
		}
	}

	/**
	 * Only handles recognised as work item handles trigger a read through the work item client,
	 * which is fetched lazily on the first such call.
	 */
	private Optional<WorkItem> getWorkItem(ArtifactHandle handle) {
		if (TfsArtifactHandleBuilder.isWorkItemHandle(handle)) {
			return Optional.of(new TfsReadWorkItemHandler(getWorkItemClientChecked()).getWorkItemChecked(handle));
		} else {
			return Optional.empty();
		}
	}

	private ArtifactSchemaScope buildSchemaScope(ArtifactHandle handle, Optional<WorkItem> workItem) {
		if (workItem.isPresent()) {
			return buildSchemaScopeForWorkItem(workItem.get(), handle);
		} else {
			return buildSchemaScopeForTestItem(handle);
		}
	}

	private Set<Field<?>> buildArtifactSchemaFields(ArtifactHandle handle, Optional<WorkItem> workItem,
			ArtifactSchemaScope scope, Optional<TfsTestItemType> testItemType) {
		Set<Field<?>> artifactSchemaFields = new HashSet<>();
		artifactSchemaFields.addAll(handle.getSchema().getFields());
		if (workItem.isPresent()) {
			artifactSchemaFields.addAll(buildWorkItemSchema(workItem.get()));
		}
		if (testItemType.isPresent() && TfsServerCapabilities.supportsRest(repositoryStateProvider)) {
			artifactSchemaFields.addAll(getRestFields(testItemType.get(), scope));
		}
		return artifactSchemaFields;
	}

	/**
	 * Project and type are copied from the scope so that later converters and REST handlers can
	 * read them back from the working copy. retrieveRestArtifactAndConvertToArtifact gets its
	 * project from the scope instead.
	 */
	private ArtifactWorkingCopy createWorkingCopy(Set<Field<?>> artifactSchemaFields, ArtifactSchemaScope scope) {
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(new ArrayList<>(artifactSchemaFields));
		workingCopy.setAttribute(ArtifactFields.PROJECT, scope.getAttributeChecked(ArtifactFields.PROJECT));
		workingCopy.setAttribute(ArtifactFields.TYPE, scope.getAttributeChecked(ArtifactFields.TYPE));
		return workingCopy;
	}

	/**
	 * The converter fills the work item fields first, then comments and attachments are added. The
	 * location is computed from the working copy as filled so far, so it comes after them. Person
	 * fields are filled over REST last, and only when the server supports it.
	 */
	private void convertWorkItemToArtifact(WorkItem workItem, ArtifactWorkingCopy workingCopy) {
		TfsArtifactConverter converter = new TfsArtifactConverter(service, optionsProvider, workItem,
				repositoryStateProvider).usingArtifactLinksConverter(getWorkItemClientChecked()).usingWebLinkConverters(
				getWebLinkConverters(workingCopy));
		converter.toEntity(workingCopy);
		addComments(workItem, workingCopy);
		addAttachments(workItem, workingCopy);
		workingCopy.setAttribute(ArtifactFields.LOCATION, getLocation(workingCopy));
		if (TfsServerCapabilities.supportsRetrievePersonFieldsOverRest(repositoryStateProvider)) {
			new TfsWorkItemPersonFieldsRetriever(client, conversions, repository, workingCopy).retrieveViaRest();
		}
	}

	private URI getLocation(ArtifactWorkingCopy workingCopy) {
		return new TfsArtifactLocationBuilder(repository, workingCopy).getLocation();
	}

	/**
	 * The collection is set first because the option lookups are given this scope. The project
	 * option is then resolved by the work item's project GUID string. The type option is resolved
	 * by the work item type name after the project is in the scope.
	 */
	private ArtifactSchemaScope buildSchemaScopeForWorkItem(WorkItem workItem, ArtifactHandle handle) {
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		scope.setAttribute(TfsFieldTemplates.COLLECTION,
				handle.getAttributeChecked(TfsFieldTemplates.COLLECTION));
		ArtifactOptions projectOptions = optionsProvider.getOptions(scope,
				scope.getSchema().getFieldChecked(ArtifactFields.PROJECT));
		scope.setAttribute(ArtifactFields.PROJECT,
				projectOptions.getOrCreateById(workItem.getProject().getGUID().getGUIDString()));

		ArtifactOptions artifactTypeOptions = optionsProvider.getOptions(scope,
				scope.getSchema().getFieldChecked(ArtifactFields.TYPE));
		scope.setAttribute(ArtifactFields.TYPE, artifactTypeOptions.getOrCreateById(workItem.getType().getName()));
		return scope;
	}

	/**
	 * Unlike the work item case, the project value is taken as stored in the handle. The type is
	 * matched against the artifact type options for this scope, so the collection and project are
	 * set before that lookup.
	 */
	private ArtifactSchemaScope buildSchemaScopeForTestItem(ArtifactHandle handle) {
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		scope.setAttribute(TfsFieldTemplates.COLLECTION,
				handle.getAttributeChecked(TfsFieldTemplates.COLLECTION));
		scope.setAttribute(ArtifactFields.PROJECT,
				handle.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT));
		scope.setAttribute(ArtifactFields.TYPE, new TfsTypeOptionMatcher(optionsProvider)
				.lookupArtifactTypeOptionMatchingHandleType(scope, handle));
		return scope;
	}

	/**
	 * The work item schema is always built with the builder that does not use REST, whatever the
	 * server supports.
	 */
	private List<Field<?>> buildWorkItemSchema(WorkItem workItem) {
		TfsWorkItemSchemaBuilderWithoutRest schemaBuilder = new TfsWorkItemSchemaBuilderWithoutRest(
				TfsWorkItemSchemaBuilder.TfsSchemaType.ARTIFACT_SCHEMA, getWorkItemClientChecked(),
				repositoryStateProvider, scopeStateProvider);
		return schemaBuilder.buildFieldsForWorkItem(workItem);
	}

	private List<Field<?>> getRestFields(TfsTestItemType testItemType, ArtifactSchemaScope scope) {
		return testItemType
				.getSchemaHandler(client, repository, scope, repositoryStateProvider)
				.getArtifactSchemaFields();
	}

	/**
	 * The handler's return value is passed back, but convertToArtifactWorkingCopy ignores it and
	 * relies on the handler filling the given working copy.
	 */
	private ArtifactWorkingCopy retrieveRestArtifactAndConvertToArtifact(ArtifactHandle handle, ValueWithLabel project,
			TfsTestItemType testItemType, ArtifactWorkingCopy workingCopy) {
		TfsTestItemRestHandler restHandler = testItemType.getRestHandler(client, service, conversions);
		return restHandler.retrieve(handle, project, workingCopy);
	}

	/**
	 * The hyperlink and changeset converters are always present. The four Git converters
	 * (branches, commits, pull requests, tags) are added only when the server supports Git links,
	 * giving 2 or 6 converters.
	 */
	private List<TfsWebLinksToEntityConverter> getWebLinkConverters(ArtifactWorkingCopy workingCopy) {
		List<TfsWebLinksToEntityConverter> webLinkConverters = new ArrayList<>();
		webLinkConverters.add(createHyperLinkConverter(workingCopy));
		webLinkConverters.add(createChangesetLinkConverter(workingCopy));
		if (TfsServerCapabilities.supportsGitLinks(repositoryStateProvider)) {
			webLinkConverters.addAll(createGitLinksConverters(workingCopy));
		}
		return webLinkConverters;
	}

	private TfsWebLinksToEntityConverter createHyperLinkConverter(ArtifactWorkingCopy workingCopy) {
		return new TfsHyperLinkToEntityConverter(createWebLinkBuilder(workingCopy, TfsFieldTemplates.WEBLINKS));
	}

	private TfsWebLinksToEntityConverter createChangesetLinkConverter(ArtifactWorkingCopy workingCopy) {
		return new TfsChangesetToEntityConverter(createWebLinkBuilder(workingCopy, TfsFieldTemplates.CHANGESETS));
	}

	private List<TfsWebLinksToEntityConverter> createGitLinksConverters(ArtifactWorkingCopy workingCopy) {
		List<TfsWebLinksToEntityConverter> converters = new ArrayList<>();
		converters.add(createGitLinksConverter(workingCopy, TfsFieldTemplates.GIT_BRANCHES));
		converters.add(createGitLinksConverter(workingCopy, TfsFieldTemplates.GIT_COMMITS));
		converters.add(createGitLinksConverter(workingCopy, TfsFieldTemplates.GIT_PULL_REQUESTS));
		converters.add(createGitLinksConverter(workingCopy, TfsFieldTemplates.GIT_TAGS));
		return converters;
	}

	private TfsWebLinksToEntityConverter createGitLinksConverter(ArtifactWorkingCopy workingCopy,
			FieldTemplate<List<WebLink>> fieldTemplate) {
		return new TfsGitLinksToEntityConverter(createWebLinkBuilder(workingCopy, fieldTemplate), fieldTemplate);
	}

	/**
	 * getFieldChecked requires the template's field to be in the working copy schema, so the
	 * merged field set must contain every web link field used here.
	 */
	private WebLinkBuilder createWebLinkBuilder(ArtifactWorkingCopy workingCopy,
			FieldTemplate<List<WebLink>> fieldTemplate) {
		return newWebLinkBuilder(workingCopy, workingCopy.getSchema().getFieldChecked(fieldTemplate));
	}

	/**
	 * The attachments attribute is set only when the list is non-empty, so a work item without
	 * attachments leaves that field unset rather than holding an empty list.
	 */
	@SuppressWarnings("unchecked")
	private void addAttachments(WorkItem workItem, ArtifactWorkingCopy workingCopy) {
		List<Attachment> attachments = collectAttachments(workItem, newAttachmentBuilder(workingCopy));
		if (!attachments.isEmpty()) {
			workingCopy.setAttribute(workingCopy.getSchema().getFieldChecked(ArtifactFields.ATTACHMENTS),
					attachments);
		}
	}

	@SuppressWarnings("unchecked")
	private List<Attachment> collectAttachments(WorkItem workItem, AttachmentBuilder attachmentBuilder) {
		// Each work item attachment becomes an artifact attachment, and the list is ordered by
		// creation date, oldest first.
		return StreamSupport.stream(workItem.getAttachments().spliterator(), false)
				.map(attachment -> createAttachment(attachment, attachmentBuilder)).sorted(sortAttachments())
				.collect(Collectors.toList());
	}

	private Attachment createAttachment(com.microsoft.tfs.core.clients.workitem.files.Attachment attachment,
			AttachmentBuilder attachmentPrototype) {
		// Each attachment is built from a fresh builder taken from the shared prototype, so
		// attribute values do not carry over from one attachment to the next.
		AttachmentBuilder attachmentBuilder = attachmentPrototype.newEmptyBuilder();
		attachmentBuilder.setAttribute(TfsAttachmentSchema.ID, (long) attachment.getFileID());
		attachmentBuilder.setAttribute(TfsAttachmentSchema.CREATED, attachment.getAttachmentAddedDate());
		attachmentBuilder.setAttribute(TfsAttachmentSchema.FILENAME, attachment.getFileName());
		attachmentBuilder.setAttribute(TfsAttachmentSchema.FILESIZE, attachment.getFileSize());
		attachmentBuilder.setAttribute(TfsAttachmentSchema.LOCATION, getUriChecked(attachment));
		// The description is set only for a non-null comment, so attachments without one have no
		// description attribute.
		if (attachment.getComment() != null) {
			attachmentBuilder.setAttribute(TfsAttachmentSchema.DESCRIPTION, attachment.getComment());
		}
		return attachmentBuilder.create();
	}

	/**
	 * Converts the attachment URL to a URI. A URL that is not a valid URI makes the whole
	 * retrieval fail through propagate.
	 */
	protected URI getUriChecked(com.microsoft.tfs.core.clients.workitem.files.Attachment attachment) {
		try {
			return attachment.getURL().toURI();
		} catch (URISyntaxException e) {
			throw propagate(e);
		}
	}

	/**
	 * Compares the creation dates in ascending order. getAttributeChecked requires every
	 * attachment to have CREATED, which createAttachment always sets.
	 */
	private Comparator<? super Attachment> sortAttachments() {
		return (attachment, otherAttachment) -> {
			Date created = attachment.getAttributeChecked(TfsAttachmentSchema.CREATED);
			Date otherCreated = otherAttachment.getAttributeChecked(TfsAttachmentSchema.CREATED);
			return created.compareTo(otherCreated);
		};
	}

	@SuppressWarnings("unchecked")
	private void addComments(WorkItem workItem, ArtifactWorkingCopy workingCopy) {
		// When the server supports REST v3, comments come over REST. Otherwise they are read from
		// the work item itself with a comment builder bound to this working copy.
		TfsCommentFetcher commentFetcher = TfsServerCapabilities.supportsRestV3(repositoryStateProvider)
				? new TfsCommentFetcherUsingRest(repository, client, conversions)
				: new TfsCommentFetcherWithoutRest(workItem, newCommentBuilder(workingCopy), service);
		commentFetcher.addComments(workingCopy);
	}

	/**
	 * The client is fetched from the project collection provider on first use and cached in the
	 * field for later calls on this instance. If the provider returns null, the call is retried
	 * next time and checkNotNull fails this time.
	 */
	private WorkItemClient getWorkItemClientChecked() {
		if (workItemClient == null) {
			workItemClient = tfs.get().getWorkItemClient();
		}
		return TfsPreconditions.checkNotNull(workItemClient);
	}

	/**
	 * A null message counts as no match, so exceptions without a message are always propagated.
	 */
	private boolean isRetrievingArtifactFromStoppedTfsCollection(Exception e) {
		return e.getMessage() != null && e.getMessage().contains("TF24668");
	}

}
