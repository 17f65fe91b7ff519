/*
 * Talks to a Clarity PPM server over SOAP: a login stores a session ID, and every later request
 * passes it, either in the Auth header of an NSQL query stub (projects, tasks, assignments,
 * lookups) or to a XOG client (create, update and delete tasks, read and update time periods).
 * Each remote operation is wrapped in a Callable and run through call(), which hands it to the
 * AbstractSoapClient base and turns any failure into a CoreException. The sessionId field is the
 * shared state, so login must succeed before any query or XOG call. Building a task also runs one
 * assignments query for it, so N tasks cost N+1 queries. Time periods are read one user at a time
 * and merged by start date.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client.soap;

import com.ca.niku.xog.proxy.AllObjectsPort;
import com.ca.niku.xog.proxy.Login;
import com.google.common.base.Preconditions;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects.Auth;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects.TTSyncQuery_GetProjectsQuery;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects.TTSyncQuery_GetProjectsQueryResult;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects.TTSyncQuery_GetProjectsQueryServiceLocator;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects.TTSyncQuery_GetProjectsQuerySoapBindingStub;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.getprojects.TTSyncQuery_GetProjectsRecord;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.TTSyncQuery_GetTasksFilter;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.TTSyncQuery_GetTasksQuery;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.TTSyncQuery_GetTasksQueryResult;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.TTSyncQuery_GetTasksQueryServiceLocator;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.TTSyncQuery_GetTasksQuerySoapBindingStub;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.TTSyncQuery_GetTasksRecord;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.TTSyncQuery_GetAssignmentsFilter;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.TTSyncQuery_GetAssignmentsQuery;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.TTSyncQuery_GetAssignmentsQueryResult;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.TTSyncQuery_GetAssignmentsQueryServiceLocator;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.TTSyncQuery_GetAssignmentsQuerySoapBindingStub;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.TTSyncQuery_GetAssignmentsRecord;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.TTSyncQuery_GetLookupFilter;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.TTSyncQuery_GetLookupQuery;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.TTSyncQuery_GetLookupQueryResult;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.TTSyncQuery_GetLookupQueryServiceLocator;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.TTSyncQuery_GetLookupQuerySoapBindingStub;
import com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.TTSyncQuery_GetLookupRecord;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.CustomInformation;
import com.selvovo.ca.clarity.ppm.core.niku.xog.project.Task;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriod;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriods;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheet;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimeSheets;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTimeWorkedCutoff;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityUtil;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog.ClarityCreateTaskXogClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog.ClarityDeleteTasksXogClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog.ClarityReadTimePeriodsXog;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog.ClarityUpdateTaskXogClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.xog.ClarityUpdateTimeSheetSliceXogClient;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityRepositoryConfiguration;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityAssignment;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTask;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedOnTask;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;
import com.selvovo.mylyn.internal.provisional.commons.soap.AbstractSoapClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.message.MessageElement;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;

public class ClaritySoapClient extends AbstractSoapClient {

	/** Subtracted from the cutoff time when reading time periods */
	private static final long TWO_DAY_BUFFER_MS = 2L * 24L * 60L * 60L * 1000L;

	/**
	 * Supplies the web location, the repository configuration and ensureProject. The constructor
	 * rejects null, so every method can use it without a check.
	 */
	private final ClarityClient clarityClient;

	/**
	 * Written only by login and read by every query header and XOG invocation. It stays null until
	 * a login runs, and it is replaced on each later login.
	 */
	private String sessionId;

	public ClaritySoapClient(ClarityClient clarityClient) {
		Assert.isNotNull(clarityClient);
		this.clarityClient = clarityClient;
	}

	@Override
	protected AbstractWebLocation getLocation() {
		// Every stub and XOG client in this class builds its endpoint from this location's URL, so
		// all requests go to the same server.
		return clarityClient.getLocation();
	}

	@Override
	protected boolean isAuthenticationException(Exception exception) {
		// The base class uses this test to decide whether a failure comes from authentication, as
		// opposed to another kind of error.
		return ClaritySoapExceptionHandler.isAuthenticationException(exception);
	}

	@Override
	protected boolean doLogin(IProgressMonitor monitor) {
		try {
			login(monitor);
			return true;
		} catch (CoreException e) {
			TasktopStatusHandler.log(e.getStatus());
			return false;
		}
	}

	@Override
	protected <T> T call(IProgressMonitor monitor, Callable<T> runnable) throws CoreException {
		try {
			return super.call(monitor, runnable);
		} catch (Exception ex) {
			if (runnable instanceof DescriptiveCallable) {
				throw ClaritySoapExceptionHandler.createCoreException(ex, getLocation(),
						((DescriptiveCallable) runnable).getCallableDescription());
			} else {
				throw ClaritySoapExceptionHandler.createCoreException(ex, getLocation());
			}
		}
	}

	/**
	 * The steps run in order: credentials are checked before any network call, and the session ID
	 * is stored before it is checked. An empty ID returned by the server is therefore stored and
	 * then rejected with status code 3.
	 */
	public void login(IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(Messages.ClaritySoapClient_LoggingIn, 1);
			checkCredentialsExist();

			sessionId = loginWithUrl(getLocation().getUrl());
			checkSessionIdExists();

			// Reached only when both checks pass, so the monitor is completed only on success.
			monitor.done();
		} catch (MalformedURLException e) {
			throw new CoreException(new RepositoryStatus(getLocation().getUrl(), RepositoryStatus.ERROR,
					"com.selvovo.internal.ca.clarity.ppm.core", 4, Messages.ClaritySoapClient_Failed_to_get_SOAP_service, e));
		} catch (ServiceException e) {
			throw ClaritySoapExceptionHandler.createCoreException(e, getLocation());
		} catch (RemoteException e) {
			// the URL may only lack the "/xog" suffix; check whether logging in with it appended works
			if (canLoginWithXogUrlExtension()) {
				// If the retry with "/xog" works, the user is told to correct the URL. The session
				// ID from that retry is not kept, so sessionId is not updated by it.
				throw new CoreException(new RepositoryStatus(getLocation().getUrl(), RepositoryStatus.ERROR,
						"com.selvovo.internal.ca.clarity.ppm.core", 4,
						NLS.bind(Messages.ClaritySoapClient_URLMustEndWith_0, "/xog")));
			} else {
				// Used when the "/xog" retry also fails, or when the URL already ends with "/xog".
				throw ClaritySoapExceptionHandler.createGenericRemoteLoginError(e, getLocation());
			}
		}
	}

	private void checkCredentialsExist() throws CoreException {
		// Status code 13 marks a repository that has no stored credentials.
		if (getLocation().getCredentials(AuthenticationType.REPOSITORY) == null) {
			throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					13, Messages.ClaritySoapClient_failed_login_no_creds));
		}
	}

	private void checkSessionIdExists() throws CoreException {
		// Covers both a null ID and an empty one.
		if (StringUtils.isEmpty(sessionId)) {
			throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					3, Messages.ClaritySoapClient_login_no_session_id));
		}
	}

	/**
	 * See if logging in again with "/xog" appended on the end of the URL (if it's not already there) works.
	 */
	private boolean canLoginWithXogUrlExtension() {
		// A URL that already ends with "/xog" returns false at once, with no second network call.
		if (!getLocation().getUrl().endsWith("/xog")) {
			try {
				// Only one trailing slash is removed. For example, a URL ending in "/niku/"
				// becomes one ending in "/niku/xog".
				String urlWithXog = StringUtils.removeEnd(getLocation().getUrl(), "/") + "/xog";
				// Success means the server returned a non-empty session ID. Any of the three
				// exceptions below yields false instead.
				return !StringUtils.isEmpty(loginWithUrl(urlWithXog));
			} catch (MalformedURLException e) {
				return false;
			} catch (ServiceException e) {
				return false;
			} catch (RemoteException e) {
				return false;
			}
		}
		return false;
	}

	/** perform a login against the given URL; returns the session ID */
	private String loginWithUrl(String url) throws ServiceException, MalformedURLException, RemoteException {
		// Callers must make sure credentials exist. login does this through checkCredentialsExist
		// before either call to this method.
		AuthenticationCredentials credentials = getLocation().getCredentials(AuthenticationType.REPOSITORY);
		TasktopClarityServiceLocator locator = new TasktopClarityServiceLocator();
		AllObjectsPort service = locator.getAllObjectsService(new URL(url));
		// The user ID and tenant ID are both taken from the credentials by ClarityUtil, and the
		// password is passed unchanged.
		return service.login(new Login(ClarityUtil.getUserId(credentials), credentials.getPassword(), ClarityUtil
				.getTenantId(credentials)));
	}

	/**
	 * Runs one project query with no filter set on the body, and turns each returned record into a
	 * ClarityProject, in the order the records arrive.
	 */
	public List<ClarityProject> getProjectsNSQL(IProgressMonitor monitor) throws CoreException {
		return call(monitor, new Callable<List<ClarityProject>>() {

			@Override
			public List<ClarityProject> call() throws AxisFault, MalformedURLException, RemoteException, CoreException {
				AbstractWebLocation location = getLocation();
				TTSyncQuery_GetProjectsQueryServiceLocator service = new TTSyncQuery_GetProjectsQueryServiceLocator();
				TTSyncQuery_GetProjectsQuerySoapBindingStub stub = new TTSyncQuery_GetProjectsQuerySoapBindingStub(
						new URL(location.getUrl()), service);

				// This Auth comes from the getprojects package. The other queries use fully
				// qualified Auth classes because each generated package has its own class with the
				// same simple name.
				Auth header = new Auth();
				header.setSessionID(sessionId);

				TTSyncQuery_GetProjectsQuery body = new TTSyncQuery_GetProjectsQuery();

				TTSyncQuery_GetProjectsQueryResult queryResult = stub.query(body, header);
				// Runs before the loop, so a missing record array is first checked for unexpected
				// message elements, which can turn a server error into a described CoreException.
				checkResult(queryResult);
				List<ClarityProject> result = new ArrayList<ClarityProject>();
				for (TTSyncQuery_GetProjectsRecord record : queryResult.getRecords()) {
					result.add(new ClarityProject(record));
				}
				return result;
			}

			private void checkResult(TTSyncQuery_GetProjectsQueryResult queryResult) throws CoreException {
				// if we have no expected result, check to see if we have an unexpected one
				if (queryResult.getRecords() == null) {
					MessageElement[] any = queryResult.get_any();
					ClaritySoapExceptionHandler.checkResultForUnexpectedMessageElements(any,
							Messages.ClaritySoapClient_querying_for_projects);
				}
			}
		});
	}

	/**
	 * Runs one task query per project, one after another, and concatenates the results in list
	 * order. An empty list returns an empty result without any network call.
	 */
	public List<ClarityTask> getTasksNSQL(final List<String> internalProjectIds, IProgressMonitor monitor)
			throws CoreException {
		List<ClarityTask> result = new ArrayList<ClarityTask>();
		for (String projectId : internalProjectIds) {
			result.addAll(getTasksNsqlForProject(projectId, monitor));
		}
		return result;
	}

	/** Query for the tasks in a particular project */
	private List<ClarityTask> getTasksNsqlForProject(final String projectId, IProgressMonitor monitor)
			throws CoreException {
		List<ClarityTask> result = new ArrayList<ClarityTask>();
		// The filter uses only the internal project ID, so every task of that project is returned.
		TTSyncQuery_GetTasksFilter filter = new TTSyncQuery_GetTasksFilter();
		filter.setTt_taskprojectinternalid(projectId);

		TTSyncQuery_GetTasksQueryResult queryResult = executeTaskQuery(filter, monitor);
		// A null result is reported as an error that names the project, rather than as an empty
		// list.
		if (queryResult == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core", NLS.bind(
					Messages.ClaritySoapClient_ErrorExecutingQueryForTasksInProject, projectId)));
		}

		for (TTSyncQuery_GetTasksRecord record : queryResult.getRecords()) {
			result.add(createClarityTask(record, monitor));
		}

		return result;
	}

	private ClarityTask createClarityTask(TTSyncQuery_GetTasksRecord record, IProgressMonitor monitor)
			throws CoreException {
		// Each task triggers its own assignments query before it is returned.
		ClarityTask clarityTask = new ClarityTask(record);
		populateAssignments(clarityTask, monitor);
		return clarityTask;
	}

	/**
	 * Despite its name, this filters by the external project ID and the external task ID.
	 * createTask uses it to read back a task it has just created.
	 */
	public ClarityTask getTaskInternal(String externalProjectId, String externalTaskId, IProgressMonitor monitor)
			throws CoreException {
		TTSyncQuery_GetTasksFilter filter = new TTSyncQuery_GetTasksFilter();
		filter.setTt_taskprojectexternalid(externalProjectId);
		filter.setTt_taskexternalid(externalTaskId);
		return queryForSingleTask(filter, monitor);
	}

	/**
	 * Filters by the internal IDs. checkForMidAirCollision uses it to fetch the server's current
	 * copy of a task.
	 */
	public ClarityTask getTask(String internalProjectId, String internalTaskId, IProgressMonitor monitor)
			throws CoreException {
		TTSyncQuery_GetTasksFilter filter = new TTSyncQuery_GetTasksFilter();
		filter.setTt_taskprojectinternalid(internalProjectId);
		filter.setTt_taskinternalid(internalTaskId);
		return queryForSingleTask(filter, monitor);
	}

	private ClarityTask queryForSingleTask(TTSyncQuery_GetTasksFilter filter, IProgressMonitor monitor)
			throws CoreException {
		TTSyncQuery_GetTasksQueryResult queryResult = executeTaskQuery(filter, monitor);

		// No result and zero records are both reported with status code 1, which names the project
		// and task IDs the filter used.
		if (queryResult == null || queryResult.getRecords().length == 0) {
			throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
					1, NLS.bind(Messages.ClaritySoapClient_TaskCouldNotBeFound,
							getExternalOrInternalProjectId(filter), getExternalOrInternalTaskId(filter))));
		}
		// More than one match only logs a warning, with status code 7. The first record is still
		// returned.
		if (queryResult.getRecords().length > 1) {
			// this should never happen!
			TasktopStatusHandler.log(new RepositoryStatus(RepositoryStatus.WARNING, "com.selvovo.internal.ca.clarity.ppm.core",
					7, NLS.bind(
							Messages.ClaritySoapClient_recieved_more_than_one_task,
							getExternalOrInternalProjectId(filter), getExternalOrInternalTaskId(filter))));
		}
		return createClarityTask(queryResult.getRecords()[0], monitor);
	}

	private String getExternalOrInternalProjectId(TTSyncQuery_GetTasksFilter filter) {
		// getTaskInternal sets the external IDs and getTask sets the internal ones, so messages
		// name whichever IDs the caller actually filtered by.
		return (filter.getTt_taskprojectexternalid() != null) ? filter.getTt_taskprojectexternalid() : filter
				.getTt_taskprojectinternalid();
	}

	private String getExternalOrInternalTaskId(TTSyncQuery_GetTasksFilter filter) {
		return (filter.getTt_taskexternalid() != null) ? filter.getTt_taskexternalid() : filter.getTt_taskinternalid();
	}

	/**
	 * Shared by every task lookup. It runs one query with the given filter and returns the raw
	 * result, which may contain any number of records.
	 */
	protected TTSyncQuery_GetTasksQueryResult executeTaskQuery(final TTSyncQuery_GetTasksFilter filter,
			IProgressMonitor monitor) throws CoreException {
		return call(monitor, new Callable<TTSyncQuery_GetTasksQueryResult>() {

			@Override
			public TTSyncQuery_GetTasksQueryResult call() throws AxisFault, MalformedURLException, RemoteException,
					CoreException {

				AbstractWebLocation location = getLocation();
				TTSyncQuery_GetTasksQueryServiceLocator service = new TTSyncQuery_GetTasksQueryServiceLocator();
				TTSyncQuery_GetTasksQuerySoapBindingStub stub = new TTSyncQuery_GetTasksQuerySoapBindingStub(new URL(
						location.getUrl()), service);

				// Fully qualified because the gettasks package has its own Auth class, which
				// clashes with the imported getprojects one.
				com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.Auth header = new com.selvovo.ca.clarity.ppm.core.client.soap.nsql.gettasks.Auth();
				header.setSessionID(sessionId);

				TTSyncQuery_GetTasksQuery body = new TTSyncQuery_GetTasksQuery();
				body.setFilter(filter);

				TTSyncQuery_GetTasksQueryResult queryResult = stub.query(body, header);

				checkResult(queryResult);

				return queryResult;
			}

			private void checkResult(TTSyncQuery_GetTasksQueryResult queryResult) throws CoreException {
				// if we have no expected result, check to see if we have an unexpected one
				if (queryResult.getRecords() == null) {
					MessageElement[] any = queryResult.get_any();
					ClaritySoapExceptionHandler.checkResultForUnexpectedMessageElements(any,
							Messages.ClaritySoapClient_querying_for_tasks);
				}
			}
		});
	}

	/**
	 * Sends the task through a create XOG, then returns the server's copy, found by the project ID
	 * and the task's external ID, instead of the task that was submitted. The read-back also loads
	 * the task's assignments.
	 */
	public ClarityTask createTask(final ClarityProject project, final ClarityTask task, final IProgressMonitor monitor)
			throws CoreException {
		return call(monitor, new Callable<ClarityTask>() {
			@Override
			public ClarityTask call() throws JAXBException, CoreException {

				ClarityCreateTaskXogClient xogClient = new ClarityCreateTaskXogClient(getLocation(), project);
				xogClient.setTask(task.convertToXOGTask());
				xogClient.invokeXOG(sessionId, monitor);
				return getTaskInternal(project.getProjectID(), task.getExternalTaskID(), monitor);
			}
		});
	}

	/**
	 * The collision check runs before the XOG. If the server copy has changed since this copy was
	 * read, nothing is written.
	 */
	public void updateTask(final ClarityProject project, final ClarityTask task, final IProgressMonitor monitor)
			throws CoreException {
		call(monitor, new Callable<Void>() {
			@Override
			public Void call() throws JAXBException, CoreException {
				checkForMidAirCollision(project.getInternalID(), task, monitor);
				ClarityUpdateTaskXogClient xogClient = new ClarityUpdateTaskXogClient(getLocation(), project);
				xogClient.setTask(task.convertToXOGTask());
				xogClient.invokeXOG(sessionId, monitor);
				return null;
			}
		});
	}

	public void deleteTask(String taskId, IProgressMonitor monitor) throws CoreException {
		deleteTasks(Collections.singletonList(taskId), monitor);
	}

	/**
	 * Allots four monitor units: one each for the outer call, ensureProject, the task listing and
	 * the XOG. All tasks must belong to one project. Returns the composed IDs of the tasks sent
	 * for deletion, which can be fewer than requested.
	 */
	public Set<String> deleteTasks(final Collection<String> taskIds, final IProgressMonitor monitor)
			throws CoreException {
		monitor.beginTask(Messages.ClaritySoapClient_deleting_tasks, 4);
		return call(Policy.subMonitorFor(monitor, 1), new Callable<Set<String>>() {

			@Override
			public Set<String> call() throws CoreException, JAXBException {

				// Must come first: it rejects a batch that spans more than one project, and it
				// calls ensureProject before getProject reads the configuration on the next lines.
				String internalProjectId = ensureSingleProject(taskIds);
				List<Task> tasks = getTasksToDelete(taskIds, internalProjectId, monitor);
				ClarityProject project = getRepositoryConfiguration().getProject(internalProjectId);
				ClarityDeleteTasksXogClient xogClient = new ClarityDeleteTasksXogClient(getLocation(), project);
				xogClient.setTasks(tasks);
				xogClient.invokeXOG(sessionId, Policy.subMonitorFor(monitor, 1));
				// Built from the tasks sent in the XOG, not from any reply by the server.
				return getDeletedTaskIds(internalProjectId, tasks);

			}

			private Set<String> getDeletedTaskIds(String internalProjectId, List<Task> tasks) {
				Set<String> deletedTasks = new HashSet<String>();
				for (Task task : tasks) {
					deletedTasks.add(ClarityUtil.createTaskId(internalProjectId, task.getInternalTaskID()));
				}
				return deletedTasks;
			}

			private List<Task> getTasksToDelete(Collection<String> taskIds, String internalProjectId,
					IProgressMonitor monitor) throws CoreException {
				List<Task> tasks = new ArrayList<Task>();
				// Loads the project's full task list, with assignments, so that the requested IDs
				// can be matched to server tasks.
				List<ClarityTask> clarityTasks = getTasksNSQL(Collections.singletonList(internalProjectId),
						Policy.subMonitorFor(monitor, 1));
				for (ClarityTask task : clarityTasks) {
					// A task is deleted only if it has an external ID and its composed project and
					// task ID was requested. Requested IDs with no such match are skipped without
					// an error.
					if (!StringUtils.isEmpty(task.getExternalTaskID())
							&& taskIds.contains(ClarityUtil.createTaskId(internalProjectId, task.getInternalTaskID()))) {

						tasks.add(task.convertToXOGTask());
					}
				}
				return tasks;
			}

			private String ensureSingleProject(Collection<String> taskIds) throws CoreException {
				String internalProjectId = null;
				for (String taskId : taskIds) {
					// The first task's project becomes the reference, and any later task from a
					// different project aborts the whole batch before anything is deleted.
					if (internalProjectId == null) {
						internalProjectId = ClarityUtil.getProjectId(taskId);
					} else {
						if (!internalProjectId.equals(ClarityUtil.getProjectId(taskId))) {
							throw new CoreException(
									new Status(
											IStatus.ERROR,
											"com.selvovo.internal.ca.clarity.ppm.core",
											Messages.ClaritySoapClient_Tasks_to_delete_of_multiple_projects_found_Only_tasks_of_single_project_can_be_batch_deleted));
						}
					}
				}
				clarityClient.ensureProject(internalProjectId, Policy.subMonitorFor(monitor, 1));
				return internalProjectId;
			}
		});
	}

	/**
	 * Compares the last-updated dates. For example, if another client saved the task after this
	 * copy was read, the server date differs and a collision error is thrown instead of
	 * overwriting that change.
	 */
	protected void checkForMidAirCollision(String internalProjectId, ClarityTask task, IProgressMonitor monitor)
			throws CoreException {
		ClarityTask serverTask = getTask(internalProjectId, task.getInternalTaskID(), monitor);
		if (!serverTask.getLastUpdatedDate().equals(task.getLastUpdatedDate())) {
			throw new CoreException(RepositoryStatus.createCollisionError(getLocation().getUrl(),
					"com.selvovo.internal.ca.clarity.ppm.core"));
		}
	}

	/**
	 * Creates the CustomInformation if the task has none. It then replaces the first content item
	 * of the first column with the same name, or appends a new column. An existing column must
	 * already hold at least one content item, because set(0) replaces index 0.
	 */
	public static void addOrCreateCustomAttribute(Task task, String attrName, String attrValue) {
		CustomInformation customInfo = task.getCustomInformation();
		if (customInfo == null) {
			customInfo = new CustomInformation();
			task.setCustomInformation(customInfo);
		}

		for (CustomInformation.ColumnValue columnValue : customInfo.getColumnValue()) {
			if (columnValue.getName().equals(attrName)) {
				columnValue.getContent().set(0, attrValue);
				return;
			}
		}

		// DOES NOT EXIST:
		CustomInformation.ColumnValue newColumnValue = new CustomInformation.ColumnValue();
		newColumnValue.setName(attrName);
		// A new column holds exactly one content item, the given value.
		newColumnValue.getContent().add(attrValue);

		customInfo.getColumnValue().add(newColumnValue);
	}

	/**
	 * The task must already have custom information, because it is read without a null check.
	 * Returns the first content item of the first column with the given name, as a string. Returns
	 * null if no column has that name, or if that item or its content list is null.
	 */
	public static String getCustomAttribute(Task task, String attrName) {
		CustomInformation customInfo = task.getCustomInformation();

		for (CustomInformation.ColumnValue columnValue : customInfo.getColumnValue()) {
			if (columnValue.getName().equals(attrName)) {
				if (columnValue.getContent() != null && columnValue.getContent().get(0) != null) {
					return columnValue.getContent().get(0).toString();
				} else {
					return null;
				}
			}
		}

		return null;
	}

	/**
	 * Queries assignments by the task's internal ID and replaces the task's assignment list with a
	 * new list built from the records, in record order.
	 */
	private void populateAssignments(final ClarityTask task, IProgressMonitor monitor) throws CoreException {

		call(monitor, new Callable<Void>() {
			@Override
			public Void call() throws AxisFault, MalformedURLException, RemoteException, CoreException {
				AbstractWebLocation location = getLocation();

				TTSyncQuery_GetAssignmentsQueryServiceLocator service = new TTSyncQuery_GetAssignmentsQueryServiceLocator();
				TTSyncQuery_GetAssignmentsQuerySoapBindingStub stub = new TTSyncQuery_GetAssignmentsQuerySoapBindingStub(
						new URL(location.getUrl()), service);

				// Fully qualified because the assignments package has its own Auth class.
				com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.Auth header = new com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.assignments.Auth();
				header.setSessionID(sessionId);

				TTSyncQuery_GetAssignmentsQuery body = new TTSyncQuery_GetAssignmentsQuery();
				TTSyncQuery_GetAssignmentsFilter filter = new TTSyncQuery_GetAssignmentsFilter();
				filter.setTt_assignmenttaskid(task.getInternalTaskID());
				body.setFilter(filter);

				TTSyncQuery_GetAssignmentsQueryResult queryResult = stub.query(body, header);

				checkResult(queryResult);

				ArrayList<ClarityAssignment> assignments = new ArrayList<ClarityAssignment>();
				for (TTSyncQuery_GetAssignmentsRecord record : queryResult.getRecords()) {
					ClarityAssignment assignment = ClarityAssignment.fromRecord(record);
					assignments.add(assignment);
				}

				task.setAssignments(assignments);

				return null;
			}

			private void checkResult(TTSyncQuery_GetAssignmentsQueryResult queryResult) throws CoreException {
				// if we have no expected result, check to see if we have an unexpected one
				if (queryResult.getRecords() == null) {
					MessageElement[] any = queryResult.get_any();
					ClaritySoapExceptionHandler.checkResultForUnexpectedMessageElements(any,
							Messages.ClaritySoapClient_querying_for_assignments);
				}
			}
		});
	}

	/**
	 * Maps each numeric lookup code to its name, using English names only. A code that is not an
	 * integer makes Integer.valueOf throw, and call turns that into a CoreException. If a code
	 * repeats, the later record's name wins.
	 */
	public Map<Integer, String> getLookupOptions(final String lookupName, IProgressMonitor monitor)
			throws CoreException {
		return call(monitor, new Callable<Map<Integer, String>>() {

			@Override
			public Map<Integer, String> call() throws AxisFault, MalformedURLException, RemoteException {
				Map<Integer, String> result = new HashMap<Integer, String>();
				AbstractWebLocation location = getLocation();
				TTSyncQuery_GetLookupQueryServiceLocator service = new TTSyncQuery_GetLookupQueryServiceLocator();
				TTSyncQuery_GetLookupQuerySoapBindingStub stub = new TTSyncQuery_GetLookupQuerySoapBindingStub(
						new URL(location.getUrl()), service);
				// Fully qualified because the lookups package has its own Auth class.
				com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.Auth header = new com.selvovo.ca.clarity.ppm.core.client.soap.nsql.query.lookups.Auth();
				header.setSessionID(sessionId);
				TTSyncQuery_GetLookupFilter filter = new TTSyncQuery_GetLookupFilter();
				filter.setLookup_type(lookupName);
				filter.setLookup_lang("en"); //$NON-NLS-1$
				TTSyncQuery_GetLookupQuery body = new TTSyncQuery_GetLookupQuery();
				body.setFilter(filter);
				TTSyncQuery_GetLookupQueryResult lookups = stub.query(body, header);
				for (TTSyncQuery_GetLookupRecord record : lookups.getRecords()) {
					String code = record.getLookup_code();
					String name = record.getLookup_name();
					result.put(Integer.valueOf(code), name);
				}
				return result;
			}
		});
	}

	private ClarityRepositoryConfiguration getRepositoryConfiguration() {
		// Used by deleteTasks to turn an internal project ID into a ClarityProject after
		// ensureProject has run.
		return clarityClient.getRepositoryConfiguration();
	}

	/**
	 * @deprecated use {@link #getTimePeriods(ClarityTimeWorkedCutoff, Set, IProgressMonitor)} instead
	 */
	@Deprecated
	public TimePeriods getAllTimePeriods(final long startDateAfter, IProgressMonitor monitor) throws CoreException {
		// Reads the time periods that start after the given time in a single XOG request, with no
		// filter by user.
		return call(monitor, new Callable<TimePeriods>() {
			@Override
			public TimePeriods call() throws JAXBException, CoreException {
				ClarityReadTimePeriodsXog readTimesheets = ClarityReadTimePeriodsXog.allTimePeriods(startDateAfter,
						getLocation());
				return readTimesheets.invokeXOG(sessionId, monitor);
			}
		});
	}

	/**
	 * The cutoff must be non-null and the user set non-empty. Periods are read one user at a time
	 * and merged by start date. The timing of each user is logged as one INFO status with code
	 * 250, whether the method succeeds or throws.
	 */
	public TimePeriods getTimePeriods(final ClarityTimeWorkedCutoff cutoff, final Set<String> userIds,
			IProgressMonitor monitor) throws CoreException {
		Preconditions.checkNotNull(cutoff);
		Preconditions.checkArgument(CollectionUtils.isNotEmpty(userIds));

		// A cutoff with no time gives 0, so periods are read from the epoch. Otherwise, for
		// example, a cutoff of 1,000,000,000 ms gives 827,200,000 ms.
		final long startDateAfter = (cutoff.getCutoffTime() == null) ? 0 : cutoff.getCutoffTime() - TWO_DAY_BUFFER_MS;
		StringBuilder log = new StringBuilder(MessageFormat.format("ClaritySoapClient.getTimePeriods({0},{1})", new Date(
				startDateAfter), userIds.toString()));
		long logStart = System.currentTimeMillis();
		// Stays "EXCEPTION" unless the loop completes, so the log written in the finally block
		// reports a failure when a user's fetch throws.
		String completionStatus = "EXCEPTION";
		try {
			TimePeriods allTimePeriods = new TimePeriods();
			// Users are fetched in the set's iteration order. The first failure stops the loop and
			// no partial result is returned.
			for (String userId : userIds) {
				log.append(MessageFormat.format("\n\tFetching logs for userId {0}... ", userId));
				long userStart = System.currentTimeMillis();
				TimePeriods timePeriodsForOneUser = callGetTimePeriods(startDateAfter, userId, monitor);
				addToTimePeriodObject(timePeriodsForOneUser.getTimePeriod(), allTimePeriods);
				long userDuration = System.currentTimeMillis() - userStart;
				log.append(MessageFormat.format("{0} in {1}ms", countEntries(timePeriodsForOneUser), userDuration));
			}
			completionStatus = "SUCCESS";
			return allTimePeriods;
		} finally {
			long logDuration = System.currentTimeMillis() - logStart;
			log.append(MessageFormat.format("\n\t{0} after {1}ms", completionStatus, logDuration));
			TasktopStatusHandler.log(new Status(IStatus.INFO, "com.selvovo.internal.ca.clarity.ppm.core", 250,
					log.toString(), null));
		}
	}

	/**
	 * Summarises periods, timesheets and entries. For example, two periods holding 1 and 2 sheets
	 * with 4, 5 and 6 entries give "2p/3s/15e".
	 */
	private String countEntries(TimePeriods timePeriods) {
		int countEntries = 0;
		int countTimesheets = 0;
		int countTimePeriods = timePeriods.getTimePeriod().size();
		for (TimePeriod timePeriod : timePeriods.getTimePeriod()) {
			countTimesheets += timePeriod.getTimeSheets().getTimeSheet().size();
			for (TimeSheet timeSheet : timePeriod.getTimeSheets().getTimeSheet()) {
				countEntries += timeSheet.getTimeSheetEntries().getTimeSheetEntry().size();
			}
		}
		return MessageFormat.format("{0}p/{1}s/{2}e", countTimePeriods, countTimesheets, countEntries);
	}

	/**
	 * One XOG read, limited to one user and to periods that start after the given time, and using
	 * the current session ID.
	 */
	private TimePeriods callGetTimePeriods(final long startDateAfter, final String userId, IProgressMonitor monitor)
			throws CoreException {
		return call(monitor, new Callable<TimePeriods>() {
			@Override
			public TimePeriods call() throws JAXBException, CoreException {
				ClarityReadTimePeriodsXog readTimesheets = ClarityReadTimePeriodsXog.timePeriodsForUser(userId,
						startDateAfter, getLocation());
				return readTimesheets.invokeXOG(sessionId, monitor);
			}
		});
	}

	/**
	 * A period whose start date is new is appended whole. Otherwise its timesheets are appended to
	 * the period already collected. The first user's TimePeriod objects therefore serve as
	 * accumulators and are modified by later users.
	 */
	private void addToTimePeriodObject(List<TimePeriod> timePeriodsToAdd, TimePeriods allTimePeriods) {
		for (TimePeriod timePeriodToAdd : timePeriodsToAdd) {
			TimePeriod timePeriod = findTimePeriod(timePeriodToAdd.getStart(), allTimePeriods);
			if (timePeriod == null) {
				addTimePeriod(timePeriodToAdd, allTimePeriods);
			} else {
				addTimesheetsToExistingTimePeriod(timePeriodToAdd.getTimeSheets(), timePeriod);
			}
		}

	}

	/**
	 * A linear scan that compares start dates with equals. It returns the first match, or null
	 * when there is none, so each merge costs time proportional to the periods already collected.
	 */
	private TimePeriod findTimePeriod(XMLGregorianCalendar start, TimePeriods allTimePeriods) {
		for (TimePeriod timePeriod : allTimePeriods.getTimePeriod()) {
			if (timePeriod.getStart().equals(start)) {
				return timePeriod;
			}
		}
		return null;
	}

	private void addTimesheetsToExistingTimePeriod(TimeSheets timeSheets, TimePeriod timePeriod) {
		// Appends the timesheets to the existing period without checking for duplicates.
		timePeriod.getTimeSheets().getTimeSheet().addAll(timeSheets.getTimeSheet());
	}

	private void addTimePeriod(TimePeriod timePeriodToAdd, TimePeriods allTimePeriods) {
		allTimePeriods.getTimePeriod().add(timePeriodToAdd);
	}

	/**
	 * Uses a DescriptiveCallable, so on failure call attaches a message that describes the
	 * time-worked update for taskId. The return value is always null.
	 */
	public Void updateTimePeriods(final ClarityTimeWorkedOnTask updatedTimeWorkedOnTask,
			final TimePeriods currentTimePeriodsOnServer, final String taskId, IProgressMonitor monitor)
			throws CoreException {
		return call(monitor, new DescriptiveCallable<Void>() {
			@Override
			public Void call() throws Exception {
				ClarityUpdateTimeSheetSliceXogClient xogClient = new ClarityUpdateTimeSheetSliceXogClient(
						updatedTimeWorkedOnTask, currentTimePeriodsOnServer, getLocation());
				xogClient.invokeXOG(sessionId, monitor);
				return null;
			}

			@Override
			public String getCallableDescription() {
				// Only read in call's error path, so this message is built only when the update
				// fails.
				return ClarityTimeWorkedUtil.getFailedTimeWorkedMessage(updatedTimeWorkedOnTask, taskId);
			}
		});
	}
}
