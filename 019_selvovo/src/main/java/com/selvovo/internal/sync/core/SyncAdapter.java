/*
 * Wraps a Mylyn repository connector, reached through a RepositoryConnectorAdapter, so that sync
 * code can read and write tasks and schema data as SyncItem values. Many public operations first
 * refuse to run against a repository that the RepositoryAccessManager has on blackout. They then
 * call the connector, turn any CoreException into a SyncException and, when the failure looks like
 * an authentication error, put the responsible repository on blackout before rethrowing. Writing
 * goes through putSyncItem, which submits task data in SubmitJob runs from the job factory, sends
 * pending comments one per submission and posts new attachments only once nothing else is pending.
 * Reading builds SyncItem values from TaskData, loading comments on request and always loading
 * attachment descriptors whose content is fetched lazily.
 */
package com.selvovo.internal.sync.core;

import static com.google.common.base.Optional.fromNullable;
import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.selvovo.sync.core.util.StringUtil.areURLsEqual;
import static com.selvovo.sync.core.util.SyncLogUtil.logIdentity;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.ExternalLinkMapper;
import com.selvovo.commons.tasks.core.PersonSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.commons.tasks.core.TaskSchemaField;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.commons.tasks.core.TaskSchemaScopeDefinition;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.sync.core.schema.RepositorySchema;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.internal.sync.core.util.SyncAttachmentSource;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.util.StringUtil;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.RepositoryPerson;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskDataHandler;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.sync.SubmitJob;
import org.eclipse.osgi.util.NLS;

/**
 * Adapter for task repository connectors.
 * <p>
 * The responsibilities of this adapter are as follows:
 * <ul>
 * <li>Initiates all access to the underlying {@link RepositoryConnectorAdapter}.</li>
 * <li>Manages credentials exceptions from task operations, such that repositories can be blacked out when credentials
 * fail.</li>
 * <li>Adapts {@link ITask} and equivalent repository-specific information into {@link SyncItem} values.</li>
 * </ul>
 * It does not:
 * <ul>
 * <li>Has an understanding of how to map a server repository/connector tuple into a server based endpoint.</li>
 * </ul>
 * 
 */
@SuppressWarnings("restriction")
public class SyncAdapter {
    private static final Logger logger = Logger.getLogger(SyncAdapter.class);

    /**
     * Every connector-specific call goes through this adapter, either directly or through the raw
     * Mylyn connector it exposes.
     */
    private final RepositoryConnectorAdapter connectorAdapter;
    /**
     * Source of repositories, local tasks and locally stored task data; putSyncItem and
     * getTaskData also create tasks and add them to it.
     */
    private final Tasks tasks;
    /**
     * Holds the blackout state shared by all calls: checkForRepositoryBlackout reads it before
     * connector work, and checkForAuthenticationError writes it after an authentication failure.
     */
    private final RepositoryAccessManager repositoryAccessManager;
    /**
     * Builds the SubmitJob wrappers that putSyncItem schedules and joins for each submission
     * round.
     */
    private final SyncTaskJobFactory syncTaskJobFactory;

    // repository status codes that are treated as authentication failures
    static final int[] AUTH_ERROR_CODES = new int[] { 12, 3, 13 };

    /**
     * All four collaborators are required; checkNotNull throws NullPointerException on any null
     * argument, so a half-built adapter cannot exist.
     */
    public SyncAdapter(RepositoryConnectorAdapter connectorAdapter, Tasks tasks,
            RepositoryAccessManager repositoryAccessManager, SyncTaskJobFactory syncTaskJobFactory) {
        this.connectorAdapter = checkNotNull(connectorAdapter);
        this.tasks = checkNotNull(tasks);
        this.repositoryAccessManager = checkNotNull(repositoryAccessManager);
        this.syncTaskJobFactory = checkNotNull(syncTaskJobFactory);
    }

    @VisibleForTesting
    public RepositoryConnectorAdapter getConnectorAdapter() {
        return connectorAdapter;
    }

    /**
     * The raw Mylyn connector, used where the adapter has no wrapper method, such as task data
     * handlers, attachment handlers and URL parsing.
     */
    private AbstractRepositoryConnector getRepositoryConnector() {
        return getConnectorAdapter().getConnector();
    }

    /**
     * Straight delegation with no blackout check and no authentication handling; CoreException
     * reaches the caller unchanged.
     */
    public Map<String, String> getProjects(TaskRepository taskRepository, IProgressMonitor monitor)
            throws CoreException {
        return getConnectorAdapter().getProjects(taskRepository, monitor);
    }

    public boolean hasProjects() {
        return getConnectorAdapter().hasProjects();
    }

