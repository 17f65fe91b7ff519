/*
 * Bridges the Mylyn task framework and a Clarity PPM server: queries become lists of project ids,
 * remote tasks become TaskData, and tasks and time-worked entries are written back, with every
 * remote call going through one ClaritySoapClient. ClarityRepositoryConfiguration caches projects
 * and lookup options, and ensureConfiguration and ensureProject refresh it lazily before a project
 * is read from it. Task creation runs create, then a follow-up update for attributes that differ,
 * then time-worked submission, then a re-fetch. Time worked is validated, grouped by assignment,
 * matched to current time periods and submitted entry by entry, with failures merged into one
 * exception.
 */
package com.selvovo.internal.ca.clarity.ppm.core.client;

import com.google.common.base.Preconditions;
import com.selvovo.ca.clarity.ppm.core.niku.xog.timesheet.TimePeriods;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityAssignmentMapper;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTaskBuilder;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTaskDataBuilder;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTaskSchema;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTimeWorkedCutoff;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityUtil;
import com.selvovo.internal.ca.clarity.ppm.core.client.soap.ClaritySoapClient;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityProject;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityRepositoryConfiguration;
import com.selvovo.internal.ca.clarity.ppm.core.config.Option;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTask;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedOnTask;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class ClarityClient {

	private final TaskRepository repository;

	private final ClarityRepositoryConfiguration config;

	private final ClaritySoapClient soapClient;

	private final AbstractWebLocation location;

	public ClarityClient(TaskRepository repository, ClarityRepositoryConfiguration config) {
		// Derives the web location from the repository's own settings through a default location
		// factory, for callers that have no location of their own.
		this(repository, new TaskRepositoryLocationFactory().createWebLocation(repository), config);
	}

	public ClarityClient(TaskRepository repository, AbstractWebLocation location, ClarityRepositoryConfiguration config) {
		this.repository = repository;
		this.config = config;
		soapClient = new ClaritySoapClient(this);
		this.location = location;
	}

	public AbstractWebLocation getLocation() {
		return location;
	}

	/**
	 * Login checks the credentials and URL; the cutoff lookup runs only after a successful login,
	 * and its result is not used here.
	 */
	public void validateRepositorySettings(IProgressMonitor monitor) throws CoreException {
		soapClient.login(monitor);
		ClarityTimeWorkedCutoff.cutoffFor(repository);
	}

	public ClaritySoapClient getSoapClient() {
		return soapClient;
	}

	public void ensureConfiguration(IProgressMonitor monitor) throws CoreException {
		// Policy.monitorFor lets callers pass null; the full configuration is fetched only when
		// none is cached yet.
		monitor = Policy.monitorFor(monitor);
		if (!config.hasConfiguration()) {
			updateRepositoryConfiguration(monitor);
		}
		monitor.done();
	}

	/**
	 * Ensures configuration data is available for given project id, refreshing the repository configuration if
	 * needed. Throws if no project could be found for given id.
	 * 
	 * @param projectInternalId
	 *            of existing project to validate.
	 * @param monitor
	 * @throws CoreException
	 */
	public void ensureProject(String projectInternalId, IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		// Refreshes at most once: if the project is still absent after a full refresh, the id goes
		// into the error instead of another retry.
		if (!config.hasConfiguration(projectInternalId)) {
			updateRepositoryConfiguration(monitor);
			if (!config.hasConfiguration(projectInternalId)) {
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core", NLS.bind(
						Messages.ClarityClient_NoProjectFoundFor, projectInternalId)));
			}
		}
		monitor.done();
	}

	/**
	 * Synchronized so that concurrent refreshes do not interleave their writes to the shared
	 * configuration. Three units, one per remote fetch: project list, status options, then EV
	 * calculation method options, each replacing what was cached.
	 */
	public synchronized void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
		monitor = Policy.monitorFor(monitor);
		monitor.beginTask(Messages.ClarityClient_updating_config, 3);

		List<ClarityProject> projects = fetchProjectList(Policy.subMonitorFor(monitor, 1));
		this.getRepositoryConfiguration().setProjects(projects);

		ClarityTaskSchema schema = ClarityTaskSchema.getInstance();
		List<Option> fieldOptions = fetchCustomFieldOptions(schema.STATUS.getIndexKey(),
				Policy.subMonitorFor(monitor, 1));
		this.getRepositoryConfiguration().setAttributeOptions(schema.STATUS.getKey(), fieldOptions);

		fieldOptions = fetchCustomFieldOptions(schema.EV_CALC_METHOD.getIndexKey(), Policy.subMonitorFor(monitor, 1));
		this.getRepositoryConfiguration().setAttributeOptions(schema.EV_CALC_METHOD.getKey(), fieldOptions);

		monitor.done();
	}

	private List<Option> fetchCustomFieldOptions(String customFieldLookupId, IProgressMonitor monitor)
			throws CoreException {
		try {
			// Server keys are integers and become string option ids, e.g. key 3 with label L gives
			// Option("3", L); the list is then sorted by Option's natural ordering, independent of
			// map iteration order.
			Map<Integer, String> options = soapClient.getLookupOptions(customFieldLookupId, monitor);

			List<Option> lookupOptions = new ArrayList<Option>();
			for (Map.Entry<Integer, String> option : options.entrySet()) {
				lookupOptions.add(new Option(option.getKey().toString(), option.getValue()));
			}

			Collections.sort(lookupOptions);
			return lookupOptions;
		} catch (Exception e) {
			// Any failure, runtime ones included, becomes a WARNING CoreException naming the
			// lookup id; it propagates out of updateRepositoryConfiguration, and projects already
			// stored by that refresh stay in place.
			throw new CoreException(new Status(IStatus.WARNING, "com.selvovo.internal.ca.clarity.ppm.core", NLS.bind(
					Messages.ClarityClient_ErrorRetrievingOptionsForLookup, customFieldLookupId), e));
		}
	}

	public ClarityRepositoryConfiguration getRepositoryConfiguration() {
		return config;
	}

	public List<ClarityProject> fetchProjectList(IProgressMonitor monitor) throws CoreException {
		return soapClient.getProjectsNSQL(monitor);
	}

	/**
	 * Returns TaskData for every task in the projects named by the query, in the order the SOAP
	 * client returns them, skipping tasks whose external id matches the system marker below
	 * (compared ignoring case).
	 */
	public List<TaskData> fetchTasks(IRepositoryQuery query, IProgressMonitor monitor) throws CoreException {
		List<TaskData> taskData = new ArrayList<TaskData>();
		List<String> projectInternalIds = getProjectsFromQuery(query);

		List<ClarityTask> clarityTasks = soapClient.getTasksNSQL(projectInternalIds, monitor);
		for (ClarityTask task : clarityTasks) {
			if (task.getExternalTaskID() != null && isSystemTaskToIgnore(task)) {
				continue;
			}
			taskData.add(convertClarityTaskToTaskData(task));
		}

		return taskData;
	}

	private boolean isSystemTaskToIgnore(ClarityTask task) {
		return "~rmw".equalsIgnoreCase(task.getExternalTaskID());
	}

	/**
	 * A query carries either one project id or a comma-separated list; validateQueryType requires
	 * exactly one to be non-blank before either is read.
	 */
	private List<String> getProjectsFromQuery(IRepositoryQuery query) throws CoreException {
		String singleProject = query.getAttribute("query.property.project.internal.id");
		String multiProject = query.getAttribute("query.property.project.internal.ids");

		validateQueryType(singleProject, multiProject);

		if (StringUtils.isNotBlank(singleProject)) {
			return Collections.singletonList(singleProject);
		} else {
			return getProjectsFromMultiProjectQuery(multiProject);
		}
	}

	private void validateQueryType(String singleProject, String multiProject) throws CoreException {

		if (StringUtils.isBlank(singleProject) && StringUtils.isBlank(multiProject)) {
			throw new CoreException(
					new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core", 7,
							Messages.ClarityClient_invalid_query_no_parameters));
		}

		if (StringUtils.isNotBlank(singleProject) && StringUtils.isNotBlank(multiProject)) {
			throw new CoreException(
					new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core", 7,
							Messages.ClarityClient_invalid_query_too_many_params));
		}
	}

	private List<String> getProjectsFromMultiProjectQuery(String multiProject) throws CoreException {
		// splitPreserveAllTokens keeps empty pieces, so "a,,b" yields ["a", "", "b"] and "a,"
		// yields ["a", ""]; both then fail the blank check instead of being silently dropped. The
		// returned list is fixed-size.
		List<String> projects = Arrays.asList(StringUtils.splitPreserveAllTokens(multiProject, ','));

		for (String project : projects) {
			if (StringUtils.isBlank(project)) {
				throw new CoreException(
						new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core", 7,
								Messages.ClarityClient_invalid_query_invalid_project));
			}
		}

		return projects;
	}

	public TaskData getTask(String taskId, IProgressMonitor monitor) throws CoreException {
		// The composite task id carries both the project and task internal ids; ClarityUtil splits
		// it because the lookup needs both.
		String projectInternalId = ClarityUtil.getProjectId(taskId);
		String taskInternalId = ClarityUtil.getTaskId(taskId);

		ClarityTask clarityTask = soapClient.getTask(projectInternalId, taskInternalId, monitor);
		return convertClarityTaskToTaskData(clarityTask);
	}

	/**
	 * Creates new task for given task data. Returned task data has updated data, such as assigned internal id.
	 */
	public TaskData createTask(TaskData initialTaskData, IProgressMonitor monitor) throws CoreException {
		try {
			// Four units: project check, remote create, follow-up update and final re-fetch;
			// beginTask is called on monitor directly, so it must not be null.
			monitor.beginTask(Messages.ClarityClient_creating_task, 4);

			// Fails early when the task data has no project id; ensureProject then makes sure
			// config.getProject below finds the project.
			String internalProjectId = ClarityUtil.checkAndGetProjectId(initialTaskData);
			ensureProject(internalProjectId, Policy.subMonitorFor(monitor, 1));

			ClarityProject project = config.getProject(internalProjectId);

			// The create call returns the server's view of the task, including its newly assigned
			// ids, and that replaces the locally built task.
			ClarityTask task = ClarityTaskBuilder.build(initialTaskData);
			task = soapClient.createTask(project, task, Policy.subMonitorFor(monitor, 1));

			// Convert result of create operation.
			TaskData taskData = convertClarityTaskToTaskData(task);

			// Check for remaining attributes
			boolean needsUpdate = submitRemainingAttributes(initialTaskData, taskData,
					Policy.subMonitorFor(monitor, 1));

			// When nothing differed and no time worked is pending, the converted create result is
			// returned without a re-fetch.
			if (!needsUpdate) {
				return taskData;
			}

			// Update time worked
			if (ClarityTimeWorkedUtil.needsTimeWorkedSubmission(taskData)) {
				updateTimeWorked(taskData, Policy.subMonitorFor(Policy.subMonitorFor(monitor, 1), 1));
			}

			// Return updated task data
			return getTask(taskData.getTaskId(), Policy.subMonitorFor(monitor, 1));

		} catch (Exception e) {
			// Every failure, checked or not, leaves as a CoreException, and the finally block
			// closes the monitor either way.
			throw ClarityUtil.asCoreException(e);
		} finally {
			monitor.done();
		}
	}

	/**
	 * Updates taskData object with attributes in expectedTaskData that were not submitted on create.
	 * 
	 * @param expectedTaskData
	 * @param taskData
	 * @return false if all the same <br/>
	 *         true if given taskData had to be updated with a call to update.
	 * @throws CoreException
	 */
	private boolean submitRemainingAttributes(TaskData expectedTaskData, TaskData taskData, IProgressMonitor monitor)
			throws CoreException {
		// The |= form evaluates every updateAttribute call even after one returns true, so all
		// differing values are copied, not only the first. E.g. a differing status and one
		// differing boolean are both copied and then sent by a single updateTask call.
		boolean needsSubmission = false;
		// Status
		needsSubmission |= updateAttribute(expectedTaskData, taskData, ClarityTaskSchema.getInstance().STATUS);

		// EV Calc Method
		needsSubmission |= updateAttribute(expectedTaskData, taskData, ClarityTaskSchema.getInstance().EV_CALC_METHOD);

		// all other boolean attributes
		List<TaskAttribute> booleanAttributes = expectedTaskData.getAttributeMapper().getAttributesByType(
				expectedTaskData, TaskAttribute.TYPE_BOOLEAN);
		// Boolean ids come from the expected data; updateAttribute reads each id from both
		// TaskData objects, so each must exist in taskData too.
		for (TaskAttribute booleanAttribute : booleanAttributes) {
			needsSubmission |= updateAttribute(expectedTaskData, taskData, booleanAttribute.getId());
		}

		// Time worked attributes are copied over and submitted by the time worked update step.
		if (ClarityTimeWorkedUtil.needsTimeWorkedSubmission(expectedTaskData)) {
			// Pending time worked forces a true result even when nothing else differs, which makes
			// createTask go on to the time-worked step and the re-fetch.
			needsSubmission = true;
			ClarityTimeWorkedUtil.copyTimeWorkedAttributes(expectedTaskData, taskData);
		}

		if (needsSubmission) {
			updateTask(taskData, monitor);
		}

		return needsSubmission;
	}

	private boolean updateAttribute(TaskData expectedTaskData, TaskData taskData, AbstractTaskSchema.Field field) {
		return updateAttribute(expectedTaskData, taskData, field.getKey());
	}

	/**
	 * Copies the expected value into taskData when the two differ and reports whether it did;
	 * StringUtils.equals treats two nulls as equal and null versus a string as different.
	 */
	private boolean updateAttribute(TaskData expectedTaskData, TaskData taskData, String attributeId) {
		TaskAttribute expectedAttribute = expectedTaskData.getRoot().getMappedAttribute(attributeId);
		TaskAttribute actualAttribute = taskData.getRoot().getMappedAttribute(attributeId);
		String expectedValue = expectedAttribute.getValue();
		String actualValue = actualAttribute.getValue();

		if (!StringUtils.equals(expectedValue, actualValue)) {
			actualAttribute.setValue(expectedValue);
			return true;
		} else {
			return false;
		}
	}

	public void deleteTask(String taskId, IProgressMonitor monitor) throws CoreException {
		soapClient.deleteTask(taskId, monitor);
	}

	public Set<String> deleteTasks(Collection<String> taskIds, IProgressMonitor monitor) throws CoreException {
		return soapClient.deleteTasks(taskIds, monitor);
	}

	/**
	 * Two units: project check, then the remote update of a task rebuilt from the whole TaskData.
	 */
	public void updateTask(TaskData taskData, IProgressMonitor monitor) throws CoreException {
		monitor.beginTask(Messages.ClarityClient_updating_task, 2);
		try {
			String projectInternalId = ClarityUtil.getProjectId(taskData.getTaskId());
			ensureProject(projectInternalId, Policy.subMonitorFor(monitor, 1));

			ClarityProject project = config.getProject(projectInternalId);

			ClarityTask task = ClarityTaskBuilder.build(taskData);
			soapClient.updateTask(project, task, Policy.subMonitorFor(monitor, 1));

		} catch (Exception e) {
			throw ClarityUtil.asCoreException(e);
		} finally {
			monitor.done();
		}
	}

	private TaskData convertClarityTaskToTaskData(ClarityTask clarityTask) {
		return ClarityTaskDataBuilder.fromClarityTask(repository, clarityTask);
	}

	public void updateTimeWorked(TaskData taskData, IProgressMonitor monitor) throws CoreException {
		// Two units: fetching current time periods, then submitting the entries.
		monitor.beginTask(Messages.ClarityClient_updating_timesheet_info, 2);

		// get known timeworked Info
		List<TaskAttribute> timeWorkedAttributes = getTimeWorkedAttributes(taskData);

		// Throws IllegalStateException, not CoreException, when the task has no parsable
		// time-worked entries.
		Preconditions.checkState(!timeWorkedAttributes.isEmpty(), Messages.ClarityClient_NoTimeWorkedAttributes);

		// validate no more than one message per person per day
		ensureNoTwoEntriesForSameDayAndUser(timeWorkedAttributes);
		// Each entry is mapped to its user's assignment; a user with no assignment on this task
		// aborts the update before anything is sent.
		Map<BigInteger, List<TaskAttribute>> timeWorkedByAssignment = getTimeWorkedByAssignment(taskData,
				timeWorkedAttributes);

		// One cutoff is shared by the period fetch and the entry conversion, so both use the same
		// value.
		ClarityTimeWorkedCutoff cutoff = ClarityTimeWorkedCutoff.cutoffFor(repository);

		// retrieve current time entries for all users so we know how to construct time entries.
		TimePeriods timePeriods = retrieveTimePeriods(timeWorkedAttributes, cutoff,
				Policy.subMonitorFor(monitor, 1));

		// Collects conversion and submission problems so that one failing entry does not stop the
		// others from being sent.
		MultiStatus errors = new MultiStatus("com.selvovo.internal.ca.clarity.ppm.core", 0, null, null);

		Set<ClarityTimeWorkedOnTask> clarityTimesWorked = ClarityTimeWorkedUtil.getTimeWorkedOnTaskFromTimeWorkedAttributes(
				timePeriods, timeWorkedByAssignment, cutoff, errors, repository);

		monitor = Policy.subMonitorFor(monitor, 1);
		monitor.beginTask(Messages.ClarityClient_updating_timesheet_info, clarityTimesWorked.size());
		for (ClarityTimeWorkedOnTask clarityTimeWorked : clarityTimesWorked) {
			// A failed submission is recorded and the loop continues, so entries after a failure
			// are still submitted; the combined error is raised only after all were tried.
			try {
				soapClient.updateTimePeriods(clarityTimeWorked, timePeriods, taskData.getTaskId(),
						Policy.subMonitorFor(monitor, 1));
			} catch (CoreException e) {
				errors.add(e.getStatus());
			}
		}

		handleErrorsDuringUpdateTimeWorked(taskData, errors);
	}

	private void handleErrorsDuringUpdateTimeWorked(TaskData taskData, MultiStatus errors) throws CoreException {
		// Merges the statuses into one error: duplicate messages collapse in the set, the rest are
		// joined by newlines in no fixed order, and only the first child's code is kept.
		if (errors.getChildren().length > 0) {
			Set<String> messages = new HashSet<String>();
			int code = errors.getChildren()[0].getCode();
			for (IStatus status : errors.getChildren()) {
				messages.add(status.getMessage());
			}
			throw new CoreException(new RepositoryStatus(taskData.getRepositoryUrl(), IStatus.ERROR,
					"com.selvovo.internal.ca.clarity.ppm.core", code, StringUtils.join(messages, "\n")));
		}
	}

	/**
	 * Entries are keyed by start value and user id. E.g. (u1, 1000) and (u2, 1000) pass, and so
	 * does (u1, 2000), but a second (u1, 1000) throws.
	 */
	private void ensureNoTwoEntriesForSameDayAndUser(List<TaskAttribute> timeWorkedAttributes) throws CoreException {
		// Ensure there's only one entry for each day per user
		Map<Long, Set<String>> usersByDay = new HashMap<Long, Set<String>>();
		for (TaskAttribute attribute : timeWorkedAttributes) {
			TimeWorkedMapper timeWorked = TimeWorkedMapper.createFrom(attribute);
			Set<String> users = usersByDay.get(timeWorked.getStart());
			String currentUser = timeWorked.getUserId();
			if (users == null) {
				usersByDay.put(timeWorked.getStart(), new HashSet<String>());
				users = usersByDay.get(timeWorked.getStart());
			} else {
				if (users.contains(currentUser)) {
					throw ClarityTimeWorkedUtil
							.createInternalException(Messages.ClarityClient_invalid_time_entries_multiple_found_for_same_user_and_day);
				}
			}
			users.add(currentUser);
		}
	}

	private Map<BigInteger, List<TaskAttribute>> getTimeWorkedByAssignment(TaskData taskData,
			List<TaskAttribute> timeWorkedAttributes) throws CoreException {

		Map<BigInteger, List<TaskAttribute>> timeWorkedAttributesByAssignmentId = new HashMap<BigInteger, List<TaskAttribute>>();
		List<ClarityAssignmentMapper> assignments = ClarityTaskSchema.getAssignments(taskData);

		for (TaskAttribute attribute : timeWorkedAttributes) {
			TimeWorkedMapper timeWorked = TimeWorkedMapper.createFrom(attribute);

			BigInteger assignmentId = lookUpAssignmentId(assignments, timeWorked);
			if (assignmentId == null) {
				throw new CoreException(
						new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core", 7,
								NLS.bind(Messages.ClarityClient_user_0_has_no_assignment_on_task_1,
										timeWorked.getUserId(), taskData.getRoot().getMappedAttribute(
												TaskAttribute.TASK_URL).getValue())));
			}

			List<TaskAttribute> attributes = timeWorkedAttributesByAssignmentId.get(assignmentId);
			if (attributes == null) {
				attributes = new ArrayList<TaskAttribute>();
				timeWorkedAttributesByAssignmentId.put(assignmentId, attributes);
			}
			attributes.add(attribute);
		}

		return timeWorkedAttributesByAssignmentId;
	}

	/**
	 * Returns the first assignment whose author's person id equals the entry's user id; later
	 * matches are ignored, and null means the user has no assignment on this task.
	 */
	private BigInteger lookUpAssignmentId(List<ClarityAssignmentMapper> assignments, TimeWorkedMapper timeWorked) {
		for (ClarityAssignmentMapper assignment : assignments) {
			if (assignment.getAuthor().getPersonId().equals(timeWorked.getUserId())) {
				return assignment.getAssignmentId();
			}
		}
		return null;
	}

	/**
	 * Keeps only time-worked attributes that TimeWorkedMapper can parse; later steps call
	 * createFrom on these again and rely on a non-null result.
	 */
	private List<TaskAttribute> getTimeWorkedAttributes(TaskData taskData) {
		List<TaskAttribute> timeWorkedAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				"tasktop.type.timeworked");
		Iterator<TaskAttribute> iterator = timeWorkedAttributes.iterator();
		while (iterator.hasNext()) {
			TaskAttribute attribute = iterator.next();
			if (TimeWorkedMapper.createFrom(attribute) == null) {
				iterator.remove();
			}
		}

		return timeWorkedAttributes;
	}

	/**
	 * Passes the cutoff and the distinct user ids found on the entries, so each user is requested
	 * once however many entries they have.
	 */
	private TimePeriods retrieveTimePeriods(List<TaskAttribute> timeWorkedAttributes, ClarityTimeWorkedCutoff cutoff,
			IProgressMonitor monitor) throws CoreException {
		monitor.beginTask(Messages.ClarityClient_fetching_current_time_periods, 1);
		return soapClient.getTimePeriods(cutoff, getUserIdsOnTimeWorkedEntries(timeWorkedAttributes),
				Policy.subMonitorFor(monitor, 1));
	}

	private Set<String> getUserIdsOnTimeWorkedEntries(List<TaskAttribute> timeWorkedAttributes) {
		Set<String> users = new HashSet<String>();
		for (TaskAttribute attribute : timeWorkedAttributes) {
			users.add(TimeWorkedMapper.createFrom(attribute).getUserId());
		}
		return users;
	}

}
