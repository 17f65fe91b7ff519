/*
 * An artifact connector for the tests that keeps everything in static maps. STORE holds each
 * artifact's values under its id, keyed by field identity, plus extra keys starting with "#" for
 * comments, attachment files and types, web links, worklogs and the version counter. The bind
 * methods register one nested operation class for each connector, repository and artifact service
 * operation. Create and Update write field values through valuesOf, Retrieve rebuilds an artifact
 * with toArtifact, and Search walks the store by id. All state is static, so it is shared by every
 * connector instance and test in one JVM, and it is never cleared.
 */
package com.selvovo.artifacts.test;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.DefineArtifactHandleSchemaOperation;
import com.selvovo.artifacts.spi.DefineRepositorySchemaOperation;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactSchemaScopeOperation;
import com.selvovo.artifacts.spi.artifact.DefineSearchDefinitionOperation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.artifact.ListArtifactSearchTypesOperation;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;
import com.selvovo.artifacts.spi.artifact.SearchFullArtifactOperation;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryMetadataOperation;
import com.selvovo.artifacts.spi.repository.ValidateRepositoryOperation;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.spi.containment.ListContainerOperation;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinder;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.exceptions.PersonNotFoundException;
import com.selvovo.artifacts.types.Person;
import com.selvovo.artifacts.spi.DefineArtifactConnectorCapabilitiesOperation;
import com.selvovo.internal.artifacts.DefaultPersonHandleSchema;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.spi.person.RetrievePersonOperation;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.schema.WebLinkFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactWebLinkSchemaOperation;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogCreationSchemaOperation;
import com.selvovo.artifacts.spi.worklog.DefineArtifactWorklogSchemaOperation;
import java.util.Date;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.schema.AttachmentFields;
import com.selvovo.artifacts.io.ContentSink;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactAttachmentSchemaOperation;
import com.selvovo.artifacts.spi.attachment.CreateArtifactAttachmentOperation;
import com.selvovo.artifacts.spi.attachment.RetrieveArtifactAttachmentOperation;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.CommentBuilder;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentCreationSchemaOperation;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCommentSchemaOperation;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.conversion.ValueConversionConfiguration;
import java.util.Set;
import com.selvovo.artifacts.authentication.Authenticator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A connector defined for the tests: it keeps its artifacts in memory, keyed by id.
 */
public class MemoryConnector extends AbstractArtifactConnector {

	/**
	 * The kind that tests pass to the registry's getConnector.
	 */
	public static final String KIND = "com.selvovo.artifacts.test.memory";

	/** Stored artifacts: id to field identity to value. */
	static final Map<String, Map<String, Object>> STORE = new ConcurrentHashMap<>();
	/**
	 * Ids are "M-" plus this counter, so the first created artifact is M-1 and the next M-2; the
	 * counter never goes back, even after deletions.
	 */
	static final AtomicLong NEXT_ID = new AtomicLong(1);

	/**
	 * The only search type: SearchTypes lists it, and SearchBinder binds both the definition and
	 * the search to it.
	 */
	public static final SearchType ALL = SearchType.create("all", "All artifacts");

	public MemoryConnector() {
		super(KIND);
	}

