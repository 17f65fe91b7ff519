/*
 * Adapts an ArtifactConnector to the Mylyn task connector API. Task ids, URLs, task data, queries,
 * relations, deletion and repository configuration are all answered the same way: the Mylyn
 * TaskRepository is converted into an ArtifactRepository, and the delegate's artifact or
 * repository services are called on it. Task data is built by marshalling an artifact into
 * attributes. The full serialized artifact and its schema scope are kept as internal attributes,
 * so toArtifact and getTaskRelations can rebuild the artifact later. Repository settings are
 * stored as repository properties keyed by a shared prefix plus the field identity, secret fields
 * go to a credentials store, and username and password come from Mylyn credentials. hasTaskChanged
 * compares the serialized revision that updateTaskFromTaskData stored on the task.
 */
package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactServiceCapabilities;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.RepositoryFields;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.serialization.ArtifactSerializer;
import com.selvovo.artifacts.serialization.SerializationException;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ProxySettings;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.validation.ValidationMessage;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.auth.AbstractAuthenticator;
import com.selvovo.commons.tasks.core.auth.AuthenticationUtil;
import com.selvovo.internal.artifacts.bridge.BridgeRepositoryConnectorAdapter;
import com.selvovo.internal.artifacts.bridge.BridgeRepositoryConnectorBranding;
import com.selvovo.internal.artifacts.bridge.CoreExceptions;
import com.selvovo.internal.artifacts.bridge.mapping.ArtifactSchemaScopeProvider;
import com.selvovo.internal.artifacts.bridge.mapping.EntityMarshaller;
import com.selvovo.internal.artifacts.bridge.serialization.EntityValueSerializerRegistry;
import com.selvovo.internal.artifacts.bridge.serialization.RepositoryQuerySerializer;
import com.selvovo.internal.artifacts.bridge.serialization.RevisionSerializer;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.core.auth.ICredentialsStore;
import org.eclipse.mylyn.internal.commons.repositories.core.InMemoryCredentialsStore;
import org.eclipse.mylyn.internal.commons.repositories.core.LocationService;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.IRepositoryElement;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.data.TaskRelation;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorBranding;
import org.eclipse.mylyn.tasks.core.sync.ISynchronizationSession;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A task connector that delegates to an {@link ArtifactConnector}.
 */
public class BridgeRepositoryConnector extends AbstractRepositoryConnector implements IAdaptable {

    /**
     * Used only to trace failures to deserialize revisions in hasTaskChanged.
     */
    private final Logger logger = LoggerFactory.getLogger(BridgeRepositoryConnector.class);

    /**
     * The artifact connector that every operation delegates to; set once in the constructor and
     * never null.
     */
    private final ArtifactConnector delegate;

    private final BridgeTaskDataHandler taskDataHandler;

    private final BridgeTaskAttachmentHandler taskAttachmentHandler;

    /**
     * Converts between task URLs, repository URLs and task ids, using the delegate.
     */
    private final UrlHandler urlHandler;

    /**
     * Defaults to a fresh factory and can be replaced through setLocationFactory.
     */
    private TaskRepositoryLocationFactory locationFactory = new TaskRepositoryLocationFactory();

    public BridgeRepositoryConnector(ArtifactConnector delegate) {
        // The delegate is checked before the handlers are built, so a null delegate fails here
        // with NullPointerException rather than inside a handler.
        this.delegate = Preconditions.checkNotNull(delegate);
        this.urlHandler = new UrlHandler(delegate);
        // The handlers receive this connector and are created once; the getters return these same
        // instances for the connector's lifetime.
        this.taskDataHandler = new BridgeTaskDataHandler(this);
        this.taskAttachmentHandler = new BridgeTaskAttachmentHandler(this);
    }

    public ArtifactConnector getArtifactConnector() {
        return delegate;
    }

    /**
     * Builds a new serializer on each call, bound to the given repository, because converting
     * between handles and ids depends on the repository.
     */
    public HandleSerializer getArtifactHandleSerializer(ArtifactRepository repository) {
        return new HandleSerializer(delegate, repository);
    }

    @Override
    public String getLabel() {
        return getArtifactConnector().getLabel();
    }

    /**
     * Creating new tasks is supported.
     */
    @Override
    public boolean canCreateNewTask(TaskRepository repository) {
        return true;
    }

    /**
     * Querying a repository from an id is not supported.
     */
    @Override
    public boolean canCreateTaskFromKey(TaskRepository repository) {
        return false;
    }