    /**
     * Uses the pattern shared by most repository calls here: reject a blacked-out repository
     * before contacting it, delegate, and on CoreException build an ERR_CONNECTOR SyncException
     * that may blacklist the repository before it is thrown.
     */
    public TaskSchemaScopeDefinition getTaskSchemaScopeDefinition(TaskRepository repository) throws SyncException {
        checkNotNull(repository);
        checkForRepositoryBlackout(repository);
        try {
            return getConnectorAdapter().getTaskSchemaScopeDefinition(repository);
        } catch (CoreException e) {
            SyncException se = new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Error_Getting_Schema_Definition, repository.getUrl(),
                            e.getMessage()) }));
            // The repository's own URL is only a fallback; a URL carried by the exception's status
            // takes precedence in checkForAuthenticationError.
            checkForAuthenticationError(se, fromNullable(repository.getRepositoryUrl()));
            throw se;
        }
    }

    /**
     * Returns the {@link TaskData} representation of the given ITask. This method always fetches this data from the
     * server, and should be used with caution.
     */
    public TaskData getTaskDataFromRepository(ITask task) throws SyncException {
        // getTaskRepository throws ERR_INTERNAL when the task's repository is not in the task
        // list, so this line fails before any blackout check in that case.
        checkForRepositoryBlackout(getTaskRepository(task));
        TaskRepository taskRepository = getTaskRepository(task);

        // The outer try sees every SyncException raised inside, including the one built from the
        // CoreException below, so the authentication check runs for all failures of this call.
        try {

            AbstractRepositoryConnector connector = getRepositoryConnector();

            try {
                // Goes to the server through the connector on every call, bypassing locally stored
                // task data, and uses the shared background monitor rather than a caller-supplied
                // one.
                return connector.getTaskData(taskRepository, task.getTaskId(), SyncUtils.getBackgroundMonitor());
            } catch (CoreException e) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                        new String[] { NLS.bind(Messages.SyncAdapter_Connector_Error_For_Task,
                                new String[] { taskRepository.getUrl(), task.getHandleIdentifier(), e.getMessage() }) }));
            }
        } catch (SyncException e) {
            checkForAuthenticationError(e, fromNullable(taskRepository.getRepositoryUrl()));
            throw e;
        }
    }

    /**
     * Unlike the other getTaskData overloads, this one passes the project through to the adapter,
     * for connectors that need it to locate a task.
     */
    public TaskData getTaskData(TaskRepository repository, String project, String taskId, IProgressMonitor monitor)
            throws SyncException {
        checkNotNull(repository);
        checkForRepositoryBlackout(repository);
        try {
            try {
                return getConnectorAdapter().getTaskData(repository, project, taskId, monitor);
            } catch (CoreException e) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                        new String[] { NLS.bind(Messages.SyncAdapter_Connector_Error_For_Task,
                                new String[] { repository.getUrl(), taskId, e.getMessage() }) }));
            }
        } catch (SyncException e) {
            checkForAuthenticationError(e, fromNullable(repository.getRepositoryUrl()));
            throw e;
        }
    }

    /**
     * Looks the repository up by the task's own connector kind and URL rather than by this
     * adapter's connector kind.
     */
    private TaskRepository getTaskRepository(ITask task) throws SyncException {
        TaskRepository taskRepository = tasks.getRepository(task.getConnectorKind(), task.getRepositoryUrl());
        if (taskRepository == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                    NLS.bind(Messages.SyncAdapter_Could_Not_Find_Task_Repository_For_Task, task)));
        }
        return taskRepository;
    }

    /**
     * Builds a schema from locally stored task data of the given tasks. Tasks from other
     * repositories, tasks with a non-OK status and tasks without data are skipped silently;
     * per-task read failures and support mismatches are added to warningsGenerated instead of
     * aborting. Returns null if the monitor is cancelled and throws ERR_NO_TASKS_FOR_SCHEMA when
     * no task was accepted by the builder.
     */
    public RepositorySchema generateSchema(TaskRepository repository, RepositorySchemaId schemaId,
            Collection<ITask> schemaInput, IProgressMonitor monitor, List<IStatus> warningsGenerated)
            throws SyncException {
        checkNotNull(repository);
        checkNotNull(schemaId);
        checkNotNull(schemaInput);
        checkNotNull(warningsGenerated);
        // One unit of work per input task, matched by the single worked(1) call in each loop pass.
        monitor.beginTask(Messages.SyncAdapter_Generating_Schema, schemaInput.size());

        // The builder receives this adapter, so schema building may call back into it while tasks
        // are added.
        RepositorySchema.Builder schemaBuilder = new RepositorySchema.Builder(this, repository.getUrl(),
                schemaId.getScope());
        // Cleared only when the builder accepts a task's data, so skipped or rejected tasks never
        // count toward a usable schema.
        boolean noTaskData = true;
        for (ITask task : schemaInput) {
            if (monitor.isCanceled()) {
                // The caller must handle null here; nothing built so far is returned and the
                // monitor is left without a done call.
                return null; // cancelled
            }
            // Counted before the skip checks, so skipped tasks still advance progress and the
            // total matches schemaInput.size().
            monitor.worked(1);
            // URLs are compared through areURLsEqual rather than String.equals, so equivalent
            // forms of the same repository URL still match.
            if (!areURLsEqual(repository.getUrl(), task.getRepositoryUrl())) {
                continue;
            }
            // Requires every input task to be an AbstractTask; any other ITask implementation
            // fails here with ClassCastException.
            IStatus taskStatus = ((AbstractTask) task).getStatus();
            if (taskStatus != null && !taskStatus.isOK()) {
                continue;
            }
            try {
                TaskData taskData = tasks.getTaskData(task);
                // A task never synchronized locally has no stored data; it is skipped without a
                // warning.
                if (taskData == null) {
                    // data unavailable for this task, skip it
                    continue;
                }
                try {
                    // Attachment and comment support are only gathered from tasks whose data the
                    // builder accepted.
                    if (schemaBuilder.addTaskData(getTaskSchemaScope(taskData), taskData)) {
                        noTaskData = false;

                        // A false result means this task's attachment support disagrees with what
                        // was already collected; the schema still builds and the caller is told
                        // through a warning naming the task and repository.
                        if (!schemaBuilder.addAttachmentSupport(getAttachmentSupport(taskData))) {
                            warningsGenerated.add(new Status(IStatus.WARNING, "com.selvovo.sync.core", NLS.bind(
                                    Messages.SyncAdapter_MismatchedAttachentSupport, task.getHandleIdentifier(),
                                    task.getRepositoryUrl())));
                        }
                        // Same handling as attachment support: a disagreement becomes a warning
                        // and the loop continues.
                        if (!schemaBuilder.addCommentSupport(getCommentSupport(taskData))) {
                            warningsGenerated.add(new Status(IStatus.WARNING, "com.selvovo.sync.core", NLS.bind(
                                    Messages.SyncAdapter_MismatchedCommentSupport, task.getHandleIdentifier(),
                                    task.getRepositoryUrl())));
                        }
                    }
                } catch (RuntimeException e) {
                    // A runtime failure while reading one task's data costs only that task; its
                    // message is kept in the warning and the remaining tasks are still processed.
                    warningsGenerated.add(new Status(IStatus.WARNING, "com.selvovo.sync.core", NLS.bind(
                            Messages.SyncAdapter_SchemaErrorFromReadingTaskData, new String[] {
                                    task.getHandleIdentifier(), task.getRepositoryUrl(), e.getMessage() })));
                }
            } catch (CoreException e) {
                // Failure to read the locally stored data for this task is reported the same way
                // as a runtime failure above.
                warningsGenerated.add(new Status(IStatus.WARNING, "com.selvovo.sync.core", NLS.bind(
                        Messages.SyncAdapter_SchemaErrorFromReadingTaskData, new String[] { task.getHandleIdentifier(),
                                task.getRepositoryUrl(), e.getMessage() })));
            }
        }
        // Person support is read once per repository after the loop, so a connector failure here
        // surfaces before the ERR_NO_TASKS_FOR_SCHEMA check.
        schemaBuilder.addPersonSupport(getPersonSupport(repository));
        if (noTaskData) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_NO_TASKS_FOR_SCHEMA, repository.getUrl()));
        }
        // Reached only on the success path; both the cancellation return and the no-data exception
        // leave the monitor unfinished.
        monitor.done();
        return schemaBuilder.build();
    }

    public String getStandardAttributeKey(TaskAttribute attribute) {
        return getConnectorAdapter().getStandardAttributeKey(attribute);
    }

    /**
     * No blackout check and no authentication handling: a CoreException only becomes an
     * ERR_CONNECTOR SyncException naming the repository URL and task id.
     */
    public String getItemType(TaskData taskData) throws SyncException {
        try {
            return getConnectorAdapter().getItemType(taskData);
        } catch (CoreException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Error_Getting_ItemType, new String[] {
                            taskData.getRepositoryUrl(), taskData.getTaskId(), e.getMessage() }) }));
        }
    }

    /**
     * Same wrapping as getItemType, with its own message; the repository is never put on blackout
     * from here.
     */
    public String getProject(TaskData taskData) throws SyncException {
        try {
            return getConnectorAdapter().getProject(taskData);
        } catch (CoreException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Error_Getting_Project, new String[] {
                            taskData.getRepositoryUrl(), taskData.getTaskId(), e.getMessage() }) }));
        }
    }

    /**
     * The repository is resolved from the task data's URL using this adapter's connector kind, so
     * task data from a repository of another kind fails with ERR_CONFIGURATION.
     */
    public TaskSchemaScope getTaskSchemaScope(TaskData taskData) throws SyncException {
        TaskRepository repository = getTaskRepositoryFromRepositoryUrl(taskData.getRepositoryUrl());
        checkForRepositoryBlackout(repository);
        try {
            return getConnectorAdapter().getTaskSchemaScope(repository, taskData);
        } catch (CoreException e) {
            SyncException se = new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Error_Getting_Schema_Scope, new String[] {
                            taskData.getRepositoryUrl(), taskData.getTaskId(), e.getMessage() }) }));
            checkForAuthenticationError(se, fromNullable(repository.getRepositoryUrl()));
            throw se;
        }
    }

    /**
     * Reads support from the item's current task data, which putSyncItem replaces after each
     * submission.
     */
    public CommentSupport getCommentSupport(SyncItem syncItem) throws SyncException {
        return getCommentSupport(syncItem.getTaskData());
    }

    /**
     * No blackout check, but a CoreException still goes through the authentication check using the
     * task data's repository URL.
     */
    public CommentSupport getCommentSupport(TaskData taskData) throws SyncException {
        try {
            return getConnectorAdapter().getCommentSupport(taskData);
        } catch (CoreException e) {
            SyncException se = new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Error_Getting_Comment_Support, new String[] {
                            taskData.getRepositoryUrl(), taskData.getTaskId(), e.getMessage() }) }));
            checkForAuthenticationError(se, fromNullable(taskData.getRepositoryUrl()));
            throw se;
        }
    }

    /**
     * Called once per generateSchema run; a CoreException here goes through the authentication
     * check keyed on repository.getUrl().
     */
    public PersonSupport getPersonSupport(TaskRepository repository) throws SyncException {
        try {
            return getConnectorAdapter().getPersonSupport(repository);
        } catch (CoreException e) {
            SyncException se = new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind("Error retrieving comment support from task repository \"{0}\"",
                            repository.getUrl()) }));
            // This fallback uses getUrl() while most other methods use getRepositoryUrl().
            checkForAuthenticationError(se, fromNullable(repository.getUrl()));
            throw se;
        }
    }

    /**
     * New items are rejected with IllegalArgumentException before the connector is consulted.
     */
    public AttachmentSupport getAttachmentSupport(SyncItem syncItem) throws SyncException {
        if (syncItem.isNew()) {
            throw new IllegalArgumentException("Cannot get attachment support from new item");
        }
        return getAttachmentSupport(syncItem.getTaskData());
    }

    public AttachmentSupport getAttachmentSupport(TaskData taskData) throws SyncException {
        try {
            return getConnectorAdapter().getAttachmentSupport(taskData);
        } catch (CoreException e) {
            SyncException se = new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Error_Getting_Attachment_Support, new String[] {
                            taskData.getRepositoryUrl(), taskData.getTaskId(), e.getMessage() }) }));
            checkForAuthenticationError(se, fromNullable(taskData.getRepositoryUrl()));
            throw se;
        }
    }

    public TimeWorkedSupport getTimeWorkedSupport() {
        return getConnectorAdapter().getTimeWorkedSupport();
    }

    /**
     * Pure URL building with no repository lookup or blackout check; a null argument throws
     * NullPointerException.
     */
    public String getTaskUrl(String repositoryUrl, String taskId) {
        return getConnectorAdapter().getTaskUrl(checkNotNull(repositoryUrl), checkNotNull(taskId));
    }

    /**
     * Guarded like the other repository calls: blackout check first, authentication check on
     * connector failure.
     */
    public String getBrowsableTaskUrl(TaskRepository repository, String taskId, IProgressMonitor monitor)
            throws SyncException {
        checkNotNull(repository);
        checkNotNull(taskId);
        checkForRepositoryBlackout(repository);

        try {
            return getConnectorAdapter().getBrowsableTaskUrl(repository, taskId, monitor);
        } catch (CoreException e) {
            SyncException se = new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Connector_Error_For_Task, new String[] {
                            repository.getUrl(), taskId, e.getMessage() }) }));
            checkForAuthenticationError(se, fromNullable(repository.getRepositoryUrl()));
            throw se;
        }
    }

    /**
     * Works from task data alone, so there is no blackout check and no authentication handling
     * here.
     */
    public String getBrowsableTaskUrl(TaskData taskData) throws SyncException {
        checkNotNull(taskData);
        try {
            return getConnectorAdapter().getBrowsableTaskUrl(taskData);
        } catch (CoreException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Connector_Error_For_Task, new String[] {
                            taskData.getRepositoryUrl(), taskData.getTaskId(), e.getMessage() }) }));
        }
    }

    /**
     * Returns whatever the adapter parses; getTask and getTaskData treat a null id as "no such
     * task".
     */
    public String getTaskIdFromTaskUrl(String itemUrl) {
        return getConnectorAdapter().getTaskIdFromTaskUrl(checkNotNull(itemUrl));
    }

    public String getRepositoryUrlFromTaskUrl(String itemUrl) {
        return getConnectorAdapter().getRepositoryUrlFromTaskUrl(checkNotNull(itemUrl));
    }

    /**
     * Builds fresh task data from the strategy's scope, so the resulting item has no item URL and
     * no backing task until putSyncItem submits it.
     */
    public SyncItem createSyncItem(TaskSyncStrategyMetadata metadata) throws SyncException {
        TaskData taskData = createTaskData(metadata);

        // itemUrl is null, so this is an unsaved item
        return createSyncItem(taskData, null, metadata.isSyncIncomingComments(), metadata.getCommentContentType());
    }

    /**
     * 
     * @param itemUrl
     *            null if this is an unsaved item (no backing Mylyn task).
     */
    public @NonNull
    SyncItem createSyncItem(@NonNull TaskData taskData, @Nullable String itemUrl, boolean includeComments,
            @Nullable MediaType commentContentType) throws SyncException {
        // Comments are loaded only when includeComments is true, and then commentContentType is
        // mandatory; the checkArgument throws IllegalArgumentException for includeComments true
        // with a null type.
        checkNotNull(taskData);
        checkArgument(!includeComments || commentContentType != null);
        SyncItem syncItem = new SyncItem(this, taskData, itemUrl, includeComments);

        // Comments are read before attachments; both come from the same task data the SyncItem was
        // built with.
        if (includeComments) {
            updateCommentsFromTaskData(commentContentType, syncItem);
        }
        // Attachments are always loaded, even without comments; this resolves the repository from
        // the task data URL and fails with ERR_CONFIGURATION if none matches.
        updateAttachmentsFromTaskData(syncItem);
        return syncItem;
    }

    /**
     * Only the presence of the system property below is checked, and it decides whether attachment
     * posting is skipped on this put.
     */
    public String putSyncItemNoAttachments(String repositoryUrl, SyncItem syncItem, Set<TaskAttribute> changed)
            throws SyncException {
        if (skipAttachmentsOnSecondSubmissionDuringCreation()) {
            return putSyncItem(repositoryUrl, syncItem, changed, true);
        }
        return putSyncItem(repositoryUrl, syncItem, changed);
    }

    private boolean skipAttachmentsOnSecondSubmissionDuringCreation() {
        // The property's value is ignored; setting it to anything turns attachment posting off for
        // putSyncItemNoAttachments.
        if (System.getProperty("skipAttachmentsOnSecondSubmissionDuringCreation") != null) {
            return true;
        }
        return false;
    }

    /**
     * Public entry point that always posts new attachments once submission rounds finish.
     */
    public String putSyncItem(String repositoryUrl, SyncItem syncItem, Set<TaskAttribute> changed)
            throws SyncException {
        return putSyncItem(repositoryUrl, syncItem, changed, false);
    }

    /**
     * Loops until the item has a URL and no pending changes. Each round submits the task data with
     * the pending changed attributes, adds a newly created task to the task list, re-reads task
     * data and queues the next unsent comment. Example: a new item with two new comments on a
     * connector that cannot take comments on creation needs three submissions, the create, then
     * one per comment, before attachments are posted and the URL is returned.
     */
    private String putSyncItem(String repositoryUrl, SyncItem syncItem, Set<TaskAttribute> changed,
            boolean skipAttachments) throws SyncException {
        // Resolving the repository may fail with ERR_CONFIGURATION; that happens before the try,
        // so such a failure never reaches the authentication check.
        TaskRepository taskRepository = getTaskRepositoryFromRepositoryUrl(repositoryUrl);
        checkForRepositoryBlackout(taskRepository);

        try {
            // A private copy, so the caller's set is never modified and a null set is treated as
            // empty.
            Set<TaskAttribute> newChanged = new HashSet<TaskAttribute>();
            if (changed != null) {
                newChanged.addAll(changed);
            }
            // Null for an unsaved item; set from the created task's URL after the first submission
            // round.
            String itemUrl = syncItem.getItemUrl();
            TaskData taskData = syncItem.getTaskData();
            ITask task = null;
            String taskId = taskData.getTaskId();
            // Passed to setTaskRead after every submission; it stays false when the task data is
            // new.
            boolean previousReadState = false; // default is false

            // Only existing task data can have a local task to look up; new data always gets a
            // freshly created task below.
            if (!taskData.isNew()) {
                task = tasks.getTask(taskRepository, taskId);
            }

            // Also covers existing task data whose task is missing from the local task list.
            if (task == null) {

                logger.debug("Creating new task.");
                task = tasks.createTask(taskRepository, taskData.getTaskId());
            }

            if (!taskData.isNew()) {
                // can set the read state this way only when old.
                previousReadState = task.getSynchronizationState().equals(ITask.SynchronizationState.SYNCHRONIZED);
            }

            // add new comments to task data
            computeNewComments(taskRepository, syncItem, newChanged);

            // repeat until changed is empty.
            while (true) {
                // The only way out of the loop without an exception: the item must exist remotely
                // and nothing may be pending.
                if (newChanged.isEmpty() && itemUrl != null) {
                    // Used for the second submission during creation when the system property is
                    // set; attachments then wait for a later put.
                    if (skipAttachments) {
                        logger.debug("Skipping attachments on this put");
                        return itemUrl;
                    }
                    // attachments are only posted once the item exists and has no pending changes
                    logger.debug("Checking attachments");
                    // Attachments go through the attachment handler, not the submit job, so they
                    // are only sent against an existing task.
                    postNewAttachments(taskRepository, task, syncItem);
                    return itemUrl;
                }

                // post data
                logger.debug("Submitting task: " + logIdentity(task));
                // An empty change set is passed as null, which is the case on the first round for
                // a new item with no queued comment.
                SyncTaskJobFactory.WrapperJob<SubmitJob> job = syncTaskJobFactory.createSubmitTaskJob(
                        getRepositoryConnector(), taskRepository, task, taskData,
                        newChanged.isEmpty() ? null : newChanged);
                // Schedule and join make each submission synchronous; the next round needs this
                // one's result and the refreshed task data.
                job.schedule();
                try {
                    job.join();
                } catch (InterruptedException e) {
                    // An interrupted wait is reported as ERR_INTERNAL; the submission job itself
                    // may still be running.
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
                            Messages.SyncAdapter_Interrupted_Waiting_For_Task_Data_Submission));
                }

                // Throws on a failed submission; otherwise the task returned by the job replaces
                // the local reference, since creating a task can yield a different task object.
                task = handleSubmitJobResult(job.getWrappedJob(), taskRepository, syncItem);
                // Restores the read state recorded before the put, so the sync's own submission
                // does not mark the task as changed.
                tasks.setTaskRead(task, previousReadState);

                // Cleared before computeNewComments refills it, so attributes from the finished
                // round are never resubmitted.
                newChanged.clear();
                // taskData is replaced below, so this branch applies only when the data just
                // submitted was new, which is the first round of a create.
                if (taskData.isNew()) {
                    logger.debug("Adding to task list " + logIdentity(task));
                    tasks.addTask(task);
                    // The task list's URL for the created task becomes the item URL that is
                    // returned and that later rounds use.
                    itemUrl = task.getUrl();
                }
                // Runs every round, so even an existing item gets its URL written back.
                syncItem.setItemUrl(itemUrl);

                // get new TaskData since we may have a new one
                taskData = getTaskData(itemUrl);
                syncItem.setTaskData(taskData);
                // Queues at most one more comment, since updateTaskDataFromComments returns a
                // singleton set or null.
                computeNewComments(taskRepository, syncItem, newChanged);
            }
        } catch (SyncException e) {
            // Authentication failures from any round, including submission failures from
            // handleSubmitJobResult, may put the repository on blackout.
            checkForAuthenticationError(e, fromNullable(taskRepository.getRepositoryUrl()));
            throw e;
        }
    }

    /**
     * process the result of a submit job. This method may throw an exception.
     * 
     * 
     * @param submitJob
     *            the submit job that ran
     * @param taskRepository
     *            task repository
     * @param syncItem
     *            the items being submitted
     * @return resolved task
     * @throws SyncException
     *             if the result wasn't OK
     */
    private ITask handleSubmitJobResult(SubmitJob submitJob, TaskRepository taskRepository, SyncItem syncItem)
            throws SyncException {
        // The job's own result is preferred, but a successful result is replaced by the job's
        // status when one is set, so a connector-reported failure inside a finished job is not
        // lost.
        IStatus status = submitJob.getResult();
        if (status.isOK() && submitJob.getStatus() != null) {
            status = submitJob.getStatus();
        }
        if (!status.isOK()) {
            // When a create fails after the repository assigned an id, the item URL is still
            // recorded so the caller can tell the task may exist remotely.
            if (syncItem.getItemUrl() == null) {
                // we may have the task id, try to pass that information up to
                // the caller
                RepositoryResponse repositoryResponse = submitJob.getResponse();
                if (repositoryResponse != null) {
                    String taskId = repositoryResponse.getTaskId();
                    // An empty task id in the response is ignored and the item URL stays null.
                    if (!Strings.isNullOrEmpty(taskId)) {
                        syncItem.setItemUrl(getTaskUrl(taskRepository.getRepositoryUrl(), taskId));
                    }
                }
            }
            // A SyncStatus is rethrown as is, keeping its code and repository URL.
            if (status instanceof SyncStatus) {
                throw new SyncException((SyncStatus) status);
            } else {
                // When a RepositoryStatus can be found in the status, the original status is kept
                // as a CoreException cause so isAuthenticationError and getRepositoryUrlFromStatus
                // can inspect it.
                RepositoryStatus repositoryStatus = StatusUtils.getRepositoryStatusFrom(status);
                if (repositoryStatus != null) {
                    // make the exception, wrapping the status as the cause
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR,
                            new CoreException(status), new String[] { status.getMessage() }));
                } else {
                    // Any other failure becomes ERR_INTERNAL, carrying the status's own exception
                    // as the cause.
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, status.getException(),
                            new String[] { status.getMessage() }));
                }
            }
        }
        // Reached only for an OK status.
        return submitJob.getTask();
    }

    /**
     * Adds comment attributes to the pending change set only for items with comments enabled;
     * otherwise the set is left as it is.
     */
    private void computeNewComments(TaskRepository taskRepository, SyncItem syncItem, Set<TaskAttribute> newChanged)
            throws SyncException {
        if (syncItem.isCommentsEnabled()) {
            Set<TaskAttribute> commentAttributes = updateTaskDataFromComments(taskRepository, syncItem);
            if (commentAttributes != null && !commentAttributes.isEmpty()) {
                newChanged.addAll(commentAttributes);
            }
        }
    }

    /**
     * Get TaskData for an itemUrl
     * 
     * @return TaskData or <code>null</code> if the task cannot be found
     */
    public @Nullable
    TaskData getTaskData(@NonNull String itemUrl, @NonNull RefreshPolicy refreshPolicy) throws SyncException {
        // Both arguments are required; the repository lookup below can also fail with
        // ERR_CONFIGURATION, and that happens before the blackout check and outside the
        // authentication handling.
        checkNotNull(itemUrl);
        checkNotNull(refreshPolicy);
        TaskRepository taskRepository = getTaskRepositoryFromTaskUrl(itemUrl);
        checkForRepositoryBlackout(taskRepository);

        try {
            AbstractRepositoryConnector connector = getRepositoryConnector();
            String repositoryUrl = connector.getRepositoryUrlFromTaskUrl(itemUrl);

            // A URL that the connector maps to no repository, or to a repository whose URL differs
            // under areURLsEqual, yields null rather than an exception.
            if (repositoryUrl == null || !areURLsEqual(repositoryUrl, taskRepository.getUrl())) {
                return null;
            }

            TaskData taskData;
            switch (refreshPolicy) {
            case Local: {
                // Local reads need the task to already be in the task list; a missing task is an
                // ERR_INTERNAL failure, not a null result.
                ITask task = getTask(itemUrl);
                if (task == null) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                            NLS.bind(Messages.SyncAdapter_Could_Not_Find_Task_in_Task_List, itemUrl)));
                }
                try {
                    // Reads the locally stored data only; the connector is not contacted for the
                    // Local policy.
                    taskData = tasks.getTaskData(task);
                } catch (CoreException e) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                            new String[] { e.getMessage() }));
                }
                // A task known to the task list but without stored data is treated as an internal
                // error.
                if (taskData == null) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                            NLS.bind(Messages.SyncAdapter_Could_Not_Find_Task_Data, itemUrl)));
                }

                break;
            }
            // Fetches from the server through the connector and does not consult the local task
            // data.
            case Refresh: {
                String taskId = getTaskIdFromTaskUrl(itemUrl);
                // An unparseable task id means the URL names no task, so null is returned instead
                // of an exception.
                if (taskId == null) {
                    // No such task
                    return null;
                }

                try {
                    taskData = connector.getTaskData(taskRepository, taskId, SyncUtils.getBackgroundMonitor());
                } catch (CoreException e) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                            new String[] { taskRepository.getUrl() }));
                }
                // A null result from a successful fetch is treated as a connector error naming the
                // task id and repository.
                if (taskData == null) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, NLS.bind(
                            Messages.SyncAdapter_Could_Not_Get_Task_Data, taskId, taskRepository.getUrl())));
                }

                // After a refresh the task list must contain the task, so one is created and added
                // when missing.
                if (getTask(itemUrl) == null) {
                    ITask newTask = tasks.createTask(getTaskRepositoryFromTaskUrl(itemUrl), taskData.getTaskId());
                    tasks.addTask(newTask);
                }

                break;
            }
            // Any policy other than Local and Refresh is rejected as an internal error.
            default:
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                        NLS.bind(Messages.SyncAdapter_Unhandled_Refresh_Policy, refreshPolicy)));
            }

            return taskData;
        } catch (SyncException e) {
            checkForAuthenticationError(e, fromNullable(taskRepository.getRepositoryUrl()));
            throw e;
        }
    }

    /**
     * Two distinct failures, both ERR_CONFIGURATION: the connector cannot extract a repository URL
     * from the task URL, or no repository of this connector kind is registered for that URL.
     */
    private TaskRepository getTaskRepositoryFromTaskUrl(String taskUrl) throws SyncException {
        String url = getRepositoryConnector().getRepositoryUrlFromTaskUrl(taskUrl);
        if (StringUtil.empty(url)) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
                    NLS.bind(Messages.SyncAdapter_Could_Not_Find_Task_Repository_That_Matches_Task_URL, taskUrl)));
        }
        TaskRepository taskRepository = tasks.getRepository(getConnectorKind(), url);
        if (taskRepository == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
                    NLS.bind(Messages.SyncAdapter_Could_Not_Find_Task_Repository_of_Kind, getConnectorKind(), taskUrl)));
        }
        return taskRepository;
    }

    /**
     * Only repositories of this adapter's connector kind can match, so a URL registered under
     * another kind fails with ERR_CONFIGURATION.
     */
    public TaskRepository getTaskRepositoryFromRepositoryUrl(String repositoryUrl) throws SyncException {
        TaskRepository taskRepository = tasks.getRepository(getConnectorKind(), repositoryUrl);
        if (taskRepository == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
                    NLS.bind(Messages.SyncAdapter_Could_Not_Find_Task_Repository_of_Kind, getConnectorKind(),
                            repositoryUrl)));
        }
        return taskRepository;
    }

    /**
     * Fixed for the adapter's lifetime, so every repository lookup here is limited to one
     * connector kind.
     */
    public String getConnectorKind() {
        return getConnectorAdapter().getConnector().getConnectorKind();
    }

    /**
     * Reads stored task data through the task list with no blackout check; putSyncItem uses it
     * after each submission, when the repository has just been reached.
     */
    private TaskData getTaskData(String itemUrl) throws SyncException {
        TaskRepository taskRepository = getTaskRepositoryFromTaskUrl(itemUrl);
        String taskId = getTaskIdFromTaskUrl(itemUrl);
        try {
            return tasks.getTaskData(taskRepository, taskId);
        } catch (CoreException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Connector_Error_For_Task_Url, itemUrl,
                            e.getMessage()) }));
        }
    }

    /**
     * Returns null when no task id can be parsed from the URL. Ids without a dash are looked up by
     * id and then by key; ids with a dash go straight to the key lookup. Example: "123" tries the
     * id lookup first, while "ABC-123" is only looked up by key.
     */
    public ITask getTask(String taskUrl) throws SyncException {
        // A null URL throws NullPointerException with a message naming the connector kind.
        Preconditions.checkNotNull(taskUrl, NLS.bind(
                "Tried to get a task of connector kind {0} but URL was null", getConnectorKind()));
        AbstractRepositoryConnector connector = getRepositoryConnector();
        String taskId = connector.getTaskIdFromTaskUrl(taskUrl);
        if (taskId == null) {
            return null;
        }
        // Unlike the id parse above, this lookup throws ERR_CONFIGURATION when the repository
        // cannot be resolved.
        TaskRepository repository = getTaskRepositoryFromTaskUrl(taskUrl);
        // do our best to find the task. If the task id contains a dash or if we
        // can't find it, perform lookup by key.
        if (!taskId.contains("-")) {
            ITask task = tasks.getTask(repository, taskId);
            if (task != null) {
                return task;
            }
        }
        return tasks.getTaskByKey(repository, taskId);
    }

    /**
     * Turns the strategy's scope fields into initialization data and creates new task data from
     * it. For connectors that are not artifact connectors, the item type and project fields become
     * the task kind and product; every other field, and every field for artifact connectors, is
     * set as an attribute keyed by its field id.
     */
    public TaskData createTaskData(TaskSyncStrategyMetadata metadata) throws SyncException {
        TaskRepository taskRepository = getTaskRepositoryFromRepositoryUrl(metadata.getUrl());
        checkForRepositoryBlackout(taskRepository);

        try {
            TaskInitializationData initializationData = new TaskInitializationData();
            for (TaskSchemaField field : metadata.getScope()) {
                if (!isArtifactConnector() && RepositoryConnectorAdapter.ITEM_TYPE_FIELD_ID.equals(field.getId())) {
                    initializationData.setTaskKind(field.getValue().getInternalValue());
                } else if (!isArtifactConnector() && RepositoryConnectorAdapter.PROJECT_FIELD_ID.equals(field.getId())) {
                    initializationData.setProduct(field.getValue().getInternalValue());
                } else {
                    initializationData.setAttribute(field.getId().getId(), field.getValue().getInternalValue());
                }
            }
            // The same object is passed as initialization and selection data, so after the handler
            // initializes the task data the scope values are merged onto it again.
            return createTaskData(taskRepository, initializationData, initializationData,
                    SyncUtils.getBackgroundMonitor());
        } catch (SyncException e) {
            checkForAuthenticationError(e, fromNullable(taskRepository.getRepositoryUrl()));
            throw e;
        }
    }

    /**
     * Creates task data through the connector's task data handler and attribute mapper. A handler
     * that throws gives ERR_CONNECTOR, one that returns false gives ERR_INTERNAL, and selection
     * data, when present, is merged last so it overrides initialized values.
     */
    private TaskData createTaskData(TaskRepository taskRepository, ITaskMapping initializationData,
            ITaskMapping selectionData, IProgressMonitor monitor) throws SyncException {
        AbstractRepositoryConnector connector = getRepositoryConnector();

        AbstractTaskDataHandler taskDataHandler = connector.getTaskDataHandler();
        TaskAttributeMapper mapper = taskDataHandler.getAttributeMapper(taskRepository);
        // The task id starts empty, so error messages built below for this task data carry an
        // empty id.
        TaskData taskData = new TaskData(mapper, taskRepository.getConnectorKind(), taskRepository.getRepositoryUrl(),
                "");
        boolean result;
        try {
            result = taskDataHandler.initializeTaskData(taskRepository, taskData, initializationData, monitor);
        } catch (CoreException e) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                    new String[] { NLS.bind(Messages.SyncAdapter_Connector_Error_For_Task, new String[] {
                            taskRepository.getUrl(), taskData.getTaskId(), e.getMessage() }) }));
        }
        if (!result) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                    Messages.SyncAdapter_Initialization_Of_Task_Failed));
        }

        // Merging goes through the connector's task mapping, so only fields that mapping supports
        // are applied.
        if (selectionData != null) {
            connector.getTaskMapping(taskData).merge(selectionData);
        }
        return taskData;
    }

    /**
     * creates a new comment attribute in the task data, and sets the value to the text of the first new comment in
     * the sync item.
     * 
     * @param taskRepository
     *            repository the task belongs to
     * @param syncItem
     *            synch item with the comments
     * @return resulting changes, as a set of task attributes. May be <code>null</code> if no comments found in syncItem
     */
    protected Set<TaskAttribute> updateTaskDataFromComments(TaskRepository taskRepository, SyncItem syncItem)
            throws SyncException {
        // Comments can be sent with an unsaved item only when the connector supports comments on
        // task creation; otherwise they wait until the item has a URL.
        if (supportsCommentsOnProxyCreation() || syncItem.getItemUrl() != null) {
            List<SyncComment> comments = syncItem.getComments();
            for (SyncComment comment : comments) {
                // Only the first unpersisted comment is handled per call; later ones are left for
                // the following submission rounds in putSyncItem.
                if (!comment.isPersisted()) {
                    // new comment
                    TaskData taskData = syncItem.getTaskData();
                    TaskAttribute newCommentAttribute = taskData.getRoot().getMappedAttribute(
                            TaskAttribute.COMMENT_NEW);
                    // Task data without a new-comment attribute cannot take comments, which is a
                    // configuration error for the whole put.
                    if (newCommentAttribute == null) {
                        throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
                                NLS.bind(Messages.SyncAdapter_Repository_does_not_support_comments,
                                        taskRepository.getRepositoryLabel())));
                    }

                    TaskCommentMapper mapper = new TaskCommentMapper();

                    // Author and creation date are only applied when the comment has them, leaving
                    // the repository's defaults in place otherwise.
                    if (comment.getAuthor() != null) {
                        mapper.setAuthor(new RepositoryPerson(taskRepository, comment.getAuthor()));
                    }
                    if (comment.getCreationDate() != null) {
                        mapper.setCreationDate(comment.getCreationDate());
                    }
                    mapper.setIsPrivate(comment.isPrivate());
                    mapper.setText(comment.getText());
                    mapper.applyTo(newCommentAttribute);

                    // The attribute value is set directly as well as through the mapper, so the
                    // comment text is what gets submitted.
                    newCommentAttribute.setValue(comment.getText());
                    // Cleared so the new-comment attribute is not read-only when it is submitted.
                    newCommentAttribute.getMetaData().setReadOnly(false);
                    // The comment is marked persisted here, before the submission that carries it
                    // has run.
                    comment.setPersisted(true);
                    return Collections.singleton(newCommentAttribute);
                }
            }
        }
        // Also returned when the item is not yet allowed to carry comments.
        return null;
    }

    /**
     * Every attribute of comment type in the task data becomes a SyncComment using the given
     * content type; existing comments on the item are not cleared first.
     */
    private void updateCommentsFromTaskData(MediaType commentContentType, SyncItem syncItem) throws SyncException {
        TaskData taskData = syncItem.getTaskData();

        List<TaskAttribute> commentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
                TaskAttribute.TYPE_COMMENT);

        for (TaskAttribute commentAttribute : commentAttributes) {
            SyncComment syncComment = SyncComment.fromTaskAttribute(commentContentType, commentAttribute);
            syncItem.addComment(syncComment);
        }
    }

    /**
     * Posts each attachment still marked new through the connector's attachment handler and marks
     * it synchronized after a successful post. Attachments posted before a failure are already
     * marked synchronized, while the failing one and those after it stay new.
     */
    private void postNewAttachments(TaskRepository taskRepository, ITask task, SyncItem syncItem) throws SyncException {
        // Throws IllegalArgumentException for an item that is still new, so this must run only
        // after the item exists.
        AttachmentSupport attachmentSupport = getAttachmentSupport(syncItem);
        for (SyncAttachment attachment : syncItem.getAttachments()) {
            if (attachment.isNew()) {
                // Looked up per new attachment; a connector without an attachment handler fails
                // with ERR_CONFIGURATION on the first new attachment.
                AbstractTaskAttachmentHandler handler = getRepositoryConnector().getTaskAttachmentHandler();
                if (handler == null) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION,
                            NLS.bind(Messages.SyncAdapter_Repository_does_not_support_attachments, taskRepository
                                    .getRepositoryLabel())));
                }

                SyncAttachmentSource source = new SyncAttachmentSource(attachment);

                // The description doubles as the post comment only when the connector says so;
                // otherwise, or when the description is null, an empty comment is sent.
                String comment = null;
                if (attachmentSupport.useDescriptionForComment()) {
                    comment = attachment.getDescription();
                }
                if (comment == null) {
                    comment = "";
                }
                logger.debug("Posting attachment to " + logIdentity(syncItem.getTaskData()) + ": " + source.getName());
                TaskAttachmentMapper mapper = new TaskAttachmentMapper();

                mapper.setAuthor(new RepositoryPerson(taskRepository, attachment.getAuthor()));
                mapper.setDescription(attachment.getDescription());
                mapper.setFileName(attachment.getFileName());
                mapper.setContentType(attachment.getContentType());
                mapper.setCreationDate(attachment.getDate());
                mapper.setLength(attachment.getSize());
                mapper.setPatch(attachment.isPatch());

                // A fresh new-attachment attribute is created on the task data's root for each
                // posted attachment and filled by the mapper.
                TaskAttribute attachmentAttribute = syncItem.getTaskData().getRoot()
                        .createAttribute(TaskAttribute.NEW_ATTACHMENT);
                mapper.applyTo(attachmentAttribute);

                try {
                    handler.postContent(taskRepository, task, source, comment, attachmentAttribute,
                            SyncUtils.getBackgroundMonitor());
                } catch (CoreException e) {
                    throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                            new String[] { e.getMessage() }));
                }
				// Runs only after postContent returns, so a failed post leaves the attachment new
				// for a later put.
				attachment.markAsSynchronized();
            }
        }

    }

    /**
     * Builds a SyncAttachment for each direct child of the root attribute whose metadata type is
     * attachment. Missing sub-attributes fall back to defaults: empty author, description and id,
     * application/octet-stream, the current time, and not a patch. A missing size is the
     * exception: it aborts with ERR_INTERNAL.
     */
    private void updateAttachmentsFromTaskData(SyncItem syncItem) throws SyncException {
        TaskData taskData = syncItem.getTaskData();
        // Resolved even when the task data has no attachments, so a missing repository fails
        // createSyncItem either way.
        final TaskRepository taskRepository = getTaskRepositoryFromRepositoryUrl(taskData.getRepositoryUrl());
        for (TaskAttribute attribute : taskData.getRoot().getAttributes().values()) {
            TaskAttributeMetaData metaData = attribute.getMetaData();
            if (metaData != null && TaskAttribute.TYPE_ATTACHMENT.equals(metaData.getType())) {
                String author = getAttribute(attribute, TaskAttribute.ATTACHMENT_AUTHOR, "");
                String contentType = getAttribute(attribute, TaskAttribute.ATTACHMENT_CONTENT_TYPE,
                        "application/octet-stream");
                String description = getAttribute(attribute, TaskAttribute.ATTACHMENT_DESCRIPTION, "");
                Date date = getDateAttribute(attribute, TaskAttribute.ATTACHMENT_DATE, new Date());
                // Only the last path segment is kept, so file names stored with a client-side path
                // still yield a plain name.
                String fileName = stripPath(getAttribute(attribute, TaskAttribute.ATTACHMENT_FILENAME, ""));
                String id = getAttribute(attribute, TaskAttribute.ATTACHMENT_ID, "");
                boolean isPatch = getBooleanAttribute(attribute, TaskAttribute.ATTACHMENT_IS_PATCH, false);
                // Required: getLongAttribute throws ERR_INTERNAL when the size attribute is
                // missing.
                final long size = getLongAttribute(attribute, TaskAttribute.ATTACHMENT_SIZE);

                // content is fetched lazily from the repository when requested
                SyncAttachment.IAttachmentStreamProvider streamProvider = new SyncAttachment.IAttachmentStreamProvider() {
                    // Runs only when content is requested, and looks the task up at that time, so
                    // content is available only once a local task for this data exists; otherwise
                    // ERR_TASK_NOT_FOUND is thrown as a CoreException.
                    @Override
                    public InputStream getInputStream() throws CoreException {
                        ITask task = tasks.getTask(taskRepository, taskData.getTaskId());
                        if (task == null) {
                            throw new CoreException(new SyncStatus(SyncStatusCode.ERR_TASK_NOT_FOUND, syncItem
                                    .getItemUrl()));
                        }
                        AbstractTaskAttachmentHandler handler = getRepositoryConnector().getTaskAttachmentHandler();
                        return handler.getContent(taskRepository, task, attribute,
                                SyncUtils.getBackgroundMonitor());
                    }
                };
                // The attachment keeps its source attribute, so later content reads go through the
                // same handler call as above.
                SyncAttachment attachment = new SyncAttachment(author, contentType, date, null, description, fileName,
                        id, isPatch, size, streamProvider, attribute);
                syncItem.addAttachment(attachment);
            }
        }
    }

    /**
     * Strips everything up to the last backslash, then up to the last slash. Example:
     * "C:\docs\a/b.txt" becomes "a/b.txt" and then "b.txt"; "readme.txt" is returned unchanged,
     * and a null name stays null because StringUtils.contains returns false for null.
     */
    private static String stripPath(String fileName) {
        String file = fileName;
        if (StringUtils.contains(file, "\\")) {
            file = StringUtils.substringAfterLast(file, "\\");
        }
        if (StringUtils.contains(file, "/")) {
            file = StringUtils.substringAfterLast(file, "/");
        }
        return file;
    }

    /**
     * Decides in updateTaskDataFromComments whether comments may be sent with the creating
     * submission.
     */
    public boolean supportsCommentsOnProxyCreation() {
        return getConnectorAdapter().supportsCommentsOnTaskCreation();
    }

    /**
     * Posts task data directly through the connector's task data handler, with no submit job and
     * no task list or read-state update, unlike putSyncItem.
     */
    public void postTaskDataToRepository(ITask task, TaskData taskData, Set<TaskAttribute> changed)
            throws SyncException {
        TaskRepository taskRepository = getTaskRepository(task);
        checkForRepositoryBlackout(taskRepository);

        try {
            AbstractRepositoryConnector connector = getConnectorAdapter().getConnector();
            try {
                connector.getTaskDataHandler().postTaskData(taskRepository, taskData, changed,
                        SyncUtils.getBackgroundMonitor());
            } catch (CoreException e) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                        new String[] { NLS.bind(Messages.SyncAdapter_Connector_Error_For_Task, new String[] {
                                taskRepository.getUrl(), task.getHandleIdentifier(), e.getMessage() }) }));
            }
        } catch (SyncException e) {
            checkForAuthenticationError(e, fromNullable(taskRepository.getRepositoryUrl()));
            throw e;
        }
    }

    /**
     * Refreshes the connector's cached configuration for the repository; connector failures may
     * put it on blackout.
     */
    public void updateRepositoryConfiguration(TaskRepository repository, IProgressMonitor monitor) throws SyncException {
        checkNotNull(repository);
        checkForRepositoryBlackout(repository);

        try {
            AbstractRepositoryConnector connector = getConnectorAdapter().getConnector();
            try {
                connector.updateRepositoryConfiguration(repository, monitor);
            } catch (CoreException e) {
                throw new SyncException(
                        new SyncStatus(SyncStatusCode.ERR_CONNECTOR, e,
                                new String[] { NLS.bind(
                                        Messages.SyncAdapter_Failed_To_Update_Repository_Configuration_For_X,
                                        repository.getUrl()) }));
            }
        } catch (SyncException e) {
            checkForAuthenticationError(e, fromNullable(repository.getRepositoryUrl()));
            throw e;
        }
    }

    /**
     * Exposes the adapter's association support under the sync layer's name for task relations.
     */
    public boolean supportsTaskRelations() {
        return getConnectorAdapter().supportsAssociations();
    }

    public boolean supportsServerRename() {
        return getConnectorAdapter().supportsServerRename();
    }

    public boolean supportsTaskLinkMapper() {
        return getConnectorAdapter().supportsTaskLinkMapper();
    }

    public TaskLinkMapper createTaskLinkMapper(TaskAttribute attribute) {
        return getConnectorAdapter().createTaskLinkMapper(attribute);
    }

    public boolean supportsExternalLinkMapper() {
        return getConnectorAdapter().supportsExternalLinkMapper();
    }

    public ExternalLinkMapper createExternalLinkMapper(TaskAttribute attribute) {
        return getConnectorAdapter().createExternalLinkMapper(attribute);
    }

    /**
     * Runs before connector calls so a repository on blackout is not contacted; the error carries
     * the repository's toString value.
     */
    private void checkForRepositoryBlackout(TaskRepository taskRepository) throws SyncException {
        if (repositoryAccessManager.isOnBlackout(taskRepository)) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_REPOSITORY_WITH_ERROR, taskRepository.toString()));
        }
    }

    /**
     * Check if the given status is an authentication error. If so, set the
     * repository on blackout.
     */
    private void checkForAuthenticationError(SyncException e, Optional<String> repositoryUrl) throws SyncException {
        // Only authentication failures lead to blackout. A repository URL found inside the
        // exception's status is preferred over the caller's URL, and with neither URL nothing is
        // blacked out. If the chosen URL matches no repository of this connector kind, that
        // ERR_CONFIGURATION SyncException propagates in place of the original exception.
        if (isAuthenticationError(e.getStatus())) {
            /*
             * Need to check if the exception came from somewhere else. First check the sync status itself.
             */
            Optional<String> statusRepositoryUrl = getRepositoryUrlFromStatus(e.getStatus());
            if (statusRepositoryUrl.isPresent()) {
                TaskRepository taskRepository = getTaskRepositoryFromRepositoryUrl(statusRepositoryUrl.get());
                repositoryAccessManager.blackout(taskRepository, e);
            } else if (repositoryUrl.isPresent()) {
                TaskRepository taskRepository = getTaskRepositoryFromRepositoryUrl(repositoryUrl.get());
                repositoryAccessManager.blackout(taskRepository, e);

            }
        }
    }

    /**
     * Check to see if a status is for an authentication error.
     */
    private boolean isAuthenticationError(IStatus status) {
        // strictly speaking, someone could fake an OK status with exception
        // having an "auth error code".
        if (status.isOK()) {
            // A status reported as OK never counts, whatever exception it carries.
            return false;
        }

        // SyncStatus decides first through its own rule.
        if (SyncStatus.isAuthenticationError(status)) {
            return true;
        }

        // Otherwise only a RepositoryStatus nested as the status of a CoreException cause is
        // examined; its code must be one of AUTH_ERROR_CODES. Example: code 3 on such a nested
        // RepositoryStatus counts, while the same code on a plain top-level Status does not.
        if (status.getException() instanceof CoreException) {
            CoreException cause = (CoreException) status.getException();
            IStatus coreExceptionStatus = cause.getStatus();
            if (coreExceptionStatus instanceof RepositoryStatus
                    && ArrayUtils.contains(AUTH_ERROR_CODES, coreExceptionStatus.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine the repository URL of the status. It could be that the status is nested.
     */
    private Optional<String> getRepositoryUrlFromStatus(IStatus status) {

        // Checked in order: SyncStatus, then RepositoryStatus, then a RepositoryStatus nested in a
        // CoreException cause. A SyncStatus with no URL gives absent without looking at its cause.
        if (status instanceof SyncStatus) {
            return Optional.fromNullable(((SyncStatus) status).getRepositoryUrl());
        }

        if (status instanceof RepositoryStatus) {
            return Optional.fromNullable(((RepositoryStatus) status).getRepositoryUrl());
        }

        if (status.getException() instanceof CoreException) {
            CoreException cause = (CoreException) status.getException();
            IStatus coreExceptionStatus = cause.getStatus();
            if (coreExceptionStatus instanceof RepositoryStatus) {
                return Optional.fromNullable(((RepositoryStatus) coreExceptionStatus).getRepositoryUrl());
            }
        }
        return Optional.absent();
    }

    /**
     * Like getAttribute but for required sub-attributes: a missing child is an ERR_INTERNAL
     * failure naming the attribute id.
     */
    private static TaskAttribute getChildChecked(TaskAttribute parent, String attributeId) throws SyncException {
        TaskAttribute child = parent.getMappedAttribute(attributeId);
        if (child == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL,
                    NLS.bind(Messages.SyncUtils_Could_not_find_attribute_X, attributeId)));
        }
        return child;
    }

    /**
     * The default applies only when the child attribute is missing; a present child with an empty
     * value returns that empty value.
     */
    private static String getAttribute(TaskAttribute parent, String attributeId, String defaultValue) {
        TaskAttribute child = parent.getMappedAttribute(attributeId);
        if (child == null) {
            return defaultValue;
        }
        return child.getValue();
    }

    /**
     * Parsing is delegated to the task data's attribute mapper; the default is used only when the
     * child attribute is absent.
     */
    private static Date getDateAttribute(TaskAttribute parent, String attributeId, Date defaultValue) {
        TaskAttribute child = parent.getMappedAttribute(attributeId);
        if (child == null) {
            return defaultValue;
        }
        return parent.getTaskData().getAttributeMapper().getDateValue(child);
    }

    /**
     * Same pattern as getDateAttribute, using the mapper's boolean conversion.
     */
    private static boolean getBooleanAttribute(TaskAttribute parent, String attributeId, boolean defaultValue) {
        TaskAttribute child = parent.getMappedAttribute(attributeId);
        if (child == null) {
            return defaultValue;
        }
        return parent.getTaskData().getAttributeMapper().getBooleanValue(child);
    }

    /**
     * Has no default, so callers get ERR_INTERNAL from getChildChecked when the value is missing.
     */
    private static long getLongAttribute(TaskAttribute parent, String attributeId) throws SyncException {
        TaskAttribute child = getChildChecked(parent, attributeId);
        return parent.getTaskData().getAttributeMapper().getLongValue(child);
    }

    /**
     * Changes how createTaskData maps scope fields: when true, item type and project are set as
     * plain attributes.
     */
    public boolean isArtifactConnector() {
        return getConnectorAdapter().isArtifactConnector();
    }

}
