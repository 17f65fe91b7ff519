/*
 * Wraps a lazily built repository client behind the same interface it implements and forwards each
 * call to it. On the first call that needs a connection, readClientVersion takes the version
 * stored on the task repository and switches it to REST (or AGM) when needsForcedREST holds. It
 * resolves AUTOMATIC by probing a REST login first, then each OTA factory, and falls back to
 * REST_ALM_11. The chosen client is kept in the client field, and its version id is written back
 * as a repository property. When the stored version changes, handleRepositorySettingsChanged only
 * sets forceCreateClient, and the next call through createClient(monitor) stops the old delegate
 * and builds a new one.
 */
package com.selvovo.internal.hp.qc.core.client;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.QCTaskDataHandler;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.config.QCTaskKindConfiguration;
import com.selvovo.internal.hp.qc.core.model.BuildServer;
import com.selvovo.internal.hp.qc.core.model.BuildType;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.ScmBranch;
import com.selvovo.internal.hp.qc.core.model.ScmBranchRelease;
import com.selvovo.internal.hp.qc.core.model.ScmRepository;
import com.selvovo.internal.hp.qc.core.rest.RestfulALM11Client;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCClientVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerMinorVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;

public class DelegatingQCClient implements IQCClient {

    private final TaskRepository taskRepository;

    /**
     * Not final: setLocation replaces it, and each newly built delegate is constructed with its
     * current value.
     */
    private AbstractWebLocation location;

    private final QCRepositoryConfiguration repoConfig;

    /**
     * Current delegate: null until the first successful creation, and replaced on a forced rebuild
     * after the old one has been stopped.
     */
    private IQCClient client;

    /**
     * Version read from the repository at the last creation, before any forced-REST or auto-detect
     * adjustment; handleRepositorySettingsChanged compares the stored version against it.
     */
    private QCClientVersion existingClientVersion;

    /**
     * Set when the stored client version differs from existingClientVersion, and cleared only
     * after createClient(monitor) returns successfully.
     */
    private boolean forceCreateClient;

    public DelegatingQCClient(TaskRepository taskRepository, AbstractWebLocation location,
            QCRepositoryConfiguration repoConfig) {
        // Repository and location must be non-null; repoConfig is not checked and is handed to
        // every delegate through getRepositoryConfiguration.
        Assert.isNotNull(taskRepository);
        Assert.isNotNull(location);
        this.taskRepository = taskRepository;
        this.location = location;
        this.repoConfig = repoConfig;

    }

    private synchronized IQCClient createClient(IProgressMonitor monitor) throws CoreException {
        IQCClient client = createClient(forceCreateClient, Policy.subMonitorFor(monitor, 1));
        // Reached only when creation succeeded, so an exception leaves the flag set and the next
        // call attempts the rebuild again.
        forceCreateClient = false;
        return client;
    }