	@Override
	public String getLabel() {
		return "Memory";
	}

	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		// Returns RecordingConfigurator alone; ConfiguratorsTest checks its record.
		return Collections.<Class<? extends Configurator<?>>> singleton(RecordingConfigurator.class);
	}

	/** Records the user name of the repository of each operation it configures. */
	public static class RecordingConfigurator extends Configurator<ValueConversionConfiguration> {
		/**
		 * A thread-safe list that is static and never cleared, so it collects user names across
		 * tests.
		 */
		static final List<String> CONFIGURED_FOR = new java.util.concurrent.CopyOnWriteArrayList<>();

		@com.google.inject.Inject
		private ArtifactRepository repository;

		@Override
		public void configure(ValueConversionConfiguration configuration) {
			// A repository without a user name adds null to the list.
			CONFIGURED_FOR.add(repository.getAttribute(RepositorySchema.USERNAME));
		}
	}

	@Override
	public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
		// Only TokenAuthenticator, which is why the registry test expects exactly one
		// authenticator.
		return Collections.singleton(TokenAuthenticator.class);
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindRepositorySchemaTo(RepositorySchema.class);
		binder.bindArtifactHandleSchemaTo(HandleSchema.class);
		binder.bindConnectorCapabilitiesTo(Capabilities.class);
	}

	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		binder.bindValidationTo(Validate.class);
		binder.bindMetadataRetrievalTo(Metadata.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
		// Each call ties one artifact service operation to the nested class below that implements
		// it.
		binder.bindArtifactSchemaScopeTo(Scope.class);
		binder.bindArtifactSchemaRetrievalTo(ArtifactSchema.class);
		binder.bindCreationSchemaTo(CreationSchema.class);
		binder.bindArtifactCreationTo(Create.class);
		binder.bindArtifactRetrievalTo(Retrieve.class);
		binder.bindArtifactUpdateTo(Update.class);
		binder.bindArtifactDeletionTo(Delete.class);
		binder.bindListSearchTypesTo(SearchTypes.class);
		binder.bindCommentSchemaTo(CommentSchema.class);
		binder.bindWebLinkSchemaTo(WebLinkSchema.class);
		binder.bindWebLinkCreationSchemaTo(WebLinkCreationSchema.class);
		binder.bindWorklogSchemaTo(WorklogSchema.class);
		binder.bindWorklogCreationSchemaTo(WorklogCreationSchema.class);
		binder.bindListTransitionsTo(ListTransitions.class);
		binder.bindListContainersTo(ListContainersBinder.class);
		binder.bindPersonRetrievalTo(RetrievePerson.class);
		binder.bindPersonSearchTo(SearchPerson.class);
		binder.bindPerformTransitionTo(PerformTransition.class);
		binder.bindAttachmentSchemaTo(AttachmentSchema.class);
		binder.bindAttachmentCreationSchemaTo(AttachmentCreationSchema.class);
		binder.bindAttachmentCreationTo(CreateAttachment.class);
		binder.bindAttachmentRetrievalTo(RetrieveAttachment.class);
		binder.bindCommentCreationSchemaTo(CommentCreationSchema.class);
		binder.bindSearchArtifactTo(SearchBinder.class);
	}

	public static class RepositorySchema extends DefineRepositorySchemaOperation {
		public static final Field<URI> LOCATION = Fields.newRepositoryLocationField().create();
		/**
		 * Memory.repository sets this field, Validate reports an error when it is missing, and
		 * RecordingConfigurator reads it.
		 */
		public static final Field<String> USERNAME = Fields.newStringField().mapsTo(RepositoryFields.USERNAME).create();
	}

	public static class HandleSchema extends DefineArtifactHandleSchemaOperation {
		/**
		 * The id is the key into STORE; it is required and read-only, so valuesOf never stores it
		 * and toArtifact takes it from the handle instead.
		 */
		public static final Field<String> ID = Fields.newStringField().identity("id")
				.mapsTo(ArtifactFields.FORMATTED_ID).required().readOnly().create();
	}

	public static class Scope extends DefineArtifactSchemaScopeOperation {
	}

	public static class ArtifactSchema extends DefineArtifactSchemaOperation {
		/**
		 * The very same field object as the handle's id, so an artifact and its handle share one
		 * id field.
		 */
		public static final Field<String> ID = HandleSchema.ID;
		public static final Field<String> SUMMARY = Fields.newStringField().identity("summary")
				.mapsTo(ArtifactFields.SUMMARY).required().create();
		/**
		 * Holds the stored "#version" counter on retrieval, which starts at 1 for a new artifact.
		 */
		public static final Field<Revision> REVISION = Fields.newRevisionField().identity("version")
				.mapsTo(ArtifactFields.REVISION).readOnly().required().create();
		public static final Field<List<Comment>> COMMENTS = Fields.newCommentsField().identity("comments").create();
		/**
		 * Read-only, so valuesOf never stores it; attachments are rebuilt from the "#files" map
		 * instead.
		 */
		public static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField().identity("attachments")
				.readOnly().create();
		public static final Field<List<WebLink>> WEB_LINKS = Fields.newWebLinksField().identity("links").label("Links").create();
		public static final Field<List<Worklog>> WORKLOGS = Fields.newWorklogsField().identity("worklogs").create();
		/**
		 * The container field that every ListContainersBinder variant binds ListFolders to.
		 */
		public static final Field<ContainerLink> FOLDER = Fields.newContainerLinkField().identity("folder").mapsTo(ArtifactFields.CONTAINER_COMPONENT)
				.label("Folder").create();
		/**
		 * Read-only, so updates never write it through valuesOf; only PerformTransition stores
		 * "open" or "closed" under the identity "state".
		 */
		public static final Field<String> STATE = Fields.newStringField().identity("state").label("State")
				.description("Open or closed").readOnly().create();
	}

	public static class WebLinkSchema extends DefineArtifactWebLinkSchemaOperation {
		public static final Field<URI> LOCATION = Fields.newUriField().identity("location")
				.mapsTo(WebLinkFields.LOCATION).create();
	}

	public static class WebLinkCreationSchema extends DefineArtifactWebLinkCreationSchemaOperation {
		/**
		 * Creation schemas reuse the read schemas' field objects, so values carry over between the
		 * two by identity.
		 */
		public static final Field<URI> LOCATION = WebLinkSchema.LOCATION;
	}

	public static class WorklogSchema extends DefineArtifactWorklogSchemaOperation {
		public static final Field<Duration> DURATION = Fields.newDurationField().identity("duration")
				.mapsTo(WorklogFields.DURATION).create();
		public static final Field<Date> START = Fields.newDateTimeField().identity("start")
				.mapsTo(WorklogFields.START).create();
	}

	public static class WorklogCreationSchema extends DefineArtifactWorklogCreationSchemaOperation {
		public static final Field<Duration> DURATION = WorklogSchema.DURATION;
		public static final Field<Date> START = WorklogSchema.START;
	}

	public static class Capabilities extends DefineArtifactConnectorCapabilitiesOperation {
		@Override
		protected Set<Field<?>> getSupportedPersonSearchFields() {
			// Person search is offered only on the display name field.
			return Collections.singleton(DefaultPersonHandleSchema.DISPLAY_NAME);
		}
	}

	public static class ListContainersBinder extends ListContainerOperationBinderOperation {
		@Override
		protected void bindListContainerOperations(Artifact artifact, ListContainerOperationBinder binder) {
			// All three variants bind the same folder listing to FOLDER, whether the request comes
			// from an artifact, a schema scope or a containment.
			binder.bind(ListFolders.class, ArtifactSchema.FOLDER);
		}

		@Override
		protected void bindListContainerOperations(ArtifactSchemaScope scope, ListContainerOperationBinder binder) {
			binder.bind(ListFolders.class, ArtifactSchema.FOLDER);
		}

		@Override
		protected void bindListContainerOperations(Containment containment, ListContainerOperationBinder binder) {
			binder.bind(ListFolders.class, ArtifactSchema.FOLDER);
		}
	}

	/** Folders of the memory repository: a two-level tree. */
	public static class ListFolders extends ListContainerOperation {
		@Override
		protected List<ContainerLink> listContainers(Field<?> field, ContainerLink parent) {
			// A null parent gives the roots A and B, summarised "Folder A" and "Folder B". Any
			// other parent gives one child named after it plus "/1", so A has the single child
			// A/1, summarised "Folder A/1".
			List<String> names = parent == null ? List.of("A", "B") : List.of(parent.getId() + "/1");
			List<ContainerLink> links = new ArrayList<>();
			for (String name : names) {
				links.add(newContainerLinkBuilder().id(name).summary("Folder " + name).create());
			}
			return links;
		}
	}

	/** Persons known to the memory repository: id to display name. */
	static final Map<String, String> PERSONS = Map.of("ann", "Ann Lee", "bob", "Bob Stone");

	public static class RetrievePerson extends RetrievePersonOperation {
		@Override
		protected Person retrievePerson(PersonHandle handle) {
			String id = handle.getAttributeChecked(PersonFields.ID);
			String name = PERSONS.get(id);
			// Any id other than ann or bob raises PersonNotFoundException.
			if (name == null) {
				throw new PersonNotFoundException("No person " + id);
			}
			return newPersonBuilder().id(id).displayName(name).create();
		}
	}

	public static class SearchPerson extends SearchPersonOperation {
		@Override
		protected void performSearch(PersonSearchScope scope, Field<?> field, Object value, PersonHandleVisitor visitor) {
			// Every asterisk is removed and the rest is matched as a substring of the display
			// name, so "*Lee*" becomes "Lee" and finds ann. A value made only of asterisks becomes
			// empty and matches everyone.
			String wildcard = value.toString().replace("*", "");
			// Map.of has no fixed iteration order, so a TreeMap copy makes the visit order follow
			// the ids: ann before bob.
			for (Map.Entry<String, String> person : new java.util.TreeMap<>(PERSONS).entrySet()) {
				if (person.getValue().contains(wildcard)) {
					visitor.accept(newPersonHandleBuilder().id(person.getKey()).displayName(person.getValue()).create());
				}
			}
		}
	}

	public static class ListTransitions extends ListArtifactTransitionsOperation {
		static final Field<String> ID = Fields.newStringField().identity("id").mapsTo(TransitionFields.ID).required()
				.readOnly().create();
		static final Field<String> LABEL = Fields.newStringField().identity("label").mapsTo(TransitionFields.LABEL)
				.required().readOnly().create();

		@Override
		protected List<Transition> listTransitions(Artifact target) {
			// One transition is offered: "reopen" when the state is "closed", and "close"
			// otherwise, including when no state has been stored yet.
			String transition = "closed".equals(target.getAttribute(ArtifactSchema.STATE)) ? "reopen" : "close";
			return Collections.singletonList(newTransitionBuilder(ID, LABEL).setId(transition).setLabel(transition)
					.create());
		}
	}

	public static class PerformTransition extends PerformArtifactTransitionOperation {
		@Override
		protected void performTransition(ArtifactHandle target, TransitionDelta delta) {
			// Only the transition id "close" closes the artifact; any other id, such as "reopen",
			// stores "open".
			stored(target).put("state", "close".equals(delta.toTransition().getId()) ? "closed" : "open");
		}
	}

	public static class AttachmentSchema extends DefineArtifactAttachmentSchemaOperation {
		public static final Field<String> FILENAME = Fields.newStringField().identity("filename")
				.mapsTo(AttachmentFields.FILENAME).readOnly().create();
		public static final Field<String> MEDIA_TYPE = Fields.newStringField().identity("media-type")
				.mapsTo(AttachmentFields.MEDIA_TYPE).readOnly().create();
	}

	public static class AttachmentCreationSchema extends DefineArtifactAttachmentCreationSchemaOperation {
		public static final Field<String> FILENAME = Fields.newStringField().identity("filename")
				.mapsTo(AttachmentFields.FILENAME).required().create();
	}

	@SuppressWarnings("unchecked")
	static Map<String, byte[]> files(ArtifactHandle handle) {
		// The file map lives under "#files" inside the artifact's own stored values and is made on
		// first use, so later calls for the same artifact see the same map; an unknown artifact
		// throws from stored.
		return (Map<String, byte[]>) stored(handle).computeIfAbsent("#files", k -> new ConcurrentHashMap<>());
	}

	public static class CreateAttachment extends CreateArtifactAttachmentOperation {
		@Override
		protected void createAttachment(ArtifactHandle handle, Attachment attachment, ContentSource source)
				throws IOException {
			// The input stream is closed by try-with-resources even if reading fails.
			try (InputStream in = source.openStream()) {
				// Files are keyed by file name, so a second attachment with the same name replaces
				// the first one's bytes.
				files(handle).put(attachment.getFilename(), in.readAllBytes());
				// The media type is kept under "#type:" plus the file name, such as
				// "#type:notes.txt", and toArtifact reads it back from there.
				stored(handle).put("#type:" + attachment.getFilename(), guessMediaType(attachment).toString());
			}
		}
	}

	public static class RetrieveAttachment extends RetrieveArtifactAttachmentOperation {
		@Override
		protected void retrieveAttachment(ArtifactHandle handle, Attachment attachment, ContentSink sink)
				throws IOException {
			byte[] content = files(handle).get(attachment.getFilename());
			// An unknown file name raises AttachmentNotFoundException before the sink is opened.
			if (content == null) {
				throw new AttachmentNotFoundException("No attachment " + attachment.getFilename());
			}
			// The sink's stream is closed after the bytes are written.
			try (OutputStream out = sink.openStream()) {
				out.write(content);
			}
		}
	}

	public static class CommentSchema extends DefineArtifactCommentSchemaOperation {
		/**
		 * The read schema's content is read-only; the creation schema below declares the same
		 * identity and media type as a writable field, and Update stores the text of that field.
		 */
		public static final Field<RichText> CONTENT = Fields.newRichTextField().identity("content")
				.mapsTo(CommentFields.CONTENT).mediaType(MediaType.TEXT_PLAIN).readOnly().create();
	}

	public static class CommentCreationSchema extends DefineArtifactCommentCreationSchemaOperation {
		public static final Field<RichText> CONTENT = Fields.newRichTextField().identity("content")
				.mapsTo(CommentFields.CONTENT).mediaType(MediaType.TEXT_PLAIN).create();
	}

	public static class CreationSchema extends DefineArtifactCreationSchemaOperation {
		public static final Field<String> SUMMARY = ArtifactSchema.SUMMARY;
	}

	public static class Validate extends ValidateRepositoryOperation {
		@Override
		protected void performRepositoryValidation(ValidationStatus status, ArtifactRepository repository) {
			// Only a missing user name is reported; the location is not checked.
			if (repository.getAttribute(RepositorySchema.USERNAME) == null) {
				status.addError("A user name is required", RepositorySchema.USERNAME);
			}
		}
	}

	public static class Metadata extends RetrieveRepositoryMetadataOperation {
		/**
		 * Counts every real run of the operation; CacheBuildersTest uses it to tell whether a call
		 * was served from the cache.
		 */
		static final AtomicLong CALLS = new AtomicLong();

		@Override
		protected RepositoryMetadata retrieveMetadata(ArtifactRepository repository) {
			CALLS.incrementAndGet();
			// The version is "1." plus the number of stored artifacts, so three artifacts give
			// "1.3", and the value changes as the shared store grows.
			return newBuilder().setVersion("1." + STORE.size()).setTimezone("UTC").create();
		}
	}

	static Map<String, Object> valuesOf(Artifact artifact) {
		Map<String, Object> values = new HashMap<>();
		for (Field<?> field : artifact.getSchema().getFields()) {
			Object value = artifact.getAttribute(field);
			// Keeps non-null writable fields except comments, web links and worklogs, which go
			// under the "#" keys instead. Read-only fields such as id, revision, attachments and
			// state are never copied from a delta, which leaves summary and folder.
			if (value != null && !field.isReadOnly() && field != ArtifactSchema.COMMENTS
					&& field != ArtifactSchema.WEB_LINKS && field != ArtifactSchema.WORKLOGS) {
				// Keyed by field identity, such as "summary", which is how toArtifact and Search
				// read the values back.
				values.put(field.getIdentity(), value);
			}
		}
		return values;
	}

	public static class Create extends CreateArtifactOperation {
		@Override
		protected ArtifactHandle createArtifact(ArtifactDelta delta) {
			// getAndIncrement gives each create a distinct id, even when calls run at the same
			// time.
			String id = "M-" + NEXT_ID.getAndIncrement();
			// Only the delta's field values go into the store at creation; the "#" keys are first
			// written by updates and attachments.
			STORE.put(id, valuesOf(delta.toArtifact()));
			ArtifactHandleBuilder builder = newHandleBuilder();
			builder.setAttribute(HandleSchema.ID, id);
			return builder.create();
		}
	}

	static Map<String, Object> stored(ArtifactHandle handle) {
		// Looks the artifact up by the handle's id, so any operation on a deleted or never-created
		// id raises ArtifactNotFoundException.
		Map<String, Object> values = STORE.get(handle.getAttributeChecked(HandleSchema.ID));
		if (values == null) {
			throw new ArtifactNotFoundException("No artifact " + handle);
		}
		return values;
	}

	public static class Retrieve extends RetrieveArtifactOperation {
		/** Created in the operation, so the connector's configurators run on it. */
		@com.google.inject.Inject
		private ValueConversionConfiguration conversionConfiguration;

		/**
		 * toArtifact uses this service to make its web link and worklog builders.
		 */
		@com.google.inject.Inject
		private com.selvovo.artifacts.ArtifactService service;

		@Override
		protected Artifact retrieveArtifact(ArtifactHandle handle) {
			// Rebuilds the artifact from the live stored map on each call, so it reflects every
			// earlier update.
			return toArtifact(this, handle, stored(handle));
		}

		ArtifactWorkingCopy workingCopy() {
			// Each call starts a fresh working copy over a new schema scope, which toArtifact then
			// fills.
			return newArtifactWorkingCopy(newArtifactSchemaScope());
		}

		Attachment attachment(ArtifactWorkingCopy copy, String filename, String mediaType) {
			return newAttachmentBuilder(copy).setAttribute(AttachmentSchema.FILENAME, filename)
					.setAttribute(AttachmentSchema.MEDIA_TYPE, mediaType).create();
		}

		Comment comment(ArtifactWorkingCopy copy, String content) {
			CommentBuilder builder = newCommentBuilder(copy);
			builder.setContent(RichText.createTextPlain(content));
			return builder.create();
		}
	}

	/**
	 * Fills the copy in a fixed order. It sets plain values by identity, then the id from the
	 * handle, then comments, attachments, links, worklogs and the revision from the "#" keys. Each
	 * of these defaults to empty, or to version 1, when its key is absent.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static Artifact toArtifact(Retrieve operation, ArtifactHandle handle, Map<String, Object> values) {
		ArtifactWorkingCopy copy = operation.workingCopy();
		for (Field field : copy.getSchema().getFields()) {
			// containsKey is checked instead of the value, so only the fields actually stored are
			// set on the copy.
			if (values.containsKey(field.getIdentity())) {
				copy.setAttribute(field, values.get(field.getIdentity()));
			}
		}
		// The id comes from the handle, since valuesOf never stores the read-only id.
		copy.setAttribute(HandleSchema.ID, handle.getAttributeChecked(HandleSchema.ID));
		List<Comment> comments = new ArrayList<>();
		for (Object content : (List<?>) values.getOrDefault("#comments", Collections.emptyList())) {
			comments.add(operation.comment(copy, (String) content));
		}
		copy.setAttribute(ArtifactSchema.COMMENTS, comments);
		List<Attachment> attachments = new ArrayList<>();
		// A TreeSet sorts the file names, so attachments come back in name order, with a.txt
		// before b.txt, whatever order the file map holds them in.
		for (Object filename : new java.util.TreeSet<>(((Map<?, ?>) values.getOrDefault("#files", Collections.emptyMap())).keySet())) {
			attachments.add(operation.attachment(copy, (String) filename, (String) values.get("#type:" + filename)));
		}
		copy.setAttribute(ArtifactSchema.ATTACHMENTS, attachments);
		List<WebLink> links = new ArrayList<>();
		for (Object location : (List<?>) values.getOrDefault("#links", Collections.emptyList())) {
			links.add(operation.service.newWebLinkBuilder(copy, ArtifactSchema.WEB_LINKS)
					.setAttribute(WebLinkSchema.LOCATION, (URI) location).create());
		}
		copy.setAttribute(ArtifactSchema.WEB_LINKS, links);
		List<Worklog> worklogs = new ArrayList<>();
		for (Object worklog : (List<?>) values.getOrDefault("#worklogs", Collections.emptyList())) {
			// Each stored worklog is a two-element list, duration first and start date second, as
			// Update writes it.
			List<?> parts = (List<?>) worklog;
			worklogs.add(operation.service.newWorklogBuilder(copy).setAttribute(WorklogSchema.DURATION, (Duration) parts.get(0))
					.setAttribute(WorklogSchema.START, (Date) parts.get(1)).create());
		}
		copy.setAttribute(ArtifactSchema.WORKLOGS, worklogs);
		// A new artifact has no "#version" and reads as revision 1; each update adds one, so after
		// two updates it reads as 3.
		copy.setAttribute(ArtifactSchema.REVISION, Revision.numberBased((Long) values.getOrDefault("#version", 1L)));
		return copy.toArtifact();
	}

	public static class Update extends UpdateArtifactOperation {
		@Override
		protected void updateArtifact(ArtifactDelta delta) {
			// The target is the id carried by the delta's artifact, and stored throws if that id
			// is gone.
			ArtifactHandle handle = delta.toArtifact().toHandle();
			Map<String, Object> values = stored(handle);
			// putAll adds or overwrites the delta's non-null writable values; keys absent from the
			// delta keep their stored values.
			values.putAll(valuesOf(delta.toArtifact()));
			// Comments are kept as plain text: the existing list is copied and each new comment's
			// content is appended, so the stored list grows by the delta's new comments only.
			List<Object> comments = new ArrayList<>((List<?>) values.getOrDefault("#comments", Collections.emptyList()));
			for (Comment comment : delta.getCommentsDelta().getNewComments()) {
				comments.add(comment.getAttributeChecked(CommentFields.CONTENT).getContent());
			}
			values.put("#comments", comments);
			List<Object> links = new ArrayList<>((List<?>) values.getOrDefault("#links", Collections.emptyList()));
			for (WebLink link : delta.getWebLinksDelta(ArtifactSchema.WEB_LINKS).getNewValues()) {
				// Only the location of each new web link is kept, which is all toArtifact needs to
				// rebuild it.
				links.add(link.getLocation());
			}
			values.put("#links", links);
			List<Object> worklogs = new ArrayList<>((List<?>) values.getOrDefault("#worklogs", Collections.emptyList()));
			for (Worklog worklog : delta.getWorklogsDelta().getNewValues()) {
				worklogs.add(List.of(worklog.getAttributeChecked(WorklogSchema.DURATION),
						worklog.getAttributeChecked(WorklogSchema.START)));
			}
			values.put("#worklogs", worklogs);
			// Bumps this artifact's version, so a first update moves it from the default 1 to 2.
			values.put("#version", (Long) values.getOrDefault("#version", 1L) + 1);
		}
	}

	public static class Delete extends DeleteArtifactOperation {
		@Override
		protected void deleteArtifact(ArtifactHandle handle) {
			// Called first so that a missing id raises ArtifactNotFoundException rather than the
			// remove doing nothing.
			stored(handle);
			STORE.remove(handle.getAttributeChecked(HandleSchema.ID));
		}
	}

	public static class SearchTypes extends ListArtifactSearchTypesOperation {
		@Override
		protected List<SearchType> listSearchTypes() {
			return Collections.singletonList(ALL);
		}
	}

	public static class SearchBinder extends SearchArtifactOperationBinderOperation {
		@Override
		protected void bind(SearchArtifactOperationBinder binder) {
			// ALL gets both its definition fields and the full artifact search that runs it.
			binder.bindSearchDefinition(SearchFields.class, ALL);
			binder.bindFullArtifactSearch(Search.class, ALL);
		}
	}

	public static class SearchFields extends DefineSearchDefinitionOperation {
		/**
		 * The only search field; an unset value matches every stored artifact.
		 */
		public static final Field<String> TEXT = Fields.newStringField().identity("text").label("Text")
				.description("Text the summary contains").create();
	}

	public static class Search extends SearchFullArtifactOperation {
		@com.google.inject.Inject
		private com.google.inject.Injector injector;

		@Override
		protected void performSearch(SearchDefinition definition, FullArtifactSearchResultVisitor visitor) {
			String text = definition.getAttribute(SearchFields.TEXT);
			// Ids are copied and sorted as strings, so M-10 comes before M-2.
			List<String> ids = new ArrayList<>(STORE.keySet());
			Collections.sort(ids);
			for (String id : ids) {
				// Matches on a substring of the stored summary; an artifact without a stored
				// summary matches only when no text is given.
				Object summary = STORE.get(id).get("summary");
				if (text == null || (summary != null && summary.toString().contains(text))) {
					// Each match is retrieved again through the service, which runs the Retrieve
					// operation on it.
					visitor.accept(artifactService().retrieveArtifact(handle(id)));
				}
			}
		}

		private com.selvovo.artifacts.ArtifactService artifactService() {
			return injector.getInstance(com.selvovo.artifacts.ArtifactService.class);
		}

		private ArtifactHandle handle(String id) {
			com.selvovo.artifacts.ArtifactService service = artifactService();
			// The handle is built for the service's own connector and repository, so the results
			// belong to the repository being searched.
			return ArtifactHandle.builder(service.getConnector(), service.getRepository())
					.setAttribute(HandleSchema.ID, id).create();
		}
	}
}