    @Override
    public String getConnectorKind() {
        return getArtifactConnector().getKind();
    }

    /**
     * These three URL and id conversions all go through the same url handler, which keeps them
     * consistent with each other.
     */
    @Override
    public @Nullable String getRepositoryUrlFromTaskUrl(String taskUrl) {
        return urlHandler.getRepositoryUrlFromTaskUrl(taskUrl);
    }

    @Override
    public @Nullable String getTaskIdFromTaskUrl(String taskUrl) {
        return urlHandler.getTaskIdFromTaskUrl(taskUrl);
    }

    @Override
    public String getTaskUrl(String repositoryUrl, String taskIdOrKey) {
        return urlHandler.getTaskUrl(repositoryUrl, taskIdOrKey);
    }

    @Override
    public boolean hasTaskChanged(TaskRepository taskRepository, ITask task, TaskData taskData) {
        // This callback gets no monitor, so a NullProgressMonitor is used. When authorization
        // fails, the task is reported as unchanged.
        IStatus status = checkAuthorization(new NullProgressMonitor(), taskRepository.getConnectorKind());
        if (!status.isOK()) {
            return false;
        }

        // Reads the revision stored by updateTaskFromTaskData; this key must match the key written
        // there character for character.
        final String oldRevisionValue = task.getAttribute("com.selvovo.artifacts.bridge.revision`");
        final String newRevisionValue = getRevisionValue(taskData);

        // A missing revision on either side counts as a change, which forces the task to be
        // refreshed.
        if (oldRevisionValue == null || newRevisionValue == null) {
            return true;
        }

        RevisionSerializer serializer = new RevisionSerializer();
        Revision oldRevision;
        try {
            oldRevision = serializer.deserialize(oldRevisionValue);
            Revision newRevision = serializer.deserialize(newRevisionValue);
            // The strings are compared after deserializing them, so two differently written
            // strings count as unchanged whenever they decode to equal revisions.
            return !Objects.equal(oldRevision, newRevision);
        } catch (ConnectorException e) {
            logger.trace("Failed to deserialize revision for {}: comparing {} to {}", task.getUrl(), oldRevisionValue,
                    newRevisionValue, e);
            // revision is malformed, task has changed
            return true;
        }
    }

    @Override
    public void updateTaskFromTaskData(TaskRepository taskRepository, ITask task, TaskData taskData) {
        // Applies the mapped attributes first, then rebuilds the task URL from the repository URL
        // and the task id.
        getTaskMapping(taskData).applyTo(task);
        task.setUrl(getTaskUrl(taskRepository.getUrl(), task.getTaskId()));

        // Only complete task data updates the stored revision and location. With partial data, the
        // values from the last full fetch stay in place.
        if (!taskData.isPartial()) {
            task.setAttribute("com.selvovo.artifacts.bridge.revision`", getRevisionValue(taskData));
            TaskAttribute locationAttr = taskData.getRoot().getMappedAttribute(
                    "com.selvovo.task.location");
            // A missing location attribute stores null, and getBrowserUrl then falls back to the
            // default browser URL.
            task.setAttribute("com.selvovo.task.location",
                    locationAttr != null ? locationAttr.getValue() : null);
        }

    }

    /**
     * Returns the raw string of the schema's REVISION attribute, or null when the task data has no
     * such mapped attribute.
     */
    private @Nullable String getRevisionValue(TaskData taskData) {
        TaskAttribute revisionAttribute = taskData.getRoot().getMappedAttribute(
                BridgeTaskSchema.getInstance().REVISION.getKey());
        if (revisionAttribute != null) {
            return revisionAttribute.getValue();
        }
        return null;
    }

