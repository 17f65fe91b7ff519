/*
 * Wraps a native QC/ALM OTA client (an OTA10JavaClient, or its OTA11JavaClient subtype, either
 * in-process or over RMI) and exposes repository operations such as queries, item reads and
 * writes, attachments and configuration. Most remote operations run through the inherited call()
 * or callOnce() and are wrapped so that callers see CoreException. Most of them call
 * ensureConnected first, which performs a full login and then opens the domain and project parsed
 * from the location URL. Logging in queries the server version once, stores it as a repository
 * property and rebuilds the native client when that value changes. Every native client created by
 * any instance is held in a shared static set, which resetClient resets. Attachments are first
 * copied to a temporary file under the plugin state location, then uploaded, then deleted.
 */
package com.selvovo.internal.hp.qc.core.com.client;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.hp.qc.rmi.IQCErrorLogger;
import com.selvovo.hp.qc.rmi.QCException;
import com.selvovo.internal.hp.qc.core.QCTaskDataHandler;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.config.QCTaskKindConfiguration;
import com.selvovo.internal.hp.qc.core.model.BuildServer;
import com.selvovo.internal.hp.qc.core.model.BuildType;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.model.ScmBranch;
import com.selvovo.internal.hp.qc.core.model.ScmBranchRelease;
import com.selvovo.internal.hp.qc.core.model.ScmRepository;
import com.selvovo.internal.hp.qc.core.util.QCConstants.ALIVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCClientVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerMinorVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCServerVersion;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.net.UnsupportedRequestException;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.osgi.util.NLS;

/**
 * QC communication class
 * 
 * Handles all communication with QC Client
 */
public class QcOtaClient extends AbstractSingleThreadedNativeClient implements IQCClient {

	/**
	 * Upper bound on the absolute path of the locally cached attachment copy. For example, a
	 * 270-character path is rejected, and the message reports 15 characters too many.
	 */
	private static final int MAXIMUM_ATTACHMENT_PATH_LENGTH = 255;

	private AbstractWebLocation location;

	/**
	 * Shared by every QcOtaClient instance: createConnection swaps its own native client in and
	 * out of this set, and resetClient resets every member, not just this instance's client.
	 */
	protected static Set<OTA10JavaClient> allClients = Collections
			.synchronizedSet(new HashSet<OTA10JavaClient>());

	/**
	 * Declared as OTA10JavaClient but may hold an OTA11JavaClient; the instanceof checks in the
	 * provisioning and ALI methods rely on that. It is replaced only by createConnection.
	 */
	private OTA10JavaClient client;

	private final QCRepositoryConfiguration repoConfig;

	private final TaskRepository taskRepository;

	/**
	 * Set on the first internalLogin so the server version is queried once per instance, unless
	 * the repository's version property is null at a later login.
	 */
	private boolean hasSetVersion = false;

	/**
	 * Raised by setLocation when the user name differs from cachedUserName; internalLogin reads
	 * and clears it in one atomic step to force a fresh native login.
	 */
	private final AtomicBoolean userNameChanged = new AtomicBoolean(false);

	/**
	 * User name used by the most recent internalLogin; null until the first login.
	 */
	private String cachedUserName;

	/**
	 * Selects which native client createConnection builds; it is fixed for the lifetime of this
	 * instance.
	 */
	private final QCClientVersion clientVersion;

	public QcOtaClient(TaskRepository taskRepository, AbstractWebLocation location,
			QCRepositoryConfiguration repoConfig, QCClientVersion clientVersion) throws CoreException {
		// The native client is built immediately, so an unsupported clientVersion makes the
		// constructor fail with a CoreException.
		Assert.isNotNull(location);
		Assert.isNotNull(taskRepository);
		this.taskRepository = taskRepository;
		this.repoConfig = repoConfig;
		this.location = location;
		this.clientVersion = clientVersion;

		createConnection();
	}

