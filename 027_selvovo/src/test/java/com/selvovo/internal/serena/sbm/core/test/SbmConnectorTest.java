/*
 * Exercises the SBM connector through Mylyn's task APIs against an in-process SbmServer. A
 * class-wide setup seeds two users and one solution with table UBG_ISSUES, two fields, a project
 * and a report. It also points the plug-in's configuration cache at a temporary folder and builds
 * one connector and repository logged in as admin. Each test then drives connector entry points
 * and checks either the task data read back or the server's item count.
 */
package com.selvovo.internal.serena.sbm.core.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.selvovo.internal.serena.sbm.core.SbmCoreConstants;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.serena.sbm.core.SbmRepositoryConnector;
import com.selvovo.internal.serena.sbm.core.SbmTaskAttachmentHandler;
import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.stubs.sbm.SbmServer;

/** The connector as Mylyn reaches it, against the SBM stand-in on a loopback port. */
public class SbmConnectorTest {

	/**
	 * Shared by all tests, and items are never removed between tests, so the assertions compare
	 * item counts before and after an action rather than absolute totals.
	 */
	private static SbmServer server;

	private static SbmRepositoryConnector connector;

	private static TaskRepository repository;

	/**
	 * Ids the server returned while seeding; tests convert them to strings for the connector's
	 * lookups.
	 */
	private static long table, project, report;