    @Override
    public TaskData getTaskData(final TaskRepository repository, final String taskId,
            @Nullable IProgressMonitor progressMonitor) throws CoreException {
        // Policy.monitorFor returns a usable monitor even when the caller passes null.
        final IProgressMonitor monitor = Policy.monitorFor(progressMonitor);
        // An authorization failure is thrown as a CoreException carrying the status, whereas
        // hasTaskChanged only returns false.
        IStatus status = checkAuthorization(monitor, repository.getConnectorKind());
        if (!status.isOK()) {
            throw new CoreException(status);
        }

        // execute receives the artifact repository and service that ArtifactOperation resolves for
        // this task repository.
        return new ArtifactOperation<TaskData>(BridgeRepositoryConnector.this, repository, monitor) {
            @Override
            public TaskData execute(ArtifactRepository artifactRepository, ArtifactService artifactService) {
                // The task id is the serialized artifact handle, so deserializing it gives back
                // the handle to retrieve.
                ArtifactHandle handle = computeArtifactHandle(repository, artifactRepository, taskId);
                Artifact artifact = artifactService.retrieveArtifact(handle);

                // warm full cache here to ensure that list option's are refreshed.
                getListOptionsCacheWarmer().warmCache(artifactService, artifact.createWorkingCopy(), monitor);
                
                // Create TaskData
                TaskData taskData = createNewTaskData(repository, artifactRepository, handle);

                // Order matters here. The marshaller first creates the field attributes,
                // transitions are then added through the same marshaller, and the internal
                // artifact and schema scope attributes are added last.
                EntityMarshaller marshaller = adaptToTaskData(artifact, taskData, artifactService);

                applyTransitionsIfSupported(marshaller, artifact, artifactService);

                // Keeping the full serialized artifact lets toArtifact and getTaskRelations
                // rebuild it from the task data without another retrieval.
                applyArtifact(taskData, artifact);
                applySchemaScope(taskData, artifact, artifactService);
                return taskData;
            }

        }.run();
    }

    /**
     * Factory that subclasses can override; returns a new warmer on each call.
     */
    protected ListOptionsCacheWarmer getListOptionsCacheWarmer() {
        return new ListOptionsCacheWarmer();
    }

    /**
     * Accepts a PartialArtifact, so it also serves callers that hold only partial results. The
     * marshaller is returned so transitions can be added to it afterwards.
     */
    EntityMarshaller adaptToTaskData(PartialArtifact result, TaskData taskData, ArtifactService artifactService) {
        EntityMarshaller marshaller = new EntityMarshaller(result, taskData.getRoot(), artifactService);
        marshaller.apply();
        return marshaller;
    }

    void applyTransitionsIfSupported(EntityMarshaller marshaller, Artifact artifact, ArtifactService artifactService) {
        // Transitions are listed only when the capabilities for the artifact's schema scope report
        // support for them; otherwise the task data gets no transitions.
        if (getArtifactServiceCapabilities(artifactService, artifact).supportsTransitions()) {
            List<Transition> transitions = artifactService.listTransitions(artifact);
            marshaller.applyTransitions(transitions);
        }
    }

    void applyArtifact(TaskData taskData, Artifact artifact) {
        ArtifactSerializer serializer = ArtifactSerializer.instance(getArtifactConnector());
        // Stored under the same key that toArtifact reads; the two keys must stay in sync.
        TaskAttribute attribute = BridgeTaskDataHandler.createInternalAttribute(taskData,
                "com.selvovo.artifacts.bridge.artifact");
        String serialized = serializer.serialize(artifact);
        attribute.setValue(serialized);
    }

    void applySchemaScope(TaskData taskData, Artifact artifact, ArtifactService artifactService) {
        TaskAttribute attribute = BridgeTaskDataHandler.createInternalAttribute(taskData,
                "com.selvovo.artifacts.bridge.artifactSchemaScope");

        // Fills the service's schema scope with values copied from the artifact, one for each
        // field in the scope's schema, then marshals the scope into the internal attribute rather
        // than into the task root.
        ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();
        for (Field<?> field : scope.getSchema().getFields()) {
            copyAttribute(scope, artifact, field);
        }

        EntityMarshaller marshaller = new EntityMarshaller(scope, attribute, artifactService);
        marshaller.apply();
    }

    private <V> void copyAttribute(MutableEntity mutableEntity, Entity entity, Field<V> field) {
        // The artifact value is looked up by the scope field's template. A scope field that has no
        // template fails here with NullPointerException.
        mutableEntity.setAttribute(field, entity.getAttribute(Preconditions.checkNotNull(field.getFieldTemplate())));
    }

    /**
     * Load an Artifact from a TaskData.
     * 
     * @throws ConnectorException
     *             if no artifact is present with the given taskData.
     */
    public Artifact toArtifact(TaskData taskData) {
        TaskAttribute artifactAttribute = taskData.getRoot().getAttribute("com.selvovo.artifacts.bridge.artifact");
        // Without this attribute no artifact can be rebuilt, so a ConnectorException is thrown
        // that names the task id.
        if (artifactAttribute == null) {
            throw new ConnectorException(MessageFormat.format(
                    "The data for task \"{0}\" does not contain the expected artifact attribute", taskData.getTaskId()));
        }
        ArtifactSerializer artifactSerializer = ArtifactSerializer.instance(getArtifactConnector());
        // This assumes the stored value was serialized from a full Artifact, as applyArtifact
        // does.
        return artifactSerializer.deserialize(artifactAttribute.getValue());

    }