    private synchronized IQCClient createClient(boolean force, IProgressMonitor monitor) throws CoreException {
        // Two units of work: one for stopping the old delegate and one for reading or detecting
        // the version. An existing client is returned unchanged unless force is true.
        monitor.beginTask(Messages.DelegatingQCClient_creating_qc_client, 2);
        if (client != null && !force) {
            return client;
        }
        // The old delegate is stopped before the new version is chosen; stopClient ignores null
        // and swallows exceptions, so a first creation or a failing stop does not block the
        // rebuild.
        stopClient(client, Policy.subMonitorFor(monitor, 1));

        QCClientVersion clientVersion = readClientVersion(Policy.subMonitorFor(monitor, 1));

        IQCClient client = null;
        // REST versions need no factory; any other version must match an installed OTA factory, or
        // the call fails with status code 7.
        if (clientVersion.isREST()) {
            client = createRestClient();
        } else {
            client = createOtaClient(clientVersion);
            if (client == null) {
                throw new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR,
                        "com.selvovo.hp.qc.core", 7, //$NON-NLS-1$
                        Messages.DelegatingQCClient_Unable_to_create_client_no_factory));
            }
        }
        monitor.done();
        // The delegate is stored only after it was built, so if creation throws, the field keeps
        // its previous value.
        setNewClient(client);
        return client;
    }

    /**
     * Stops the client inside a try/catch and ignores exceptions
     */
    private void stopClient(IQCClient clientToStop, IProgressMonitor monitor) {
        if (clientToStop != null) {
            try {
                clientToStop.stop(true, monitor);
                clientToStop = null;
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    private void setNewClient(IQCClient client) {
        this.client = client;
        // Stores the chosen version's id as a repository property, for example the detected
        // version when the stored one was AUTOMATIC.
        taskRepository.setProperty("com.selvovo.hp.qc.client.version", client.getClientVersion().getId()); //$NON-NLS-1$
    }

    private QCClientVersion readClientVersion(IProgressMonitor monitor) {
        QCClientVersion clientVersion = QCUtil.getClientVersionFromTaskRepository(taskRepository);
        // Saved before any override, so handleRepositorySettingsChanged compares against the
        // stored setting, not against the forced or detected version.
        existingClientVersion = clientVersion;

        // Forced REST takes precedence over whatever is stored, including OTA versions: it gives
        // AGM when QCUtil.isAgileManager reports true, otherwise REST_ALM_11.
        if (needsForcedREST()) {
            if (QCUtil.isAgileManager(taskRepository)) {
                clientVersion = QCConstants.QCClientVersion.AGM;
            } else {
                clientVersion = QCConstants.QCClientVersion.REST_ALM_11;
            }
        }

        // Only AUTOMATIC triggers network probing; any other version is used as is.
        if (clientVersion == QCClientVersion.AUTOMATIC) {
            clientVersion = autoDetectClientVersion(monitor);
        }
        return clientVersion;
    }

    /**
     * Protected, so subclasses can replace the decision; it is true when QCUtil reports forced
     * REST or when the stored server minor version reports isALM115Plus.
     */
    protected boolean needsForcedREST() {
        if (QCUtil.needsForcedREST() ||
                QCUtil.getServerMinorVersionFromTaskRepository(getTaskRepository()).isALM115Plus()) { // if version is
                                                                                                      // set to ALM 11.5
                                                                                                      // use REST
            return true;
        } else {
            return false;
        }
    }

    private QCConstants.QCClientVersion autoDetectClientVersion(IProgressMonitor monitor) {
        // Example: if the REST login returns false or throws, the OTA factories are tried; if
        // there are none or all of them fail, REST_ALM_11 is returned, so detection never yields
        // null.
        monitor.beginTask(Messages.DelegatingQCClient_detecting_client_version, 2);
        QCClientVersion clientVersion = tryRestClient(Policy.subMonitorFor(monitor, 1));
        if (clientVersion == null) {
            clientVersion = tryOtaClient(Policy.subMonitorFor(monitor, 1));
        }

        monitor.done();
        return clientVersion == null ? QCConstants.QCClientVersion.REST_ALM_11 : clientVersion;
    }

    /**
     * Builds a throwaway REST client and logs in without full URL validation; the finally block
     * stops it in every case. A false login, or any exception (logged as a warning), gives null.
     */
    private QCClientVersion tryRestClient(IProgressMonitor monitor) {
        monitor.beginTask(Messages.DelegatingQCClient_testing_connection_REST, 2);
        IQCClient restClient = null;
        try {
            restClient = createRestClient();
            if (!restClient.login(false, Policy.subMonitorFor(monitor, 1))) {
                return null;
            }
            return restClient.getClientVersion();
        } catch (Exception e) {
            TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", //$NON-NLS-1$
                    Messages.DelegatingQCClient_Unable_to_connect_with_rest, e));
            return null;
        } finally {
            stopClient(restClient, Policy.subMonitorFor(monitor, 1));
        }

    }

    private QCClientVersion tryOtaClient(IProgressMonitor monitor) {
        Set<AbstractQCClientFactory> factories = QCCorePlugin.getQcClientFactories();
        if (factories == null) {
            return null;
        }
        // Each factory gets two units of work: one for its login and one for stopping its probe
        // client.
        monitor.beginTask(Messages.DelegatingQCClient_testing_connection_OTA, factories.size() * 2);
        for (AbstractQCClientFactory factory : QCCorePlugin.getQcClientFactories()) {
            IQCClient otaClient = null;
            try {
                QCClientVersion otaVersion = isSync() ? QCConstants.QCClientVersion.REMOTE_OTA_QC_10
                        : QCConstants.QCClientVersion.OTA_QC_10;
                otaClient = createClient(factory, otaVersion);
                // A factory whose client fails to log in is skipped, and one that throws is
                // logged; the loop then moves on. The first successful login returns that client's
                // version, after the finally block has stopped it.
                if (!otaClient.login(false, Policy.subMonitorFor(monitor, 1))) {
                    continue;
                }
                return otaClient.getClientVersion();
            } catch (Exception e) {
                TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core", //$NON-NLS-1$
                        Messages.DelegatingQCClient_unable_connect_OTA, e));
            } finally {
                stopClient(otaClient, Policy.subMonitorFor(monitor, 1));
            }

        }
        // Also reached when the factory set is empty.
        return null;
    }

    /**
     * Protected factory hook; it uses the current location and the shared repository
     * configuration.
     */
    protected IQCClient createRestClient() {
        return new RestfulALM11Client(taskRepository, location, getRepositoryConfiguration());
    }

    private IQCClient createOtaClient(QCClientVersion clientVersion) throws CoreException {
        // Returns null when no factories are installed or none matches clientVersion; the caller
        // turns that into a CoreException.
        if (QCCorePlugin.getQcClientFactories() == null) {
            return null;
        }
        for (AbstractQCClientFactory factory : QCCorePlugin.getQcClientFactories()) {
            // The first matching factory in iteration order is used.
            if (clientVersion.isfactoryFor(factory)) {
                return createClient(factory, clientVersion);
            }
        }
        return null;
    }

    protected IQCClient createClient(AbstractQCClientFactory factory, QCClientVersion clientVersion)
            throws CoreException {
        return factory.createClient(taskRepository, location, getRepositoryConfiguration(), clientVersion);
    }

    /**
     * Overridable check that decides which OTA version tryOtaClient probes.
     */
    protected boolean isSync() {
        return TasktopCommonsUtil.isSync();
    }

    /* Delegating methods */

    @Override
    public AbstractWebLocation getLocation() {
        // Before a delegate exists, the configured location is returned; afterwards, the
        // delegate's own location is.
        if (client == null) {
            return location;
        } else {
            return client.getLocation();
        }
    }

    @Override
    public TaskRepository getTaskRepository() {
        return taskRepository;
    }

    @Override
    public String getUserName() {
        if (client == null) {
            // Without a delegate, the name comes from the location's repository credentials, or is
            // an empty string when there are none.
            AuthenticationCredentials credentials = getLocation().getCredentials(AuthenticationType.REPOSITORY);

            return credentials != null ? credentials.getUserName() : ""; //$NON-NLS-1$
        } else {
            return client.getUserName();
        }
    }

    @Override
    public QCRepositoryConfiguration getRepositoryConfiguration() {
        return repoConfig;
    }

    @Override
    public void setLocation(AbstractWebLocation location) {
        this.location = location;
        // The field is updated too, so a delegate built later starts with the new location.
        if (client != null) {
            client.setLocation(location);
        }
    }

    @Override
    public void handleRepositorySettingsChanged() {
        QCClientVersion clientVersion = QCUtil.getClientVersionFromTaskRepository(taskRepository);
        // A changed version only flags a rebuild; the old delegate is not notified, and the new
        // one is built on the next call through createClient(monitor).
        if (clientVersion != existingClientVersion) {
            forceCreateClient = true;
        } else if (client != null) {
            client.handleRepositorySettingsChanged();
        }
    }

    @Override
    public void shutdown(IProgressMonitor monitor) throws CoreException {
        // Does not create a client: with no delegate this is a no-op, and afterwards the field
        // still refers to the shut-down delegate.
        if (client != null) {
            client.shutdown(monitor);
        }
    }

    @Override
    public void stop(boolean force, IProgressMonitor monitor) throws CoreException {
        if (client != null) {
            client.stop(force, monitor);
        }
    }

    @Override
    public InputStream getAttachmentAsStream(ITask task, TaskAttribute attachmentAttribute, IProgressMonitor monitor)
            throws CoreException {
        // The forwarding calls below go through createClient(monitor), which reuses the delegate
        // or, when forceCreateClient is set, rebuilds it first, possibly probing the server.
        return createClient(monitor).getAttachmentAsStream(task, attachmentAttribute, monitor);
    }

    @Override
    public void postAttachment(QCTaskKind taskKind, long taskId, QCAttachment attachment,
            AbstractTaskAttachmentSource source, IProgressMonitor monitor) throws CoreException {
        createClient(monitor).postAttachment(taskKind, taskId, attachment, source, monitor);
    }

    @Override
    public String createItem(QCItem item, IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).createItem(item, monitor);
    }

    @Override
    public boolean updateItem(QCItem item, IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).updateItem(item, monitor);
    }

    @Override
    public void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
        createClient(monitor).updateRepositoryConfiguration(monitor);
    }

    @Override
    public void performQuery(IRepositoryQuery query, TaskDataCollector collector,
            QCTaskDataHandler taskDataHandler, IProgressMonitor monitor) throws CoreException {
        createClient(monitor).performQuery(query, collector, taskDataHandler, monitor);
    }

    @Override
    public QCItem getItem(QCTaskKind kind, long id, IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).getItem(kind, id, monitor);
    }

    @Override
    public boolean hasRepositoryConfiguration() {
        if (client != null) {
            return client.hasRepositoryConfiguration();
        } else {
            // Without a delegate, the answer comes from the shared configuration object for this
            // repository, with no connection.
            return repoConfig.hasFullConfigForRepository(taskRepository);
        }
    }

    @Override
    public boolean validate(IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).validate(monitor);
    }

    @Override
    public boolean login(boolean validateFullUrl, IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).login(validateFullUrl, monitor);
    }

    @Override
    public String getQCServerVersion(IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).getQCServerVersion(monitor);
    }

    @Override
    public synchronized Map<String, List<String>> getDomainsAndProjects(IProgressMonitor monitor) throws CoreException {
        // Passes the pending flag directly without clearing it, so after a forced rebuild here the
        // next createClient(monitor) call rebuilds once more.
        return createClient(forceCreateClient, monitor).getDomainsAndProjects(monitor);
    }

    public QCClientVersion getClientVersion(IProgressMonitor monitor) throws CoreException {
        // Unlike the no-argument overload, this creates the delegate if needed, so it can run
        // version detection.
        return createClient(monitor).getClientVersion();
    }

    @Override
    public QCClientVersion getClientVersion() {
        // Returns null until a delegate exists instead of connecting.
        if (client == null) {
            return null;
        }
        return client.getClientVersion();
    }

    @Override
    public Map<Long, ScmBranchRelease> getScmBranchReleases(IProgressMonitor monitor) throws CoreException {
        // This group builds a delegate only when none exists, so it ignores a pending
        // forceCreateClient; it then reads the field that createClient assigned.
        if (client == null) {
            createClient(monitor);
        }
        return client.getScmBranchReleases(monitor);
    }

    @Override
    public ScmBranch getScmBranch(long id, IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        return client.getScmBranch(id, monitor);
    }

    @Override
    public ScmRepository getScmRepository(long id, IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        return client.getScmRepository(id, monitor);
    }

    @Override
    public BuildServer getBuildServer(long id, IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        return client.getBuildServer(id, monitor);
    }

    @Override
    public Map<Long, BuildType> getBuildTypes(IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        return client.getBuildTypes(monitor);
    }

    @Override
    public BuildType getBuildType(long id, IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        return client.getBuildType(id, monitor);
    }

    @Override
    public QCConstants.ALIVersion getALIVersion() {
        if (client == null) {
            // Without a delegate, the REST client's cached value for this repository is used, so
            // no connection is made.
            return RestfulALM11Client.getCachedALIVersion(taskRepository);
        } else {
            return client.getALIVersion();
        }
    }

    @Override
    public void retrieveALIVersion(IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        client.retrieveALIVersion(monitor);
    }

    @Override
    public boolean isALM11(IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        // Only the delegate call is guarded: creation failures still propagate, while a
        // CoreException from isALM11 is logged as an error with its status code and reported as
        // false.
        try {
            return client.isALM11(monitor);
        } catch (CoreException e) {
            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", e.getStatus().getCode(), //$NON-NLS-1$
                    com.selvovo.internal.hp.qc.core.rest.Messages.RestfulALM11Client_Unable_to_determine_edition_assuming_qc,
                    e));
            return false;
        }
    }

    @Override
    public void deleteEntity(QCTaskKind taskKind, long taskId, IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        client.deleteEntity(taskKind, taskId, monitor);
    }

    @Override
    public QCServerMinorVersion getServerMinorVersion() {
        // Like getClientVersion, this returns null before any delegate exists.
        if (client == null) {
            return null;
        }
        return client.getServerMinorVersion();
    }

    @Override
    public void getMultiTaskData(Set<String> taskIds, QCTaskDataHandler taskDataHandler, TaskDataCollector collector,
            IProgressMonitor monitor) throws CoreException {
        if (client == null) {
            createClient(monitor);
        }
        client.getMultiTaskData(taskIds, taskDataHandler, collector, monitor);

    }

    @Override
    public void ensureRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
        createClient(monitor).ensureRepositoryConfiguration(monitor);
    }

    @Override
    public QCRepositoryConfiguration fetchBareConfiguration(IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).fetchBareConfiguration(monitor);
    }

    @Override
    public QCTaskKindConfiguration fetchTaskKindConfiguration(QCTaskKind taskKind, QCRepositoryConfiguration config,
            IProgressMonitor monitor) throws CoreException {
        return createClient(monitor).fetchTaskKindConfiguration(taskKind, config, monitor);
    }

    @Override
    public Map<String, String> fetchRequirementsFolders(QCRepositoryConfiguration config, IProgressMonitor monitor)
            throws CoreException {
        return createClient(monitor).fetchRequirementsFolders(config, monitor);
    }
}