	@BeforeClass
	public static void setUp() throws Exception {
		server = SbmServer.start();
		// SBM writes its enumeration values with hyphens (PRIMARY-TABLE, FLDTYPE-TEXT)
		server.setHyphenatedNames(true);
		// admin/secret is the repository's login; bob serves as the second user, the note author
		// and a configuration lookup.
		server.addUser("admin", "secret", "Admin User");
		server.addUser("bob", "bob", "Bob Builder");
		long solution = server.addSolution("Issue Tracking");
		table = server.addTable(solution, "UBG_ISSUES", "Issues");
		// The numbers after each field's type go to the server as given. ESTIMATE is the field the
		// tests set and update, and ELAPSED is the one left empty.
		server.addField(table, "ESTIMATE", "Estimate", SbmServer.NUMERIC, 0, 0);
		server.addField(table, "ELAPSED", "Elapsed", SbmServer.DATETIME, 3, 0);
		project = server.addProject(table, "Project One");
		// The report has a project and no other criteria; queryAttachmentsAndAdapter runs it by
		// its id.
		report = server.addReport("All Issues", project, null, null);
		// no platform runs: the plug-in's state folder is a temporary one
		final File cache = Files.createTempDirectory("sbm").resolve("repositoryConfigurations").toFile();
		// The instance is not stored; its override returns the temporary folder as the
		// configuration cache.
		new SbmCorePlugin() {
			@Override
			public File getRepositoryConfigurationCache() {
				return cache;
			}
		};
		connector = new SbmRepositoryConnector();
		repository = new TaskRepository(SbmCoreConstants.CONNECTOR_KIND, server.getUrl());
		// The final false means the password is not saved.
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("admin", "secret"), false);
		// createGetUpdateDeleteTask relies on this property being true when it checks
		// canCreateNewTask and canDeleteTask.
		repository.setProperty(SbmCoreConstants.PROP_ALLOW_MODIFY_TASK, "true");
	}

	@AfterClass
	public static void tearDown() {
		// Stops the server after the last test so its loopback port is released.
		server.close();
	}

	/**
	 * Asks the client manager on every call; whether it returns the same SbmClient each time is up
	 * to the manager.
	 */
	private static SbmClient client() {
		return connector.getClientManager().getClient(repository);
	}

	/** Job: validate a repository and refresh its configuration (solutions, tables, projects, reports, users). */
	@Test
	public void validateRepositoryAndRefreshConfiguration() throws Exception {
		// Validation runs first, then the refresh, and only after both is the cached configuration
		// read and checked.
		client().validateRepositorySettings(new NullProgressMonitor());
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		SbmRepositoryConfiguration config = client().getRepositoryConfiguration();
		assertTrue(config.hasRepositoryConfiguration());
		assertEquals("Issue Tracking", config.getSolutions().get(0).getSolutionName());
		// Lookups take ids as strings, so the seeded long ids go through String.valueOf.
		assertEquals("Issues", config.getTypeById(String.valueOf(table)).getTypeName());
		assertEquals("UBG_ISSUES", config.getTypeFromProjectId(String.valueOf(project)).getDbName());
		assertEquals("All Issues", config.getReportById(String.valueOf(report)).getReportName());
		assertNotNull(config.getUserByLoginId("bob"));
	}

	/** A wrong password is a login error. */
	@Test
	public void wrongPasswordIsLoginError() throws Exception {
		// A separate repository object with the wrong password, so the shared repository's
		// credentials stay untouched.
		TaskRepository other = new TaskRepository(SbmCoreConstants.CONNECTOR_KIND, server.getUrl() + "sbm");
		other.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("admin", "wrong"), false);
		try {
			connector.getClientManager().getClient(other).validateRepositorySettings(new NullProgressMonitor());
			fail();
		} catch (CoreException e) {
			// The failure must surface as a CoreException whose status code is Mylyn's login
			// error.
			assertEquals(RepositoryStatus.ERROR_REPOSITORY_LOGIN, e.getStatus().getCode());
		}
	}

	/**
	 * Builds unsent task data for the seeded table and project. initializeTaskData receives
	 * UBG_ISSUES as the task kind and the project id as the product, and the summary is set
	 * afterwards.
	 */
	private static TaskData newTask(String summary) throws CoreException {
		TaskData data = new TaskData(connector.getTaskDataHandler().getAttributeMapper(repository),
				SbmCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), "");
		connector.getTaskDataHandler().initializeTaskData(repository, data, new TaskMapping() {
			@Override
			public String getTaskKind() {
				return "UBG_ISSUES";
			}

			@Override
			public String getProduct() {
				return String.valueOf(project);
			}
		}, new NullProgressMonitor());
		data.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).setValue(summary);
		return data;
	}

	/**
	 * Posts a new task and requires a TASK_CREATED response; the returned id is what getTaskData
	 * and TaskTask take.
	 */
	private static String createTask(String summary) throws CoreException {
		RepositoryResponse response = connector.getTaskDataHandler().postTaskData(repository, newTask(summary), null,
				new NullProgressMonitor());
		assertEquals(RepositoryResponse.ResponseKind.TASK_CREATED, response.getReposonseKind());
		return response.getTaskId();
	}

	/** Job: create, read by id, update (transition) and delete an item, as allow.modify.task permits. */
	@Test
	public void createGetUpdateDeleteTask() throws Exception {
		assertTrue(connector.canCreateNewTask(repository));
		TaskData data = newTask("First issue");
		// ESTIMATE is set by attribute id, which is the field's database name, not its display
		// name.
		data.getRoot().getAttribute("ESTIMATE").setValue("5");
		String taskId = connector.getTaskDataHandler()
				.postTaskData(repository, data, null, new NullProgressMonitor())
				.getTaskId();

		TaskData read = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		assertEquals("First issue", read.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).getValue());
		assertEquals("5", read.getRoot().getAttribute("ESTIMATE").getValue());
		// The test never sets the status; "New" comes from the item as read back.
		assertEquals("New", read.getRoot().getMappedAttribute(TaskAttribute.STATUS).getValue());

		TaskAttribute estimate = read.getRoot().getAttribute("ESTIMATE");
		estimate.setValue("8");
		read.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).setValue("Renamed");
		// Only estimate is passed as changed, yet the summary change is checked as well after the
		// post.
		connector.getTaskDataHandler().postTaskData(repository, read, Collections.singleton(estimate),
				new NullProgressMonitor());
		TaskData updated = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		assertEquals("Renamed", updated.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).getValue());
		assertEquals("8", updated.getRoot().getAttribute("ESTIMATE").getValue());

		ITask task = new TaskTask(SbmCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), taskId);
		assertTrue(connector.canDeleteTask(repository, task));
		// The count is taken just before the delete, because other tests add items to the same
		// server.
		int before = server.getItemCount();
		connector.deleteTask(repository, task, new NullProgressMonitor());
		assertEquals(before - 1, server.getItemCount());
	}

	/** An elapsed time field the server holds empty reads as unset, and the rest of the item still reads. */
	@Test
	public void emptyElapsedTimeReadsAsUnset() throws Exception {
		TaskData data = newTask("No time");
		// An empty string, not an absent value, is posted for the elapsed field.
		data.getRoot().getAttribute("ELAPSED").setValue("");
		String taskId = connector.getTaskDataHandler()
				.postTaskData(repository, data, null, new NullProgressMonitor())
				.getTaskId();
		TaskData read = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		assertEquals("No time", read.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).getValue());
		// Unset means no values at all: an empty list, not a list holding an empty string.
		assertEquals(Collections.emptyList(), read.getRoot().getAttribute("ELAPSED").getValues());
	}

	/** A value that doesn't fit its field's type is refused before anything is sent. */
	@Test
	public void invalidValueIsRefusedBeforeSending() throws Exception {
		TaskData data = newTask("Invalid");
		// "five" is not a number, so it does not fit ESTIMATE's numeric type.
		data.getRoot().getAttribute("ESTIMATE").setValue("five");
		int before = server.getItemCount();
		try {
			connector.getTaskDataHandler().postTaskData(repository, data, null, new NullProgressMonitor());
			fail();
		} catch (CoreException e) {
			assertEquals(7, e.getStatus().getCode());
		}
		// An unchanged count after the failure shows that no item reached the server.
		assertEquals(before, server.getItemCount());
	}

	/** An update from task data older than the item on the server is refused as a mid-air collision. */
	@Test
	public void staleUpdateIsCollision() throws Exception {
		String taskId = createTask("Collide");
		// Both copies are read at the same point, so posting the first one leaves the second older
		// than the server's item.
		TaskData first = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		TaskData second = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		// An empty set of changed attributes is still posted as an update.
		connector.getTaskDataHandler().postTaskData(repository, first, Collections.<TaskAttribute> emptySet(),
				new NullProgressMonitor());
		try {
			connector.getTaskDataHandler().postTaskData(repository, second, Collections.<TaskAttribute> emptySet(),
					new NullProgressMonitor());
			fail();
		} catch (CoreException e) {
			assertEquals(RepositoryStatus.REPOSITORY_COLLISION, e.getStatus().getCode());
		}
	}

	/** Job: run a query (a report), get and post attachments (file and note), and the adapter's projects and task by key. */
	@Test
	public void queryAttachmentsAndAdapter() throws Exception {
		String taskId = createTask("Queried");
		RepositoryQuery query = new RepositoryQuery(SbmCoreConstants.CONNECTOR_KIND, "all");
		query.setRepositoryUrl(repository.getRepositoryUrl());
		// The query is tied to the report only by this attribute key and the report's id.
		query.setAttribute("com.selvovo.serena.sbm.query.report.id", String.valueOf(report));
		final List<TaskData> hits = new ArrayList<TaskData>();
		assertTrue(connector.performQuery(repository, query, new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				hits.add(taskData);
			}
		}, null, new NullProgressMonitor()).isOK());
		// Hits may include items from other tests, so the loop only checks that the new item is
		// among them with its summary.
		boolean found = false;
		for (TaskData hit : hits) {
			found |= hit.getTaskId().equals(taskId)
					&& "Queried".equals(hit.getRoot().getMappedAttribute(TaskAttribute.SUMMARY).getValue());
		}
		assertTrue(found);

		ITask task = new TaskTask(SbmCoreConstants.CONNECTOR_KIND, repository.getRepositoryUrl(), taskId);
		SbmTaskAttachmentHandler handler = (SbmTaskAttachmentHandler) connector.getTaskAttachmentHandler();
		// A local source of the eight UTF-8 bytes of "log line"; getLength returns the same 8, and
		// the description is null.
		handler.postContent(repository, task, new AbstractTaskAttachmentSource() {
			@Override
			public InputStream createInputStream(IProgressMonitor monitor) {
				return new ByteArrayInputStream("log line".getBytes(StandardCharsets.UTF_8));
			}

			@Override
			public String getContentType() {
				return "application/octet-stream";
			}

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public long getLength() {
				return 8;
			}

			@Override
			public String getName() {
				return "build.log";
			}

			@Override
			public boolean isLocal() {
				return true;
			}
		}, null, null, new NullProgressMonitor());
		// Posts a note authored by bob, which comes back as a second attachment-type attribute.
		handler.postNoteContent(repository, task, "Note title", "Note body", "bob", new NullProgressMonitor());

		TaskData data = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		List<TaskAttribute> attachments = data.getAttributeMapper().getAttributesByType(data,
				TaskAttribute.TYPE_ATTACHMENT);
		// Exactly two, the file and the note, since the task was new.
		assertEquals(2, attachments.size());
		for (TaskAttribute attachment : attachments) {
			TaskAttachmentMapper mapper = TaskAttachmentMapper.createFrom(attachment);
			String content = new String(handler.getContent(repository, task, attachment, new NullProgressMonitor())
					.readAllBytes(), StandardCharsets.UTF_8);
			// Entries are told apart by file name: any entry not named build.log must be the note,
			// whose title serves as its file name.
			if ("build.log".equals(mapper.getFileName())) {
				assertEquals("log line", content);
			} else {
				assertEquals("Note title", mapper.getFileName());
				assertEquals("Note body", content);
				assertEquals("bob", mapper.getAuthor().getPersonId());
			}
		}

		// The adapter is obtained through getAdapter and cast; its getProjects maps project id
		// strings to project names.
		RepositoryConnectorAdapter adapter = (RepositoryConnectorAdapter) connector
				.getAdapter(RepositoryConnectorAdapter.class);
		assertEquals("Project One", adapter.getProjects(repository, new NullProgressMonitor()).get(String.valueOf(project)));
		// The task key from the read data, together with the project id, must lead through the
		// adapter to the same task id.
		String key = data.getRoot().getMappedAttribute(TaskAttribute.TASK_KEY).getValue();
		assertEquals(taskId, adapter.getTaskData(repository, String.valueOf(project), key, new NullProgressMonitor())
				.getTaskId());
	}
}