    protected TaskData createNewTaskData(TaskRepository repository, ArtifactRepository artifactRepository,
            ArtifactHandle handle) {
        // The id of the new task data is the serialized handle, produced by the same
        // repository-bound serializer that computeArtifactHandle uses to decode ids.
        String newTaskId = toTaskId(artifactRepository, handle);
        return new TaskData(getTaskDataHandler().getAttributeMapper(repository), getConnectorKind(),
                repository.getRepositoryUrl(), newTaskId);
    }

    protected ArtifactHandle computeArtifactHandle(TaskRepository repository, ArtifactRepository artifactRepository,
            String artifactId) {
        return getArtifactHandleSerializer(artifactRepository).deserialize(artifactId);
    }

    protected String toTaskId(ArtifactRepository repository, final ArtifactHandle artifactHandle) {
        return getArtifactHandleSerializer(repository).serialize(artifactHandle);
    }

    @Override
    public TaskMapper getTaskMapping(TaskData taskData) {
        // Returns a new mapper on each call, reading the given task data.
        return new BridgeTaskMapper(taskData);
    }

    @Override
    public @Nullable AbstractTaskAttachmentHandler getTaskAttachmentHandler() {
        return taskAttachmentHandler;
    }

    @Override
    public BridgeTaskDataHandler getTaskDataHandler() {
        return taskDataHandler;
    }

    protected AbstractBridgeCacheWarmingPolicy getCacheWarmingPolicy() {
        // The choice is read from a JVM system property on every call, so it can be changed
        // without reconfiguring the connector.
        if (shouldWarmCacheLazily()) {
            return new LazyBridgeCacheWarmingPolicy();
        } else {
            return new TypeSamplingBridgeCacheWarmingPolicy(this);
        }
    }

