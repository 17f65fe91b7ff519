/*
 * Drives ClarityRepositoryConnector end to end against a ClarityServer run in the same process.
 * setUp seeds one user, two projects, a status lookup and one time period, then starts the server.
 * It registers an anonymous ClarityCorePlugin whose configuration cache points into a temp folder,
 * then builds the connector and one shared TaskRepository. Every test shares that server and
 * repository, so each uses its own task keys and checks only its own tasks, staying independent of
 * run order. The helpers newTask and create build and post task data through the connector's data
 * handler, and postTimeWorked reads a task back and posts a single worklog attribute.
 */
package com.selvovo.internal.ca.clarity.ppm.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.TaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selvovo.internal.ca.clarity.ppm.core.ClarityCoreConstants;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityCorePlugin;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityRepositoryConnector;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityRepositoryConnectorAdapter;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityTaskSchema;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;
import com.selvovo.internal.ca.clarity.ppm.core.config.ClarityRepositoryConfiguration;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityAssignment;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTask;
import com.selvovo.stubs.clarity.ClarityServer;

/**
 * The connector as Mylyn reaches it, against the Clarity stand-in on a loopback port. The plug-in's state folder is a
 * temporary one, as no platform runs.
 */
public class ClarityConnectorTest {

	private static ClarityServer server;

	private static ClarityRepositoryConnector connector;

	private static TaskRepository repository;

	private static long project1;

	private static long project2;

	@BeforeClass
	public static void setUp() throws Exception {
		server = new ClarityServer();
		server.addUser("alice", "secret");
		project1 = server.addProject("PRJ1", "Project One", false);
		project2 = server.addProject("PRJ2", "Project Two", false);
		server.addLookupValue("prTaskStatus", "0", "Not Started");
		server.addLookupValue("prTaskStatus", "1", "Started");
		server.addLookupValue("prTaskStatus", "2", "Completed");
		// JAN_6 lies between this period's start and end, so every worklog posted below falls into
		// this period's timesheet.
		server.addTimePeriod("2026-01-05T00:00:00", "2026-01-11T00:00:00");
		server.start();
		// Only a path inside a fresh temp directory is computed here; nothing is created at the
		// resolved location.
		final File cache = Files.createTempDirectory("clarity").resolve("repositoryConfigurations").toFile();
		// The constructor stores this instance as the static plugin, so
		// ClarityCorePlugin.getDefault() returns it, with its overridden cache folder, without any
		// OSGi start.
		new ClarityCorePlugin() {
			@Override
			public File getRepositoryConfigurationCache() {
				return cache;
			}
		};
		connector = new ClarityRepositoryConnector();
		// one repository object per URL, as Mylyn keeps it: the client manager caches a client per URL
		repository = repository("alice", "secret");
	}

	@AfterClass
	public static void tearDown() {
		// Runs once, after every test in the class has finished.
		server.stop();
	}