	/**
	 * The old native client is removed from the shared set but not disconnected here; callers that
	 * need a disconnect, such as createConnectionIfNeeded, do it first. The new client is added
	 * only after a case matched, because the default branch throws before reaching the add.
	 */
	private void createConnection() throws CoreException {
		/*
		 * Remove the client that is about to be replaced (if any)
		 */
		if (client != null) {
			allClients.remove(client);
		}

		switch (clientVersion) {
		case OTA_ALM_11:
			client = new OTA11JavaClient(this, new OTA11Client(new QCLogger()));
			break;
		case REMOTE_OTA_ALM_11:
			client = new OTA11JavaClient(this, new RmiOTAClient("OTACLIENT11"));
			break;
		case OTA_QC_10:
			client = new OTA10JavaClient(this, new OTA10Client(new QCLogger()));
			break;
		case REMOTE_OTA_QC_10:
			client = new OTA10JavaClient(this, new RmiOTAClient("OTACLIENT10"));
			break;
		default:
			// An enum value with no case lands here, and the field keeps the previous client,
			// which is no longer in allClients.
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core",
					RepositoryStatus.ERROR_INTERNAL, NLS.bind(
							Messages.QcOtaClient_Cannot_create_QC_OTA_client_for_version_0, clientVersion.name())));
		}
		allClients.add(client);
	}

	/**
	 * Does nothing until a server version property exists, that is, before the first login.
	 * Afterwards it compares the major version implied by that property with the one the current
	 * native client supports. On a mismatch it disconnects, logging rather than propagating a
	 * disconnect failure, and rebuilds the native client.
	 */
	private void createConnectionIfNeeded() throws QCException, CoreException {
		String version = taskRepository.getProperty("com.selvovo.hp.qc.server.version");
		if (version != null) {
			boolean recreate = false;
			// Any server version other than QC_10 falls into the else branch and is expected to
			// match ALM 11.
			if (QCUtil.getServerVersionFromRepositoryVersion(taskRepository) == QCServerVersion.QC_10) {
				// if we are 10, and in 11, reset to 10
				if (!client.getSupportedVersion().equals(QCServerVersion.QC_10.getMajorVersion())) {
					try {
						client.disconnect(new NullProgressMonitor());
					} catch (CoreException e) {
						TasktopStatusHandler.log(new Status(IStatus.ERROR,
								"com.selvovo.hp.qc.core.com.client", Messages.QCClient_Unable_to_disconnect, e));
					}
					recreate = true;

				}
			} else {// if 11 use 11
				if (!client.getSupportedVersion().equals(QCServerVersion.ALM_11.getMajorVersion())) {
					try {
						client.disconnect(new NullProgressMonitor());
					} catch (CoreException e) {
						TasktopStatusHandler.log(new Status(IStatus.ERROR,
								"com.selvovo.hp.qc.core.com.client", Messages.QCClient_Unable_to_disconnect, e));
					}
					recreate = true;
				}
			}
			if (recreate) {
				createConnection();
			}
		}
	}

	@Override
	protected final <T> T call(IProgressMonitor monitor, Callable<T> runnable) throws CoreException {
		try {
			return super.call(monitor, runnable);
		} catch (OperationCanceledException e) {
			throw e;
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw convertException(e);
		}
	}

	@Override
	protected final <T> T callOnce(IProgressMonitor monitor, Callable<T> runnable) throws CoreException, QCException {
		try {
			return super.callOnce(monitor, runnable);
		} catch (OperationCanceledException e) {
			throw e;
		} catch (QCException e) {
			throw e;
		} catch (CoreException e) {
			throw e;
		} catch (Exception e) {
			throw convertException(e);
		}
	}

	/**
	 * Keeps the original message and cause, and attaches this instance's repository to the status.
	 */
	private CoreException convertException(Exception e) {
		if (e instanceof CoreException) {
			return (CoreException) e;
		} else {
			return new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
					"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_INTERNAL, e.getMessage(), e));
		}
	}

	@Override
	public AbstractWebLocation getLocation() {
		// setLocation does not check its argument, so a null location is caught here rather than
		// at the point of assignment.
		Assert.isNotNull(location);
		return location;
	}

	@Override
	public TaskRepository getTaskRepository() {
		return taskRepository;
	}

	/**
	 * The new location is stored before the user name check, so getUserName() reads the new
	 * location's credentials. cachedUserName is null until the first login, so any call before
	 * then raises the flag.
	 */
	public void setLocation(AbstractWebLocation location) {
		this.location = location;
		if (cachedUserName == null || !cachedUserName.equals(getUserName())) {
			userNameChanged.set(true);
		}
		client.setLocation(location);
	}

	@Override
	protected boolean isAuthenticationException(Exception exception) {
		if (exception instanceof CoreException) {
			IStatus status = ((CoreException) exception).getStatus();
			StatusHandler.log(status);
			if (status.getCode() == RepositoryStatus.ERROR_REPOSITORY_LOGIN) {
				return true;
			}
		}

		return false;
	}

	// We don't use this method but it is abstract
	@Override
	protected boolean doLogin(IProgressMonitor monitor) {
		return false;
	}

	/**
	 * Entry point after repository settings change; failures are logged rather than thrown, so the
	 * caller continues with the existing native client.
	 */
	public void handleRepositorySettingsChanged() {
		try {
			createConnectionIfNeeded();
		} catch (QCException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.QcOtaClient_Error_creating_connection, e));
		} catch (CoreException e) {
			TasktopStatusHandler.log(e.getStatus());
		}

	}

	public void ensureRepositoryConfiguration(final IProgressMonitor monitor) throws CoreException {
		// NOTE: no other blocking calls within this call()
		call(monitor, new Callable<Void>() {

			public Void call() throws CoreException, QCException {
				ensureConnected(monitor);
				client.ensureRepositoryConfiguration(monitor);
				return null;
			}
		});
	}

	@Override
	public QCRepositoryConfiguration getRepositoryConfiguration() {
		return repoConfig;
	}

	public boolean hasRepositoryConfiguration() {
		// Answered from the local configuration only; no server contact.
		return repoConfig.hasFullConfigForRepository(taskRepository);
	}

	@Override
	public String getUserName() {
		// Returns an empty string rather than null when the location has no repository
		// credentials.
		AuthenticationCredentials credentials = location.getCredentials(AuthenticationType.REPOSITORY);
		if (credentials != null) {
			return credentials.getUserName();
		}
		return "";
	}

	/**
	 * 
	 * Will auth url if false.
	 * 
	 */
	public boolean login(boolean validateFullUrl, IProgressMonitor monitor) throws CoreException {
		try {
			// QCException is mapped to ERROR_REPOSITORY_LOGIN, so isAuthenticationException treats
			// it as a login failure. A CoreException from internalLogin passes through with its
			// own code.
			return internalLogin(validateFullUrl, monitor);
		} catch (QCException e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core",
					RepositoryStatus.ERROR_REPOSITORY_LOGIN, e.getMessage(), e));
		}
	}

	/**
	 * @param validateFullUrl
	 *            will auth domain and project if true
	 */
	private boolean internalLogin(boolean validateFullUrl, IProgressMonitor monitor) throws CoreException, QCException {

		// Because of the "or" condition, a version query that threw, or returned null, leaves the
		// property unset. The next login therefore retries the query even though hasSetVersion is
		// already true.
		if (!hasSetVersion || taskRepository.getProperty("com.selvovo.hp.qc.server.version") == null) {
			hasSetVersion = true;
			String oldVersion = taskRepository.getProperty("com.selvovo.hp.qc.server.version");

			String newVersion = client.getVersion(monitor);
			if (newVersion == null) {
				throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
						RepositoryStatus.ERROR_REPOSITORY, Messages.QCClient_Unable_to_get_server_version_Check_Addin,
						null));
			}
			// Written before any rebuild, so later reads of the property, such as in
			// createConnectionIfNeeded, see the reported value. If it differs from the stored
			// value or nothing was stored, the native client is rebuilt.
			taskRepository.setProperty("com.selvovo.hp.qc.server.version", newVersion);
			if (oldVersion == null || !oldVersion.equals(newVersion)) {
				createConnection();
			}
		}
		AuthenticationCredentials credentials = location.getCredentials(AuthenticationType.REPOSITORY);

		String url = location.getUrl();

		// Validate the server
		if (validateFullUrl) {
			if (QCUtil.getServerUrl(url) == null || QCUtil.getDomain(url) == null || QCUtil.getProject(url) == null) {
				throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
						RepositoryStatus.ERROR_INTERNAL, Messages.QCClient_Server_url_incorrect, null));
			}
		} else if (QCUtil.getServerUrl(url, validateFullUrl) == null) { // validate only the server url
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					RepositoryStatus.ERROR_INTERNAL, Messages.QCClient_Server_url_incorrect, null));
		}

		// Validate the credentials object
		if (credentials == null || StringUtils.isEmpty(credentials.getUserName())) {
			try {
				location.requestCredentials(AuthenticationType.REPOSITORY, null, monitor);
			} catch (UnsupportedRequestException e) {
				throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
						RepositoryStatus.ERROR_REPOSITORY, Messages.QCClient_Please_enter_username_and_password,
						null));
			}
		}

		// Credentials are read again because a prompt may have supplied new ones.
		credentials = location.getCredentials(AuthenticationType.REPOSITORY);
		// Recorded so that setLocation can tell whether a later location brings a different user.
		cachedUserName = credentials.getUserName();

		// Short-circuit evaluation means the flag is only read and cleared when the client is
		// already connected. When it is not connected, a re-login is forced anyway and the flag
		// stays raised for the next login.
		boolean forceReLogin = !client.isConnected(false, monitor) || userNameChanged.getAndSet(false);

		client.login(QCUtil.getServerUrl(url, validateFullUrl), credentials.getUserName(), credentials.getPassword(),
				forceReLogin, monitor);

		// The result is the connection state after login, not the value returned by the native
		// login.
		return client.isConnected(false, monitor);

	}

	/**
	 * Precondition step for most remote operations: performs a full login with URL validation and
	 * opens the domain and project from the location URL.
	 */
	private void ensureConnected(IProgressMonitor monitor) throws CoreException, QCException {
		if (!connect(monitor)) { // we'll throw from in here
			throw new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
					"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_REPOSITORY,
					NLS.bind(Messages.QCClient_Unable_to_connect_X_unknown_reason,
							QCUtil.getServerNameFromRepositoryVersion(getTaskRepository()))));
		}
	}

	private void ensureReconnectedForCacheRefresh(IProgressMonitor monitor) throws CoreException, QCException {
		// Two units of work, one for the disconnect and one for the full reconnect, so the
		// following reads use a new native session.
		monitor.beginTask(Messages.QcOtaClient_Reconnecting_to_OTA_client_to_ensure_cache_is_refreshed, 2);
		client.disconnect(Policy.subMonitorFor(monitor, 1));
		ensureConnected(Policy.subMonitorFor(monitor, 1));
	}

	/**
	 * Returns true or throws. A failed login reports "check URL and password", and a login that
	 * succeeds but cannot open the project reports "check project".
	 */
	private boolean connect(IProgressMonitor monitor) throws CoreException, QCException {
		String url = location.getUrl();
		if (internalLogin(true, monitor)) {
			client.connect(QCUtil.getDomain(url), QCUtil.getProject(url), monitor);
			boolean isConnected = client.isConnected(true, monitor);
			if (!isConnected) {
				throw new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
						"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_REPOSITORY,
						Messages.QCClient_Unable_to_connect_check_project));
			}
			return isConnected;
		} else {
			throw new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
					"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_REPOSITORY,
					Messages.QCClient_Unable_to_login_check_url_and_password));
		}

	}

	public String getQCServerVersion(IProgressMonitor monitor) throws CoreException {
		// Queries the native client without logging in first.
		return call(monitor, new Callable<String>() {

			public String call() throws CoreException, QCException {
				return client.getVersion(monitor);
			}
		});
	}

	/**
	 * Validation runs in this order: connect; compare the server's major version with the one the
	 * selected client version expects; store the ALM 11 flag; always disconnect; then run the
	 * authorization check. For example, if a QC 10 client is selected but the server reports ALM
	 * 11, the error names both.
	 */
	public boolean validate(IProgressMonitor monitor) throws CoreException {
		return call(monitor, new Callable<Boolean>() {

			public Boolean call() throws CoreException, QCException {
				// Validate full server addr + password + project
				boolean isConnected = connect(monitor);
				if (isConnected) {
					try {
						String version = client.getVersion(monitor);
						QCServerVersion fromVersion = QCServerVersion.fromVersion(version);
						if (!fromVersion.equals(getClientVersion().getServerVersion())) {
							throw new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
									"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_REPOSITORY,
									NLS.bind(Messages.QcOtaClient_X_selected_but_server_is_Y, getClientVersion()
											.toString(), fromVersion.getFullName())));
						}
						// isALM11 in this class returns false, so this stores "false".
						taskRepository.setProperty("com.selvovo.hp.qc.core.is.alm.11", Boolean.toString(isALM11(monitor)));
					} finally {
						// Always disconnect after validating
						client.disconnect(monitor);
					}
				}
				// Runs after the finally block has disconnected; its result is not used here.
				QCUtil.isQCAuthorized(taskRepository, monitor);
				return isConnected;
			}
		});
	}

	public void shutdown(IProgressMonitor monitor) throws CoreException {
		try {
			// Pending and running requests are cancelled first. Any Throwable from that is logged,
			// and shutdown continues with the forced disconnect.
			killAllWaitingAndRunningRequests();
		} catch (Throwable t) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.QcOtaClient_Problem_cancelling_running_ota, t));
		}
		setCanRunOnShutdown(Boolean.TRUE);
		stop(true, monitor);
	}

	/**
	 * Disconnects from OTA if forced and currently connected
	 * 
	 * @throws CoreException
	 */
	public void stop(final boolean forceDisconnect, final IProgressMonitor monitor) throws CoreException {
		// With forceDisconnect false this does nothing beyond passing through call(); with true it
		// disconnects only a client that reports itself connected.
		call(monitor, new Callable<Void>() {
			public Void call() throws CoreException, QCException {
				if (forceDisconnect) {
					if (client.isConnected(true, monitor)) {
						client.disconnect(monitor);
					}
				}
				return null;
			}
		});
	}

	public void updateRepositoryConfiguration(final IProgressMonitor monitor) throws CoreException {
		// NOTE: no other blocking calls within this call()
		call(monitor, new Callable<Void>() {

			public Void call() throws CoreException, QCException {
				// Reconnect to ensure caches are refreshed
				ensureReconnectedForCacheRefresh(Policy.subMonitorFor(monitor, 1));
				// Runs only after the reconnect above has finished, so the update reads from the
				// new session.
				client.updateRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));
				return null;
			}
		});

	}

	/**
	 * Unlike most operations, this and fetchTaskKindConfiguration bypass call() and
	 * ensureConnected and use the native client as it stands. QCException becomes a CoreException
	 * with ERROR_REPOSITORY status.
	 */
	public QCRepositoryConfiguration fetchBareConfiguration(IProgressMonitor monitor) throws CoreException {
		try {
			return client.fetchBareConfiguration(monitor);
		} catch (QCException e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					RepositoryStatus.ERROR_REPOSITORY, e.getMessage(), e));
		}

	}

	public QCTaskKindConfiguration fetchTaskKindConfiguration(QCTaskKind taskKind, QCRepositoryConfiguration config,
			IProgressMonitor monitor) throws CoreException {
		try {
			return client.fetchTaskKindConfiguration(taskKind, config, monitor);
		} catch (QCException e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					RepositoryStatus.ERROR_REPOSITORY, e.getMessage(), e));
		}
	}

	/**
	 * Performs a query against the remote repository.
	 */
	public void performQuery(final IRepositoryQuery query, final TaskDataCollector collector,
			final QCTaskDataHandler taskDataHandler, final IProgressMonitor monitor) throws CoreException {
		call(monitor, new Callable<Void>() {
			public Void call() throws CoreException, QCException {
				// Two units: one for the connection check, one for collecting the query results
				// into the collector.
				monitor.beginTask(Messages.QcOtaClient_querying, 2);
				// Make sure we are still connected before performing the query
				ensureConnected(Policy.subMonitorFor(monitor, 1));
				client.getItems(taskRepository, query, collector, taskDataHandler, Policy.subMonitorFor(monitor, 1));
				return null;
			}
		});
	}

	public QCItem getItem(final QCTaskKind kind, final long id, IProgressMonitor monitor) throws CoreException {
		return call(monitor, new Callable<QCItem>() {
			public QCItem call() throws CoreException, QCException {
				ensureConnected(monitor);
				return client.getItem(kind, id, monitor);
			}
		});
	}

	public InputStream getAttachmentAsStream(final ITask task, final TaskAttribute attachmentAttribute,
			IProgressMonitor monitor) throws CoreException {
		return call(monitor, new Callable<InputStream>() {
			public InputStream call() throws CoreException, QCException {
				ensureConnected(monitor);
				return client.getAttachmentAsStream(task.getTaskId(), attachmentAttribute, monitor);
			}
		});
	}

	public void postAttachment(final QCTaskKind taskKind, final long taskId, QCAttachment attachment,
			AbstractTaskAttachmentSource source, IProgressMonitor monitor) throws CoreException {
		// The cached copy is deleted in the finally block whether or not the upload succeeds. If
		// caching failed, fileToUpload is still null, which deleteFile ignores.
		monitor.beginTask(Messages.QcOtaClient_posting_attachment, 3);

		File fileToUpload = null;
		try {
			fileToUpload = getLocalFileToUpload(attachment, source, Policy.subMonitorFor(monitor, 1));
			postFile(taskKind, taskId, attachment, fileToUpload, Policy.subMonitorFor(monitor, 1));
		} finally {
			deleteFile(fileToUpload);
			monitor.done();
		}

	}

	/**
	 * The source stream is opened before the path length check, so the finally block closes it
	 * even when the name is rejected. A failure to close is logged as a warning and not thrown.
	 */
	private File getLocalFileToUpload(QCAttachment attachment, AbstractTaskAttachmentSource source,
			IProgressMonitor monitor) throws CoreException {
		monitor.beginTask(Messages.QcOtaClient_Caching_file_locally_for_attachment_upload, 2);
		InputStream inputStream = null;
		try {
			inputStream = source.createInputStream(Policy.subMonitorFor(monitor, 1));
			File attachmentUploadFile = getAttachmentUploadFile(attachment.getName());
			// The check happens before anything is written, so a rejected name leaves no file
			// behind, though the upload directory has already been created.
			if (attachmentUploadFile.getAbsolutePath().length() > MAXIMUM_ATTACHMENT_PATH_LENGTH) {
				int lengthDiscrepancy = attachmentUploadFile.getAbsolutePath().length()
						- MAXIMUM_ATTACHMENT_PATH_LENGTH;
				throw new CoreException(new RepositoryStatus(IStatus.ERROR,
						"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_REPOSITORY,
						NLS.bind(Messages.QcOtaClient_attachment_filename_0_is_1_too_long, attachmentUploadFile
								.getName(), lengthDiscrepancy)));
			}
			cacheAttachmentLocally(attachmentUploadFile, inputStream);

			return attachmentUploadFile;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					StatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core.com.client", NLS.bind(
							Messages.QcOtaClient_Failed_to_close_stream_on_attachment_0, source.getName())));
				}

			}
			monitor.done();
		}
	}

	private void cacheAttachmentLocally(File attachmentUploadFile, InputStream inputStream) throws CoreException {
		try {
			// A copy failure is reported with WARNING severity, code 6, and the temporary path in
			// the message.
			FileUtils.copyInputStreamToFile(inputStream, attachmentUploadFile);
		} catch (IOException e) {
			throw new CoreException(new RepositoryStatus(IStatus.WARNING, "com.selvovo.hp.qc.core.com.client",
					6, NLS.bind(
							Messages.QcOtaClient_Attachment_upload_failed_Could_not_create_temporary_local_file_0,
							attachmentUploadFile.getAbsolutePath())));
		}
	}

	/**
	 * Each call gets a new directory named from the current milliseconds, so the exists check only
	 * fires when that directory already holds a file with the same name. Both the directory and
	 * the file are registered for deletion at JVM exit as a fallback.
	 */
	private File getAttachmentUploadFile(String filename) throws CoreException {
		File tempDirectory = getAttachmentCopyTempDirectory();
		tempDirectory.deleteOnExit();
		// the file in the temp directory that the attachment is cached into
		File file = new File(tempDirectory, filename);

		// Refuses to overwrite an existing file rather than mixing two uploads into one copy.
		if (file.exists()) { // to avoid dup files
			throw new CoreException(new RepositoryStatus(IStatus.WARNING, "com.selvovo.hp.qc.core.com.client",
					6, Messages.QcOtaClient_Attachment_upload_temporary_file_already_exists));
		}
		file.deleteOnExit();
		return file;
	}

	/**
	 * Builds the path <plugin state>/attach/upload-<millis>/. The result of mkdirs is not used;
	 * existence is checked again instead. Any exception, including one from the Platform lookups,
	 * becomes an ERROR_INTERNAL CoreException.
	 */
	private File getAttachmentCopyTempDirectory() throws CoreException {
		try {
			IPath stateLocation = Platform.getStateLocation(TasktopQCCoreComClientPlugin.getDefault().getBundle());
			IPath cacheFile = stateLocation.append("attach");
			cacheFile = cacheFile.addTrailingSeparator();
			String tempDirectory = "upload-" + System.currentTimeMillis();
			cacheFile = cacheFile.append(tempDirectory);
			cacheFile = cacheFile.addTrailingSeparator();
			File cacheDir = cacheFile.toFile();
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			if (cacheDir.exists()) {
				return cacheDir;
			}
		} catch (Exception e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					RepositoryStatus.ERROR_INTERNAL,
					Messages.QcOtaClient_Error_creating_temporary_file_for_attachment_upload, e));
		}
		throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
				RepositoryStatus.ERROR_INTERNAL,
				Messages.QcOtaClient_Error_creating_temporary_file_for_attachment_upload));
	}

	private void deleteFile(File fileToUpload) {
		// Accepts null. If quiet deletion fails, it logs a warning and schedules the file for
		// deletion at exit; the upload-<millis> directory is left for its own exit-time deletion.
		if (fileToUpload != null && !FileUtils.deleteQuietly(fileToUpload)) {
			StatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.hp.qc.core.com.client", NLS.bind(
					Messages.QcOtaClient_Failed_to_delete_temp_file_0, fileToUpload.getAbsolutePath())));
			fileToUpload.deleteOnExit();
		}

	}

	private void postFile(final QCTaskKind taskKind, final long taskId, final QCAttachment attachment,
			final File fileToUpload, IProgressMonitor monitor) throws CoreException {
		// Runs the upload inside call() with a fresh connection check, separately from the local
		// caching step, which does not go through call().
		call(monitor, new Callable<Void>() {
			public Void call() throws CoreException, QCException {
				ensureConnected(monitor);
				client.addAttachment(taskKind, taskId, attachment, fileToUpload, monitor);
				return null;
			}
		});
	}

	public boolean updateItem(final QCItem item, IProgressMonitor monitor) throws CoreException {
		return call(monitor, new Callable<Boolean>() {
			public Boolean call() throws CoreException, QCException {
				ensureConnected(monitor);
				return client.updateItem(item, monitor);
			}
		});
	}

	public String createItem(final QCItem item, IProgressMonitor monitor) throws CoreException {
		return call(monitor, new Callable<String>() {
			public String call() throws CoreException, QCException {
				ensureConnected(monitor);
				return client.createItem(item, monitor);
			}
		});
	}

	public Map<String, List<String>> getDomainsAndProjects(IProgressMonitor pm) throws CoreException {
		// Policy.monitorFor handles a null monitor. The login checks only the server part of the
		// URL, since the domain and project are what is being listed. The ALM 11 flag and the
		// authorization check are handled before the map is returned.
		final IProgressMonitor monitor = Policy.monitorFor(pm);
		monitor.beginTask(Messages.QcOtaClient_Retrieving_projects_and_domains, IProgressMonitor.UNKNOWN);

		return call(monitor, new Callable<Map<String, List<String>>>() {
			public Map<String, List<String>> call() throws CoreException, QCException {
				if (internalLogin(false, monitor)) {
					Map<String, List<String>> domainsAndProjects = client.getDomainsAndProjects(monitor);
					taskRepository.setProperty("com.selvovo.hp.qc.core.is.alm.11", Boolean.toString(isALM11(monitor)));
					QCUtil.isQCAuthorized(taskRepository, monitor);
					return domainsAndProjects;
				} else {
					throw new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
							"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_REPOSITORY,
							NLS.bind(Messages.QCClient_Unable_to_connect_X_unknown_reason,
									QCUtil.getServerNameFromRepositoryVersion(getTaskRepository()))));
				}
			}
		});
	}

	public QCClientVersion getClientVersion() {
		// Asks the current native client, so the answer follows any rebuild done by
		// createConnection.
		return client.getClientVersion();
	}

	/**
	 * Provisioning lookups exist only on the ALM 11 native client; with a QC 10 client, null is
	 * returned. A QCException is logged and also yields null, so null can mean either case.
	 */
	public Map<Long, ScmBranchRelease> getScmBranchReleases(IProgressMonitor monitor) throws CoreException {
		try {
			if (!(client instanceof OTA11JavaClient)) {
				return null;
			}
			return ((OTA11JavaClient) client).getScmBranchReleases(monitor);
		} catch (QCException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.QcOtaClient_Error_getting_provisioning_information, e));
			return null;
		}
	}

	public ScmBranch getScmBranch(long id, IProgressMonitor monitor) throws CoreException {
		try {
			if (!(client instanceof OTA11JavaClient)) {
				return null;
			}
			return ((OTA11JavaClient) client).getScmBranch(id, monitor);
		} catch (QCException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.QcOtaClient_Error_getting_provisioning_information, e));
			return null;
		}
	}

	public ScmRepository getScmRepository(long id, IProgressMonitor monitor) throws CoreException {
		try {
			if (!(client instanceof OTA11JavaClient)) {
				return null;
			}
			return ((OTA11JavaClient) client).getScmRepository(id, monitor);
		} catch (QCException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.QcOtaClient_Error_getting_provisioning_information, e));
			return null;
		}
	}

	public BuildServer getBuildServer(long id, IProgressMonitor monitor) throws CoreException {
		try {
			if (!(client instanceof OTA11JavaClient)) {
				return null;
			}
			return ((OTA11JavaClient) client).getBuildServer(id, monitor);
		} catch (QCException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.QcOtaClient_Error_getting_provisioning_information, e));
			return null;
		}
	}

	/**
	 * Returns null for a non-ALM 11 client; otherwise it delegates with no QCException handling of
	 * its own.
	 */
	public Map<Long, BuildType> getBuildTypes(IProgressMonitor monitor) throws CoreException {
		if (!(client instanceof OTA11JavaClient)) {
			return null;
		}
		return ((OTA11JavaClient) client).getBuildTypes(monitor);
	}

	public BuildType getBuildType(long id, IProgressMonitor monitor) throws CoreException {
		try {
			if (!(client instanceof OTA11JavaClient)) {
				return null;
			}
			return ((OTA11JavaClient) client).getBuildType(id, monitor);
		} catch (QCException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client",
					Messages.QcOtaClient_Error_getting_provisioning_information, e));
			return null;
		}
	}

	public ALIVersion getALIVersion() {
		// ALIVersion.NONE is returned for any client that is not an OTA11JavaClient.
		if (client instanceof OTA11JavaClient) {
			return ((OTA11JavaClient) client).getALIVersion();
		} else {
			return ALIVersion.NONE;
		}
	}

	public void retrieveALIVersion(IProgressMonitor monitor) {
		// Does nothing for a QC 10 native client.
		if (client instanceof OTA11JavaClient) {
			((OTA11JavaClient) client).retrieveALIVersion(monitor);
		}
	}

	@Override
	protected void resetClient() {
		// Iterates the shared static set, so every QcOtaClient's native client is reset, not only
		// this instance's.
		for (OTA10JavaClient client : allClients) {
			client.reset();
		}
	}

	public boolean isALM11(IProgressMonitor monitor) {
		// Returns false in this class; validate and getDomainsAndProjects store this value in the
		// repository property.
		return false;
	}

	public void deleteEntity(final QCTaskKind taskKind, final long taskId, IProgressMonitor monitor)
			throws CoreException {
		call(monitor, new Callable<Void>() {
			public Void call() throws CoreException, QCException {
				// Uses connect directly instead of ensureConnected; connect throws on failure
				// itself, and the delete is given no progress monitor.
				if (connect(monitor)) {
					client.deleteItem(taskKind, taskId);
				} else {
					throw new CoreException(new RepositoryStatus(getTaskRepository(), IStatus.ERROR,
							"com.selvovo.hp.qc.core.com.client", RepositoryStatus.ERROR_REPOSITORY,
							NLS.bind(Messages.QCClient_Unable_to_connect_X_unknown_reason,
									QCUtil.getServerNameFromRepositoryVersion(getTaskRepository()))));
				}
				return null;
			}

		});

	}

	public QCServerMinorVersion getServerMinorVersion() {
		// Fixed value, with no server contact.
		return QCServerMinorVersion.QC_10;
	}

	public void getMultiTaskData(Set<String> taskIds, QCTaskDataHandler taskDataHandler, TaskDataCollector collector,
			IProgressMonitor monitor) throws CoreException {
		// Unchecked and thrown outside call(), so it reaches the caller unwrapped.
		throw new UnsupportedOperationException();
	}

	public Map<String, String> fetchRequirementsFolders(QCRepositoryConfiguration config, IProgressMonitor monitor)
			throws CoreException {
		// Returns null without contacting the server.
		return null;
	}

	/**
	 * Inner error logger handed to the in-process OTA clients; it logs each throwable as an ERROR,
	 * using the throwable's own message.
	 */
	public class QCLogger implements IQCErrorLogger {
		public void log(Throwable e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core.com.client", e.getMessage(),
					e));
		}
	}

}