    protected boolean shouldWarmCacheLazily() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case; an
        // absent property or any other value selects the type-sampling policy.
        return Boolean.getBoolean("com.selvovo.artifacts.bridge.warm.cache.lazily");
    }

    @Override
    public IStatus performQuery(final TaskRepository repository, final IRepositoryQuery query,
            final TaskDataCollector collector, @Nullable final ISynchronizationSession session,
            final IProgressMonitor progressMonitor) {
        try {
            // Any CoreException from run, including a failure to build the repository, is turned
            // into its status in the catch below, so performQuery reports errors instead of
            // throwing them.
            return new ArtifactOperation<IStatus>(BridgeRepositoryConnector.this, repository, progressMonitor) {
                @Override
                public IStatus execute(ArtifactRepository artifactRepository, ArtifactService artifactService) {
                    final IProgressMonitor monitor = Policy.monitorFor(progressMonitor);
                    // Authorization is checked inside the operation, after the repository and
                    // service have been resolved.
                    IStatus status = checkAuthorization(progressMonitor, repository.getConnectorKind());
                    if (!status.isOK()) {
                        return status;
                    }
                    try {
                        SearchDefinition searchDefinition = new RepositoryQuerySerializer(artifactService)
                                .deserialize(query);
                        BridgeArtifactSearchResultVisitor visitor = new BridgeArtifactSearchResultVisitor(collector,
                                BridgeRepositoryConnector.this, repository, artifactRepository, monitor);
                        artifactService.search(searchDefinition, visitor);
                        // Cancelling during the search returns CANCEL_STATUS, but results already
                        // handed to the collector stay collected.
                        return monitor.isCanceled() ? Status.CANCEL_STATUS : Status.OK_STATUS;
                    } catch (SerializationException e) {
                        // The raw stored definition goes into the message, so the report shows
                        // which query could not be parsed.
                        String queryDefinition = query.getAttribute("com.selvovo.artifacts.bridge.query.definition");
                        return CoreExceptions.newRepositoryStatus(repository,
                                MessageFormat.format("Error deserializing search definition: {0}", queryDefinition), e);
                    }
                }
            }.run();
        } catch (final CoreException e) {
            return e.getStatus();
        }
    }

    @Override
    public void updateRepositoryConfiguration(final TaskRepository repository, IProgressMonitor monitor)
            throws CoreException {
        new RepositoryOperation<Void>(BridgeRepositoryConnector.this, repository, monitor) {
            @Override
            protected Void execute(ArtifactRepository artifactRepository, RepositoryService repositoryService) {
                // The cache is invalidated before warming, so the warming policy loads fresh data.
                // The configuration date is recorded before the warm runs.
                repositoryService.invalidateCache();
                repository.setConfigurationDate(new Date());

                getCacheWarmingPolicy().warm(repository, artifactRepository, monitor);
                // nothing() supplies the required Void result.
                return nothing();
            }
        }.run();
    }

    @Override
    public @Nullable Collection<TaskRelation> getTaskRelations(final TaskData taskData) {
        List<TaskRelation> relations = new ArrayList<TaskRelation>();
        // Depends on the artifact attribute stored by getTaskData; task data without it throws
        // ConnectorException.
        Artifact artifact = toArtifact(taskData);

        ArtifactRepository repository = toArtifactRepository(taskData.getAttributeMapper().getTaskRepository());
        // Checks the schema first because not every schema declares a parent field; a parent field
        // that is declared but empty adds no relation.
        if (artifact.getSchema().getField(ArtifactFields.PARENT_ARTIFACT) != null) {
            ArtifactLink parent = artifact.getAttribute(ArtifactFields.PARENT_ARTIFACT);
            if (parent != null) {
                String parentTaskId = toTaskId(repository, parent.getTarget());
                relations.add(TaskRelation.parentTask(parentTaskId));
            }
        }
        // The children field is found by its semantics rather than by a fixed template. When no
        // field matches, the result is null and no subtasks are added.
        Field<?> childrenField = FieldIterable.from(artifact.getSchema())
                .filter(FieldPredicates.withSemantics(StandardFieldSemantics.CHILD_ARTIFACTS)).toField();
        if (childrenField != null) {
            List<ArtifactLink> children = (List<ArtifactLink>) artifact.getAttributeChecked(childrenField);
            for (ArtifactLink child : children) {
                // Each child's link target is turned into a subtask id in the same id format that
                // getTaskData uses.
                String childTaskId = toTaskId(repository, child.getTarget());
                relations.add(TaskRelation.subtask(childTaskId));
            }
        }

        return relations;
    }

    public ArtifactRepository toArtifactRepository(final TaskRepository repository) throws ConnectorException {
        // Rejects a repository of another connector kind with an IllegalArgumentException whose
        // message names both the repository and this connector's kind.
        Preconditions.checkNotNull(repository);
        Preconditions.checkArgument(canHandle(repository), "%s does not belong to this connector %s", repository,
                getConnectorKind());

        ArtifactRepositoryBuilder builder = ArtifactRepository.builder(getArtifactConnector());
        try {
            // An unparsable URL is rethrown as ConnectorException, which validate and deleteTask
            // turn into a repository error.
            builder.location(repository.getUrl());
        } catch (IllegalArgumentException e) {
            throw new ConnectorException(NLS.bind("The URL \'\'{0}\'\' is invalid", repository.getUrl()), e);
        }
        // The repository ID property is copied only when it is set; it is keyed by the field
        // identity alone, without the bridge prefix.
        if (repository.getProperty(RepositoryFields.ID.getIdentity()) != null) {
            builder.setAttribute(RepositoryFields.ID, repository.getProperty(RepositoryFields.ID.getIdentity()));
        }

        ProxySettings p = getProxySettings(repository);
        if (p != null) {
            builder.proxySettings(p);
        }

        // Credentials are applied before the additional attributes, so a stored property for the
        // username field would overwrite the username. The password is excluded from that
        // overwrite by hasSerializedValue.
        applyCredentials(repository, builder);
        applyAdditionalAttributes(repository, builder);

        builder.label(repository.getRepositoryLabel());
        return builder.create();
    }

    private void applyAdditionalAttributes(TaskRepository repository, ArtifactRepositoryBuilder builder) {
        EntityValueSerializerRegistry serializerRegistry = new EntityValueSerializerRegistry(getArtifactConnector(),
                builder);
        // Iterates over the builder's schema, which comes from the delegate connector, so each
        // connector's own repository fields are picked up.
        for (Field<?> field : builder.getSchema().getFields()) {
            applyAttribute(serializerRegistry, builder, field, repository);
        }
    }

    private <V> void applyAttribute(EntityValueSerializerRegistry serializerRegistry,
            ArtifactRepositoryBuilder builder, Field<V> field, TaskRepository repository) {
        // the password is never read from a serialized value; it comes from the repository credentials
        if (!hasSerializedValue(field, repository)) {
            return;
        }
        // A null value, such as a secret that is absent from the credentials store, clears the
        // field instead of setting it.
        String value = getSerializedValue(field, repository);
        if (value != null) {
            // Each field's string is decoded by the serializer registered for that field.
            builder.setAttribute(field, serializerRegistry.getSerializer(field).deserialize(value, field));
        } else {
            builder.clearAttribute(field);
        }
    }

    private <V> String getBridgeAttributeKey(Field<V> field) {
        // For a field with identity "url" this yields
        // "com.selvovo.artifacts.bridge.repository.url". Repository properties and the credentials
        // store share this key.
        return new StringBuilder("com.selvovo.artifacts.bridge.repository.").append(field.getIdentity()).toString();
    }

    private boolean hasSerializedValue(Field<?> field, TaskRepository repository) {
        // True for secret fields, and for fields that have a prefixed repository property, except
        // the password template. A non-secret field with no property returns false and keeps
        // whatever value the builder already holds.
        if ((field.isSecret() || repository.hasProperty(getBridgeAttributeKey(field)))
                && field.getFieldTemplate() != RepositoryFields.PASSWORD) {
            return true;
        }
        return false;
    }

    private @Nullable <V> String getSerializedValue(Field<V> field, TaskRepository repository) {
        // Secret fields are never read from repository properties; they come from the credentials
        // store under the same prefixed key.
        if (field.isSecret()) {
            return getSecretFieldValue(repository, field);
        } else {
            return repository.getProperty(getBridgeAttributeKey(field));
        }
    }

    public String getSecretFieldValue(TaskRepository repository, Field<?> field) {
        // A missing entry yields the default, null.
        return getCredentialsStore(repository).get(getBridgeAttributeKey(field), null);
    }

    public void putSecretFieldValue(TaskRepository repository, Field<?> field, @Nullable String value) {
        // The final argument asks the store to encrypt the value.
        getCredentialsStore(repository).put(getBridgeAttributeKey(field), value, true);
    }

    protected ICredentialsStore getCredentialsStore(TaskRepository repository) {
        // Stores are keyed by the repository URL with its slashes stripped, so reads and writes
        // for one repository reach the same store.
        final String storeLocation = TaskRepositoryManager.stripSlashes(repository.getUrl());
        // When credentials are not persisted, an in-memory store under a "headless::" prefix holds
        // the secrets, kept apart from the persistent store for the same URL.
        if (!repository.shouldPersistCredentials()) {
            return InMemoryCredentialsStore.getStore(new StringBuilder("headless::").append(storeLocation).toString());
        }
        return LocationService.getDefault().getCredentialsStore(storeLocation);
    }

    private void applyCredentials(TaskRepository repository, ArtifactRepositoryBuilder builder) {
        // Only REPOSITORY credentials are used here; proxy credentials are read in
        // getProxySettings.
        AuthenticationCredentials authCredentials = repository.getCredentials(AuthenticationType.REPOSITORY);
        if (authCredentials != null) {
            // Username and password are each set only if the connector's repository schema
            // declares that field.
            if (builder.getSchema().getField(RepositoryFields.USERNAME) != null) {
                builder.username(authCredentials.getUserName());
            }
            if (builder.getSchema().getField(RepositoryFields.PASSWORD) != null) {
                builder.password(authCredentials.getPassword());
            }
        }
    }

    private @Nullable ProxySettings getProxySettings(TaskRepository repository) {
        boolean hasProxy = !Strings.isNullOrEmpty(repository
                .getProperty("org.eclipse.mylyn.tasklist.repositories.proxy.hostname"));
        // Returning null leaves proxy handling to the builder's default. This happens when the
        // default proxy is enabled or when no proxy hostname is set.
        if (repository.isDefaultProxyEnabled() || !hasProxy) {
            // Use default proxy settings
            return null;
        }
        URI proxyLocation = computeProxyLocation(repository);

        AuthenticationCredentials proxyCredentials = repository.getCredentials(AuthenticationType.PROXY);
        if (proxyCredentials != null) {
            String username = proxyCredentials.getUserName();
            String password = proxyCredentials.getPassword();
            // With proxy credentials the settings carry username and password; without them, only
            // the location.
            return ProxySettings.create(proxyLocation, username, password);
        }
        return ProxySettings.create(proxyLocation);
    }

    private URI computeProxyLocation(TaskRepository repository) {
        int port = computeProxyPort(repository);
        String fullLocation = repository.getProperty("org.eclipse.mylyn.tasklist.repositories.proxy.hostname");

        try {
            URI proxyLocation = new URI(fullLocation);

            String hostname;
            if (Strings.isNullOrEmpty(proxyLocation.getScheme())) {
                hostname = proxyLocation.getPath();
            } else {
                hostname = proxyLocation.getHost();
            }

            // Rebuilt from scheme, host and port only. A null scheme gives a URI without a scheme,
            // and a port of -1 means no port.
            return new URI(proxyLocation.getScheme(), null, hostname, port, null, null, null);
        } catch (URISyntaxException e) {
            throw new ConnectorException("Proxy hostname is invalid.", e);
        }
    }

    private int computeProxyPort(TaskRepository repository) {
        String portValue = repository.getProperty("org.eclipse.mylyn.tasklist.repositories.proxy.port");
        if (!Strings.isNullOrEmpty(portValue)) {
            try {
                // For example, "8080" gives 8080, while "80a" throws a ConnectorException.
                return Integer.valueOf(portValue);
            } catch (NumberFormatException e) {
                throw new ConnectorException("Port must be a valid integer.", e);
            }
        }

        // -1 is the java.net.URI value for an undefined port.
        return -1;
    }

    boolean canHandle(TaskRepository repository) {
        // The kinds are compared exactly, so case matters.
        return getConnectorKind().equals(repository.getConnectorKind());
    }

    public void validate(final TaskRepository repository, IProgressMonitor monitor) throws CoreException {
        try {
            ArtifactRepository artifactRepository = toArtifactRepository(repository);

            // Repository-level validation runs first. The repository service is asked to validate
            // only when that step finds no error.
            ValidationStatus validationStatus = new ValidationStatus();
            artifactRepository.validate(validationStatus);
            if (!validationStatus.isError()) {
                RepositoryService service = getRepositoryService(artifactRepository);
                validationStatus.merge(service.validate());
            }

            // Only error statuses throw; warnings pass without an exception.
            checkStatus(repository, validationStatus);
        } catch (ConnectorException e) {
            // A ConnectorException from building the repository or from the service is wrapped as
            // a repository error with the same message.
            throw CoreExceptions.newRepositoryError(repository, e.getMessage(), e);
        }
    }

    private void checkStatus(TaskRepository repository, ValidationStatus validationStatus) throws CoreException {
        if (validationStatus.isError()) {
            // An error that touches the username or password field becomes a login error; any
            // other error becomes a plain repository error.
            if (isCredentialsRelated(validationStatus)) {
                throw CoreExceptions.newRepositoryLoginError(repository, validationStatus.getMessage());
            }
            throw CoreExceptions.newRepositoryError(repository, validationStatus.getMessage());
        }
    }

    private boolean isCredentialsRelated(ValidationStatus validationStatus) {
        List<ValidationMessage> messages = validationStatus.getMessages();
        for (ValidationMessage validationMessage : messages) {
            List<Field<?>> affectedFields = validationMessage.getFields();
            for (Field<?> field : affectedFields) {
                FieldTemplate<?> fieldTemplate = field.getFieldTemplate();
                // Templates are compared by identity against the shared RepositoryFields
                // constants.
                if (RepositoryFields.USERNAME == fieldTemplate || RepositoryFields.PASSWORD == fieldTemplate) {
                    return true;
                }
            }
        }
        return false;
    }

    ArtifactService getArtifactService(ArtifactRepository artifactRepository) {
        return getArtifactConnector().getArtifactService(artifactRepository);
    }

    protected RepositoryService getRepositoryService(ArtifactRepository artifactRepository) {
        return getArtifactConnector().getRepositoryService(artifactRepository);
    }

    @Override
    public @Nullable Object getAdapter(@Nullable @SuppressWarnings("rawtypes") Class adapter) {
        if (adapter == RepositoryConnectorAdapter.class) {
            // Returns a new adapter on each request; any adapter type other than these two yields
            // null.
            return new BridgeRepositoryConnectorAdapter(this);
        } else if (adapter == RepositoryConnectorBranding.class) {
            return getBranding();
        } else {
            return null;
        }
    }

    public BridgeRepositoryConnectorBranding getBranding() {
        return new BridgeRepositoryConnectorBranding(this);
    }

    @Override
    public boolean canDeleteTask(TaskRepository repository, ITask task) {
        return true;
    }

    @Override
    public IStatus deleteTask(TaskRepository repository, ITask task, IProgressMonitor monitor) throws CoreException {
        try {
            ArtifactRepository artifactRepository = toArtifactRepository(repository);
            ArtifactHandle handle = computeArtifactHandle(repository, artifactRepository, task.getTaskId());
            // The task id is decoded to a handle the same way getTaskData decodes it, and that
            // artifact is then deleted through the service.
            getArtifactService(artifactRepository).deleteArtifact(handle);

            return Status.OK_STATUS;
        } catch (ConnectorException e) {
            throw CoreExceptions.newRepositoryError(repository, e.getMessage(), e);
        }
    }

    @Override
    public boolean canQuery(TaskRepository repository) {
        // Queries require support for search types
        return getArtifactConnector().getArtifactConnectorCapabilities().supportsSearchTypes();
    }

    /**
     * Determines whether the task data has a due date attribute.
     */
    @Override
    public boolean hasRepositoryDueDate(TaskRepository repository, ITask task, TaskData taskData) {
        // Checks only that the mapped attribute exists, not that it holds a value.
        if (taskData.getRoot().getMappedAttribute(TaskAttribute.DATE_DUE) != null) {
            return true;
        }
        return false;
    }

    /**
     * applyTransitionsIfSupported calls this to decide whether transitions are listed.
     */
    public ArtifactServiceCapabilities getArtifactServiceCapabilities(ArtifactService artifactService, Artifact artifact) {
        // Service capabilities are per schema scope: the artifact's scope, as the SDK takes it.
        return artifactService.getArtifactServiceCapabilities(ArtifactSchemaScopeProvider.getScope(artifactService,
                artifact));
    }

    /**
     * Returns the browser URL; no credentials are added to it.
     */
    @Override
    public @Nullable URL getAuthenticatedUrl(TaskRepository repository, IRepositoryElement element) {
        return getBrowserUrl(repository, element);
    }

    @Override
    public @Nullable URL getBrowserUrl(TaskRepository repository, IRepositoryElement element) {
        if (element instanceof ITask) {
            // Reads the location that updateTaskFromTaskData wrote from full task data.
            String location = ((ITask) element).getAttribute("com.selvovo.task.location");
            if (location != null) {
                try {
                    // A malformed location falls through to the superclass URL.
                    return new URL(location);
                } catch (MalformedURLException e) {
                    // suppress;
                }
            }
        }
        // Non-task elements, and tasks without a usable location, get the default browser URL.
        return super.getBrowserUrl(repository, element);
    }

    public IStatus checkAuthorization(IProgressMonitor monitor, String connectorKind) {
        // The connector kind doubles as the license feature id.
        final String featureId = connectorKind;
        AbstractAuthenticator authenticator = getAuthenticator();
        // Only kinds with this prefix are license-checked. A missing authenticator, or a feature
        // that is authorized, gives OK_STATUS.
        if (featureId.startsWith("com.selvovo.connector") && authenticator != null
                && authenticator.isNotAuthorized(featureId, monitor)) {
            return getAuthorizationStatus(authenticator, monitor);
        }
        return Status.OK_STATUS;
    }

    private IStatus getAuthorizationStatus(AbstractAuthenticator authenticator, IProgressMonitor monitor) {
        // If the user is authorized in general but not for this feature, the message names the
        // connector; otherwise the authenticator's own validation message is used. Both cases are
        // warnings with code 7.
        if (authenticator.isAuthorized(monitor)) {
            return new RepositoryStatus(
                    IStatus.WARNING,
                    "com.selvovo.artifacts.bridge",
                    7,
                    MessageFormat.format("The {0} connector is not enabled in your license.", //$NON-NLS-1$
                            getLabel()));
        } else {
            return new RepositoryStatus(IStatus.WARNING, "com.selvovo.artifacts.bridge", 7,
                    authenticator.getValidationStateMessage());
        }
    }

    protected @Nullable AbstractAuthenticator getAuthenticator() {
        // Overridable so subclasses can supply another authenticator; a null result turns the
        // license check off.
        return AuthenticationUtil.getAuthenticator();
    }

    @Override
    public String toString() {
        // Only the delegate's kind appears in the text.
        return MoreObjects.toStringHelper(BridgeRepositoryConnector.class).add("kind", //$NON-NLS-1$
                delegate.getKind()).toString();
    }

    public TaskRepositoryLocationFactory getLocationFactory() {
        return locationFactory;
    }

    /**
     * The given factory replaces the current one as is, with no null check.
     */
    public void setLocationFactory(TaskRepositoryLocationFactory locationFactory) {
        this.locationFactory = locationFactory;
    }
}