	/**
	 * Builds a new TaskRepository for the server URL with repository credentials; the false
	 * argument leaves the password unsaved.
	 */
	static TaskRepository repository(String user, String password) {
		TaskRepository repository = new TaskRepository(ClarityCoreConstants.CONNECTOR_KIND, server.getUrl());
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials(user, password), false);
		return repository;
	}

	/**
	 * Asks the connector's client manager for the repository's client instead of constructing one.
	 */
	static ClarityClient client(TaskRepository repository) {
		return connector.getClientManager().getClient(repository);
	}

	/** Job: validate the settings and log in; a wrong password is a login error. */
	@Test
	public void validateSettingsAndLogIn() throws Exception {
		client(repository).validateRepositorySettings(new NullProgressMonitor());
		try {
			// Built directly rather than through client(), so the wrong-password client does not
			// come from the manager's per-URL cache.
			new ClarityClient(repository("alice", "wrong"), new ClarityRepositoryConfiguration()).validateRepositorySettings(new NullProgressMonitor());
			fail();
		} catch (CoreException e) {
			// Status code 3 is the code the failed validation must report.
			assertEquals(3, e.getStatus().getCode());
		}
	}

	/** Job: refresh the configuration: the projects and the task status lookup. */
	@Test
	public void refreshConfiguration() throws Exception {
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		ClarityRepositoryConfiguration config = client(repository).getRepositoryConfiguration();
		// Projects are keyed by the internal id that addProject returned, written as a decimal
		// string.
		assertEquals("PRJ2", config.getProject(Long.toString(project2)).getProjectID());
		// The status options hold the lookup labels as values, so the seeded label is found with
		// containsValue.
		assertTrue(config.getAttributeOptions("status").containsValue("Completed"));
	}

	static final NullProgressMonitor MONITOR = new NullProgressMonitor();

	/**
	 * One hour in milliseconds; durations, the cutoff and the rounding step below are all given in
	 * milliseconds.
	 */
	static final long HOUR = 60L * 60 * 1000;

	/** 2026-01-06 00:00 GMT */
	static final long JAN_6 = 1767657600000L;

	/**
	 * Builds unsaved task data for a project: initializeTaskData fills the attribute tree from the
	 * mapping, whose product is the project's internal id. Summary and key are then set, with a
	 * start on JAN_6 and a finish 48 * HOUR later, two days on.
	 */
	static TaskData newTask(TaskRepository repository, final long project, String key, String summary) throws CoreException {
		TaskData data = new TaskData(connector.getTaskDataHandler().getAttributeMapper(repository),
				ClarityCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), "");
		connector.getTaskDataHandler().initializeTaskData(repository, data, new TaskMapping() {
			@Override
			public String getProduct() {
				return Long.toString(project);
			}
		}, MONITOR);
		ClarityTaskSchema schema = ClarityTaskSchema.getInstance();
		data.getRoot().getAttribute(schema.SUMMARY.getKey()).setValue(summary);
		data.getRoot().getAttribute(schema.TASK_KEY.getKey()).setValue(key);
		data.getAttributeMapper().setDateValue(data.getRoot().getAttribute(schema.DATE_START.getKey()), new Date(JAN_6));
		data.getAttributeMapper().setDateValue(data.getRoot().getAttribute(schema.DATE_FINISH.getKey()), new Date(JAN_6 + 48 * HOUR));
		return data;
	}

	/**
	 * Posts new task data with no set of changed attributes and fails the test unless the response
	 * is TASK_CREATED; it returns the id the response carries.
	 */
	static String create(TaskRepository repository, long project, String key, String summary) throws CoreException {
		RepositoryResponse response = connector.getTaskDataHandler().postTaskData(repository,
				newTask(repository, project, key, summary), null, MONITOR);
		assertEquals(RepositoryResponse.ResponseKind.TASK_CREATED, response.getReposonseKind());
		return response.getTaskId();
	}

	static String value(TaskData data, String key) {
		return data.getRoot().getAttribute(key).getValue();
	}

	/** Job: query the tasks of one or more projects; a query naming none is refused. */
	@Test
	public void queryTasksOfProjects() throws Exception {
		create(repository, project1, "Q-1", "first");
		create(repository, project2, "Q-2", "second");
		RepositoryQuery query = new RepositoryQuery(ClarityCoreConstants.CONNECTOR_KIND, "q");
		// Projects are passed as a comma-separated list of internal ids.
		query.setAttribute(ClarityCoreConstants.QUERY_PROPERTY_PROJECT_INTERNAL_IDs, project1 + "," + project2);
		final List<String> keys = new ArrayList<String>();
		assertTrue(connector.performQuery(repository, query, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				keys.add(value(taskData, TaskAttribute.TASK_KEY));
			}
		}, null, MONITOR).isOK());
		// containsAll rather than equality, because tasks that other tests created in the same
		// projects are returned too.
		assertTrue(keys.toString(), keys.containsAll(Arrays.asList("Q-1", "Q-2")));

		// a query naming no project is refused
		RepositoryQuery empty = new RepositoryQuery(ClarityCoreConstants.CONNECTOR_KIND, "e");
		// A query with no project attribute must return status code 7, and the collector fails the
		// test if any task reaches it.
		assertEquals(7, connector.performQuery(repository, empty, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				fail();
			}
		}, null, MONITOR).getCode());
	}

	/** Job: read a task. */
	@Test
	public void readTask() throws Exception {
		String taskId = create(repository, project1, "R-1", "to read");
		TaskData data = connector.getTaskData(repository, taskId, MONITOR);
		assertEquals("to read", value(data, TaskAttribute.SUMMARY));
		assertEquals("R-1", value(data, TaskAttribute.TASK_KEY));
	}

	/** Job: read a task; the task bean, with its assignments, serializes. */
	@Test
	public void taskWithAnAssignmentSerializes() throws Exception {
		// Built locally with no server call, so only Java serialization of the bean and its
		// assignment list is checked.
		ClarityTask task = new ClarityTask();
		task.setAssignments(Collections.singletonList(new ClarityAssignment(new BigDecimal(3600), null, "alice", 1L, null)));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(task);
		ClarityTask read = (ClarityTask) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("alice", read.getAssignments().get(0).getAssignee());
	}

	/** Job: create a task, then update it. */
	@Test
	public void createOrUpdateTask() throws Exception {
		String taskId = create(repository, project1, "C-1", "created");
		// Reads the server's own record, keyed by project and task key, to prove the create
		// reached it.
		assertEquals("created", server.getTask(project1, "C-1").get("name"));

		TaskData data = connector.getTaskData(repository, taskId, MONITOR);
		TaskAttribute summary = data.getRoot().getAttribute(TaskAttribute.SUMMARY);
		summary.setValue("updated");
		// Only the summary is passed as changed, and the response must report TASK_UPDATED.
		RepositoryResponse response = connector.getTaskDataHandler().postTaskData(repository, data,
				Collections.singleton(summary), MONITOR);
		assertEquals(RepositoryResponse.ResponseKind.TASK_UPDATED, response.getReposonseKind());
		assertEquals("updated", server.getTask(project1, "C-1").get("name"));
	}

	/** Job: delete tasks, one or several of a project. */
	@Test
	public void deleteTasks() throws Exception {
		String first = create(repository, project2, "D-1", "gone");
		String second = create(repository, project2, "D-2", "gone too");
		// Deletion goes through the connector's adapter, cast to the Clarity adapter, with both
		// ids in one call; the returned set must hold two entries.
		Set<String> deleted = ((ClarityRepositoryConnectorAdapter) connector.getAdapter(
				com.selvovo.commons.tasks.core.RepositoryConnectorAdapter.class)).deleteMultipleTasks(
				Arrays.asList(first, second), repository, MONITOR);
		assertEquals(2, deleted.size());
		assertNull(server.getTask(project2, "D-1"));
		assertNull(server.getTask(project2, "D-2"));
	}

	/** Job: write time worked to the user's timesheet. */
	@Test
	public void writeTimeWorked() throws Exception {
		String taskId = create(repository, project1, "W-1", "worked on");
		TaskData data = connector.getTaskData(repository, taskId, MONITOR);
		// Two hours (2 * HOUR milliseconds) worked on JAN_6; the server reports them as 2.0 hours
		// on that day.
		TaskAttribute worked = DefaultTasktopTaskSchema.createWorklogAttribute(0, null, "alice", JAN_6, 2 * HOUR,
				data.getRoot());
		connector.getTaskDataHandler().postTaskData(repository, data, Collections.singleton(worked), MONITOR);
		assertEquals(Collections.singletonMap("2026-01-06", "2.0"), server.getActuals("alice"));
	}

	/**
	 * Reads the task anew before each post, so every post starts from the server's current state,
	 * then posts one worklog on JAN_6 for the given user and duration in milliseconds.
	 */
	static void postTimeWorked(TaskRepository repository, String taskId, String user, long duration)
			throws CoreException {
		TaskData data = connector.getTaskData(repository, taskId, MONITOR);
		TaskAttribute worked = DefaultTasktopTaskSchema.createWorklogAttribute(0, null, user, JAN_6, duration,
				data.getRoot());
		connector.getTaskDataHandler().postTaskData(repository, data, Collections.singleton(worked), MONITOR);
	}

	/** Time worked before the cutoff date is left alone; a change within the rounding is not written. */
	@Test
	public void timeWorkedCutoffAndRounding() throws Exception {
		try {
			// The cutoff is 72 hours after JAN_6, so a worklog dated JAN_6 falls before it; that
			// user then has no actuals at all.
			repository.setProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date", Long.toString(JAN_6 + 72 * HOUR));
			postTimeWorked(repository, create(repository, project1, "W-2", "cut off"), "bob", 2 * HOUR);
			assertTrue(server.getActuals("bob").isEmpty());

			repository.removeProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date");
			// Rounding step of one hour. Worked example: the first post writes 2h, and the second,
			// 2h15m, comes back to 2h at a one-hour step, so the actual stays at 2.0.
			repository.setProperty("com.selvovo.ca.clarity.ppm.timeworked-rounding-to", Long.toString(HOUR));
			String taskId = create(repository, project1, "W-3", "rounded");
			postTimeWorked(repository, taskId, "carol", 2 * HOUR);
			postTimeWorked(repository, taskId, "carol", 2 * HOUR + 15 * 60 * 1000);
			assertEquals(Collections.singletonMap("2026-01-06", "2.0"), server.getActuals("carol"));
		} finally {
			repository.removeProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date");
			repository.removeProperty("com.selvovo.ca.clarity.ppm.timeworked-rounding-to");
		}
	}

	/** Time worked on a submitted timesheet is refused; a task changed since it was read is a collision. */
	@Test
	public void refusedWrites() throws Exception {
		String taskId = create(repository, project1, "S-1", "submitted");
		postTimeWorked(repository, taskId, "dave", HOUR);
		// Status 1 is set on that user's timesheet for the seeded period; the next post must then
		// fail and leave the earlier one-hour actual as it was.
		server.setTimeSheetStatus("dave", "2026-01-05T00:00:00", 1);
		try {
			postTimeWorked(repository, taskId, "dave", 3 * HOUR);
			fail();
		} catch (CoreException e) {
			assertEquals(Collections.singletonMap("2026-01-06", "1.0"), server.getActuals("dave"));
		}

		// Two copies are read before any change. The fresh one is posted first, so the stale copy
		// holds an older state of the task, and its post must fail, leaving the first summary on
		// the server.
		TaskData stale = connector.getTaskData(repository, taskId, MONITOR);
		TaskData fresh = connector.getTaskData(repository, taskId, MONITOR);
		fresh.getRoot().getAttribute(TaskAttribute.SUMMARY).setValue("changed first");
		connector.getTaskDataHandler().postTaskData(repository, fresh, null, MONITOR);
		stale.getRoot().getAttribute(TaskAttribute.SUMMARY).setValue("changed later");
		try {
			connector.getTaskDataHandler().postTaskData(repository, stale, null, MONITOR);
			fail();
		} catch (CoreException e) {
			assertEquals("changed first", server.getTask(project1, "S-1").get("name"));
		}
	}

	/** When the server has ended the session, the client logs in again and the call goes through. */
	@Test
	public void logsInAgainWhenSessionEnded() throws Exception {
		String taskId = create(repository, project2, "L-1", "session");
		// Ends the session that the earlier create used, so the read below begins without a valid
		// one.
		server.endSessions();
		assertEquals("session", value(connector.getTaskData(repository, taskId, MONITOR), TaskAttribute.SUMMARY));
		// Sessions are ended again before a create, so both the read path and the write path must
		// recover.
		server.endSessions();
		create(repository, project2, "L-2", "session too");
		assertEquals("session too", server.getTask(project2, "L-2").get("name"));
	}
}
