/*
 * Drives the QC repository connector against an AlmServer that is started fresh before each test
 * and stopped after it. The server holds one project, the user alice and fields for defects,
 * requirements and tests. A typical test seeds entities on the server, calls
 * updateRepositoryConfiguration so the client loads users, lists and fields, then acts through the
 * connector or its task data or attachment handler. It checks the outcome by reading the stored
 * entity back from the server. Task ids are built and parsed with QCUtil from a task kind and the
 * numeric entity id. Two tests check comment HTML clean-up and filter XML parsing without using
 * the server.
 */
package com.selvovo.internal.hp.qc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.TextTaskAttachmentSource;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.TaskInitializationData;
import org.eclipse.mylyn.tasks.core.data.TaskRelation;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;
import com.selvovo.internal.hp.qc.core.client.QCClientManager;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCCommentParser.HtmlCleanUpRevision;
import com.selvovo.internal.hp.qc.core.model.QCFilter;
import com.selvovo.internal.hp.qc.core.model.comments.QcCommentHtmlCleanUp;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCConstants.QCTaskKind;
import com.selvovo.internal.hp.qc.core.util.QCFilterUtil;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.stubs.alm.AlmServer;
import com.selvovo.tasks.workflow.core.Script;
import com.selvovo.stubs.alm.AlmServer.FieldDef;

/**
 * The connector's jobs against the ALM stand-in on a loopback port.
 */
@RunWith(PlatformRunner.class)
public class QCRepositoryConnectorTest {

	private AlmServer server;

	private QCRepositoryConnector connector;

	private TaskRepository repository;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server, so entities created in one test never show up in another.
		server = new AlmServer("DEFAULT", "Demo");
		server.addUser("alice", "secret", "Alice Smith");
		server.addList(10, "Bug Status", "New", "Open", "Closed");
		// Functional is given type id 3. Later tests seed requirements with type-id 3 and expect a
		// new Functional requirement to be stored with it.
		server.addRequirementType("Functional", 3);
		// Each row holds a kind followed by the physical names of its id, name and last-modified
		// fields. The loop gives every kind these three fields with the same REST names.
		String[][] kinds = { { "defect", "BG_BUG_ID", "BG_SUMMARY", "BG_VTS" }, { "requirement", "RQ_REQ_ID", "RQ_REQ_NAME", "RQ_VTS" },
				{ "test", "TS_TEST_ID", "TS_NAME", "TS_VTS" } };
		for (String[] kind : kinds) {
			server.addField(kind[0], new FieldDef(kind[1], "id", "ID", "Number", null, false, false));
			server.addField(kind[0], new FieldDef(kind[2], "name", "Name", "String", null, true, true));
			server.addField(kind[0], new FieldDef(kind[3], "last-modified", "Modified", "DateTime", null, false, false));
		}
		// The 10L matches the id given to the Bug Status list above, which holds New, Open and
		// Closed.
		server.addField("defect", new FieldDef("BG_STATUS", "status", "Status", "LookupList", 10L, false, true));
		server.addField("defect", new FieldDef("BG_DESCRIPTION", "description", "Description", "Memo", null, false, true));
		server.addField("defect", new FieldDef("BG_DETECTED_BY", "detected-by", "Detected By", "UsersList", null, false, true));
		server.addField("requirement", new FieldDef("RQ_TYPE_ID", "type-id", "Type", "Reference", null, false, true));
		server.addField("requirement", new FieldDef("RQ_FATHER_ID", "father-id", "Parent", "Number", null, false, true));
		server.start();
		connector = new QCRepositoryConnector();
		// The connector kind string must match the one used for queries, task data and TaskTask
		// objects below.
		repository = new TaskRepository("com.selvovo.hp.qc", server.getRepositoryUrl());
		// The false argument stores the credentials without saving the password. They match the
		// user added on the server.
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"),
				false);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void updateRepositoryConfiguration() throws Exception {
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		// The configuration is read back from the client that the manager holds for this
		// repository. The display name comes from addUser and the type id from addRequirementType.
		QCRepositoryConfiguration config = connector.getClientManager().getClient(repository)
				.getRepositoryConfiguration();
		assertEquals("Alice Smith", config.getUserDisplayName("alice"));
		assertEquals(Long.valueOf(3), config.getRequirementTypes(false).get("Functional"));
	}

	@Test
	public void getOneAndManyTasks() throws Exception {
		long first = server.createEntity("defects", "name", "Crash on start", "status", "Open");
		long second = server.createEntity("defects", "name", "Slow save", "status", "New");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		// The task id combines the defect kind with the server's numeric id. The entity's name
		// field shows up in the BG_SUMMARY attribute.
		TaskData data = connector.getTaskData(repository, QCUtil.getTaskId(QCTaskKind.DEFECT, first),
				new NullProgressMonitor());
		assertEquals("Crash on start", data.getRoot().getAttribute("BG_SUMMARY").getValue());

		List<TaskData> collected = new ArrayList<TaskData>();
		// getMultiTaskData hands each fetched task to the collector, so two ids give two entries.
		connector.getTaskDataHandler().getMultiTaskData(repository,
				new HashSet<String>(Arrays.asList(QCUtil.getTaskId(QCTaskKind.DEFECT, first),
						QCUtil.getTaskId(QCTaskKind.DEFECT, second))), collector(collected), new NullProgressMonitor());
		assertEquals(2, collected.size());
	}

	@Test
	public void query() throws Exception {
		server.createEntity("defects", "name", "Crash on start", "status", "Open");
		server.createEntity("defects", "name", "Slow save", "status", "New");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		// A custom query is described only by attributes: its kind, the task kind, and one filter
		// per field keyed by the field's physical name. Of the two seeded defects, only the Open
		// one should match.
		RepositoryQuery query = new RepositoryQuery("com.selvovo.hp.qc", "q1");
		query.setAttribute("com.selvovo.hp.qc.query.kind", "com.selvovo.hp.qc.query.kind.custom");
		query.setAttribute("com.selvovo.hp.qc.query.task.kind", QCTaskKind.DEFECT.getQcTaskKind());
		query.setAttribute("com.selvovo.hp.qc.filter.BG_STATUS", "Open");
		List<TaskData> collected = new ArrayList<TaskData>();
		// No synchronization session is passed. The status text serves as the assertion message,
		// so a failure shows the error.
		IStatus status = connector.performQuery(repository, query, collector(collected), null, new NullProgressMonitor());
		assertTrue(status.toString(), status.isOK());
		assertEquals(1, collected.size());
		assertEquals("Crash on start", collected.get(0).getRoot().getAttribute("BG_SUMMARY").getValue());
	}

	@Test
	public void createAndUpdateDefect() throws Exception {
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		QCTaskDataHandler handler = connector.getTaskDataHandler();
		// An empty task id marks the data as new. initializeTaskData then fills in the attributes
		// for the kind set below.
		TaskData data = new TaskData(handler.getAttributeMapper(repository), "com.selvovo.hp.qc",
				repository.getRepositoryUrl(), "");
		TaskInitializationData initialization = new TaskInitializationData();
		initialization.setTaskKind(QCTaskKind.DEFECT.getQcTaskKind());
		assertTrue(handler.initializeTaskData(repository, data, initialization, new NullProgressMonitor()));
		data.getRoot().getAttribute("BG_SUMMARY").setValue("Crash on start");
		// The first post creates the entity, and its response carries the new task id. The numeric
		// id parsed from it is used to read the server's copy.
		String taskId = handler.postTaskData(repository, data, null, new NullProgressMonitor()).getTaskId();
		long id = QCUtil.getIdFromTaskId(taskId);
		// The server keeps every field as a list of values, so a single value is compared as a
		// one-element list.
		assertEquals(Arrays.asList("Crash on start"), server.getEntity("defects", id).get("name"));

		// Data read back from the server carries the existing id, so this second post updates the
		// defect rather than creating a new one.
		TaskData stored = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		stored.getRoot().getAttribute("BG_STATUS").setValue("Closed");
		handler.postTaskData(repository, stored, null, new NullProgressMonitor());
		assertEquals(Arrays.asList("Closed"), server.getEntity("defects", id).get("status"));
	}

	@Test
	public void updateDefectWithNewComment() throws Exception {
		long id = server.createEntity("defects", "name", "Crash on start", "status", "Open");
		// The comment strategy property is set before the configuration is loaded.
		repository.setProperty(QCConstants.PROPERTY_COMMENT_STRATEGY, "lenient");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		TaskData stored = connector.getTaskData(repository, QCUtil.getTaskId(QCTaskKind.DEFECT, id),
				new NullProgressMonitor());
		stored.getRoot().getAttribute("BG_STATUS").setValue("Closed");
		stored.getRoot().getAttribute(TaskAttribute.COMMENT_NEW).setValue("Fixed");
		// no change set given: the new comment must not narrow the update to the comment field
		connector.getTaskDataHandler().postTaskData(repository, stored, null, new NullProgressMonitor());
		// The status change must reach the server even though a new comment was posted in the same
		// update.
		assertEquals(Arrays.asList("Closed"), server.getEntity("defects", id).get("status"));
	}

	/** Job: stopping the plug-in clears the connector before the shutdown job runs; the job still stops the clients. */
	@Test
	public void shutdownJobStopsClientsAfterConnectorIsCleared() throws Exception {
		// This collects each monitor passed to shutdown instead of stopping any clients, so the
		// test can count the calls.
		final List<IProgressMonitor> shutdowns = new ArrayList<IProgressMonitor>();
		final QCClientManager clientManager = new QCClientManager(QCCorePlugin.getDefault()
				.getRepositoryConfigurationCacheFile()) {
			@Override
			public void shutdown(IProgressMonitor monitor) {
				shutdowns.add(monitor);
			}
		};
		// The anonymous connector is built but not kept. Its getClientManager returns the
		// recording manager.
		new QCRepositoryConnector() {
			@Override
			public synchronized QCClientManager getClientManager() {
				return clientManager;
			}
		};
		// The manager is asked for a client for the repository before the shutdown is scheduled.
		clientManager.getClient(repository);
		// the job starts only after stop has cleared the connector
		Job.getJobManager().suspend();
		// resume sits in finally because the job manager is global: a failure here would otherwise
		// leave jobs suspended for every later test.
		try {
			new QCCorePlugin().scheduleShutdown();
			QCCorePlugin.setRepositoryConnector(null);
		} finally {
			Job.getJobManager().resume();
		}
		// join waits for every job in the plug-in's family, so the count is read only after the
		// shutdown job has finished. Exactly one call is expected.
		Job.getJobManager().join(QCCorePlugin.PLUGIN_ID, null);
		assertEquals(1, shutdowns.size());
	}

	@Test
	public void cleanCommentHtmlWithAbbr() throws Exception {
		// abbr is no br: it is opened and closed like any other tag
		String html = "<div><abbr title=\"Quality Center\">QC</abbr> comment</div>";
		// Every clean-up revision must return the input unchanged.
		assertEquals(html, QcCommentHtmlCleanUp.cleanHtml(html, HtmlCleanUpRevision.R2_8_0));
		assertEquals(html, QcCommentHtmlCleanUp.cleanHtml(html, HtmlCleanUpRevision.R2_6_0));
		assertEquals(html, QcCommentHtmlCleanUp.cleanHtml(html, HtmlCleanUpRevision.PRE_2_6_0));
	}

	@Test
	public void favoriteFilterXml() {
		// The single Field element in the Where clause yields one filter whose name and value come
		// from its attributes.
		List<QCFilter> filters = QCFilterUtil.convertXmlFilters(
				"<defect-filter><Filter><Where><Field Name=\"BG_STATUS\" Value=\"Open\" /></Where></Filter></defect-filter>");
		assertEquals(1, filters.size());
		assertEquals("BG_STATUS", filters.get(0).getName());
		assertEquals("Open", filters.get(0).getValue());
	}

	@Test
	public void deleteTask() throws Exception {
		long id = server.createEntity("defects", "name", "Crash on start");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		// A TaskTask built from the kind and the id is enough to name the task. After the delete,
		// the server returns null for that entity.
		connector.deleteTask(repository, new TaskTask("com.selvovo.hp.qc", repository.getRepositoryUrl(),
				QCUtil.getTaskId(QCTaskKind.DEFECT, id)), new NullProgressMonitor());
		assertNull(server.getEntity("defects", id));
	}

	@Test
	public void attachmentsUpAndDown() throws Exception {
		long id = server.createEntity("defects", "name", "Crash on start");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		TaskTask task = new TaskTask("com.selvovo.hp.qc", repository.getRepositoryUrl(),
				QCUtil.getTaskId(QCTaskKind.DEFECT, id));
		// The mapper writes the file name and description into a fresh attachment attribute, which
		// postContent takes as the attachment's metadata.
		TaskAttachmentMapper mapper = new TaskAttachmentMapper();
		mapper.setFileName("log.txt");
		mapper.setDescription("the log");
		TaskAttribute attribute = new TaskData(new TaskAttributeMapper(repository), "com.selvovo.hp.qc",
				repository.getRepositoryUrl(), "").getRoot().createAttribute("attachment");
		mapper.applyTo(attribute);
		// The comment argument here is the same text as the description.
		connector.getTaskAttachmentHandler().postContent(repository, task,
				new TextTaskAttachmentSource("boom at line 3"), "the log", attribute, new NullProgressMonitor());

		// Reloading the task must list exactly one attachment. getContent must return exactly the
		// posted text, and try-with-resources closes the stream.
		TaskData data = connector.getTaskData(repository, task.getTaskId(), new NullProgressMonitor());
		List<TaskAttribute> attachments = data.getAttributeMapper().getAttributesByType(data,
				TaskAttribute.TYPE_ATTACHMENT);
		assertEquals(1, attachments.size());
		try (InputStream in = connector.getTaskAttachmentHandler().getContent(repository, task, attachments.get(0),
				new NullProgressMonitor())) {
			assertEquals("boom at line 3", new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	@Test
	public void updateRequirementChecksOutAndIn() throws Exception {
		// type-id 3 is the Functional type added in setUp.
		long id = server.createEntity("requirements", "name", "Login", "type-id", "3");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		TaskData data = connector.getTaskData(repository, QCUtil.getTaskId(QCTaskKind.REQUIREMENT, id),
				new NullProgressMonitor());
		data.getRoot().getAttribute("RQ_REQ_NAME").setValue("Login with SSO");
		connector.getTaskDataHandler().postTaskData(repository, data, null, new NullProgressMonitor());
		// the stand-in refuses an update of a requirement that is not checked out
		assertEquals(Arrays.asList("Login with SSO"), server.getEntity("requirements", id).get("name"));
	}

	@Test
	public void relations() throws Exception {
		long parent = server.createEntity("requirements", "name", "Payments", "type-id", "3");
		// father-id links the child to the parent. getTaskRelations must report it as a single
		// parent relation, built from the parent's task id.
		long child = server.createEntity("requirements", "name", "Refunds", "type-id", "3", "father-id",
				Long.toString(parent));
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		TaskData data = connector.getTaskData(repository, QCUtil.getTaskId(QCTaskKind.REQUIREMENT, child),
				new NullProgressMonitor());
		assertEquals(Arrays.asList(TaskRelation.parentTask(QCUtil.getTaskId(QCTaskKind.REQUIREMENT, parent))),
				new ArrayList<TaskRelation>(connector.getTaskRelations(data)));
	}

	@Test
	public void workflowScript() throws Exception {
		// The server hands out this script text. getWorkflowScript must report the type JavaScript
		// and return the same text, compared after trimming whitespace.
		server.setWorkflow("function ActionCanExecute(name) { return true; }");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		Script script = connector.getWorkflowScript(repository);
		assertEquals("JavaScript", script.getType());
		assertEquals("function ActionCanExecute(name) { return true; }", script.getScriptContent().toString().trim());
	}

	@Test
	public void credentialCheck() throws Exception {
		// The service is given the repository, a user name and a password, with no configuration
		// loaded first. The right password gives true and a wrong one gives false.
		QcAuthenticationService service = new QcAuthenticationService();
		assertTrue(service.authenticate(repository, "alice", "secret"));
		assertFalse(service.authenticate(repository, "alice", "wrong"));
	}

	@Test
	public void createRequirement() throws Exception {
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		// The task kind here is the requirement kind followed by ':' and a requirement type name.
		// The stored entity must end up with that type's id, 3, in type-id.
		TaskData data = newTaskData(QCTaskKind.REQUIREMENT.getQcTaskKind() + ":Functional");
		data.getRoot().getAttribute("RQ_REQ_NAME").setValue("Login");
		String taskId = connector.getTaskDataHandler().postTaskData(repository, data, null, new NullProgressMonitor())
				.getTaskId();
		Map<String, List<String>> stored = server.getEntity("requirements", QCUtil.getIdFromTaskId(taskId));
		assertEquals(Arrays.asList("Login"), stored.get("name"));
		assertEquals(Arrays.asList("3"), stored.get("type-id"));
	}

	@Test
	public void createAndUpdateTest() throws Exception {
		long id = server.createEntity("tests", "name", "Login works");
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		// newTaskData must throw a CoreException with status code 7. If it returns normally, the
		// test fails.
		try {
			newTaskData(QCTaskKind.TEST.getQcTaskKind());
			fail();
		} catch (CoreException e) {
			// tests are not created from the connector
			assertEquals(7, e.getStatus().getCode());
		}
		TaskData data = connector.getTaskData(repository, QCUtil.getTaskId(QCTaskKind.TEST, id),
				new NullProgressMonitor());
		data.getRoot().getAttribute("TS_NAME").setValue("Login with SSO works");
		connector.getTaskDataHandler().postTaskData(repository, data, null, new NullProgressMonitor());
		// a test is versioned too: the stand-in takes no update of it unless checked out
		assertEquals(Arrays.asList("Login with SSO works"), server.getEntity("tests", id).get("name"));
		// Only the seeded test exists afterwards, so the update did not create a second one.
		assertEquals(1, server.getEntities("tests").size());
	}

	@Test
	public void createAndUpdateBacklogItem() throws Exception {
		// The agile setup adds tenant T1, two more requirement types, a product group and fields
		// for backlog items and project tasks. Only then is the repository switched to the
		// agm_rest client with the same tenant id.
		server.setAgileManager("T1");
		server.addRequirementType("Theme", 71);
		server.addRequirementType("Feature", 72);
		server.createEntity("product-groups", "name", "Workspace 1");
		server.addField("release-backlog-item", new FieldDef("RBI_ID", "id", "ID", "Number", null, false, false));
		server.addField("release-backlog-item", new FieldDef("RBI_ENTITY_ID", "entity-id", "Entity", "Number", null, false, false));
		server.addField("release-backlog-item", new FieldDef("RBI_ENTITY_TYPE", "entity-type", "Type", "String", null, false, false));
		server.addField("release-backlog-item", new FieldDef("RBI_STORY_POINTS", "story-points", "Points", "Number", null, false, true));
		server.addField("release-backlog-item", new FieldDef("RBI_VTS", "last-modified", "Modified", "DateTime", null, false, false));
		server.addField("project-task", new FieldDef("TSK_ID", "id", "ID", "Number", null, false, false));
		server.addField("project-task", new FieldDef("TSK_STATUS_DATE", "last-modified", "Modified", "DateTime", null, false, false));
		repository.setProperty("com.selvovo.hp.qc.client.version", "agm_rest");
		repository.setProperty("com.selvovo.hp.agm.tenantid", "T1");
		// The configuration is loaded only after both repository properties are set.
		connector.updateRepositoryConfiguration(repository, new NullProgressMonitor());
		TaskData data = newTaskData(QCTaskKind.DEFECT.getQcTaskKind());
		data.getRoot().getAttribute("BG_SUMMARY").setValue("Crash on start");
		// Story points belong to the backlog item, yet they are set on the defect's task data.
		data.getRoot().getAttribute("RBI_STORY_POINTS").setValue("3");
		String taskId = connector.getTaskDataHandler().postTaskData(repository, data, null, new NullProgressMonitor())
				.getTaskId();
		// the server made the defect's backlog item; the planning fields went to it
		Map<String, List<String>> backlogItem = server.getEntities("release-backlog-items").get(0);
		// The backlog item refers to the new defect by its numeric id.
		assertEquals(Arrays.asList(Long.toString(QCUtil.getIdFromTaskId(taskId))), backlogItem.get("entity-id"));
		assertEquals(Arrays.asList("3"), backlogItem.get("story-points"));

		TaskData stored = connector.getTaskData(repository, taskId, new NullProgressMonitor());
		// The second post, made on data read back from the server, changes only the story points
		// from 3 to 5.
		stored.getRoot().getAttribute("RBI_STORY_POINTS").setValue("5");
		connector.getTaskDataHandler().postTaskData(repository, stored, null, new NullProgressMonitor());
		assertEquals(Arrays.asList("5"), backlogItem.get("story-points"));
	}

	/**
	 * Builds empty task data for a kind and fails the test if initialization returns false. A
	 * CoreException from initialization goes to the caller, which createAndUpdateTest relies on.
	 */
	private TaskData newTaskData(String kind) throws CoreException {
		QCTaskDataHandler handler = connector.getTaskDataHandler();
		TaskData data = new TaskData(handler.getAttributeMapper(repository), "com.selvovo.hp.qc",
				repository.getRepositoryUrl(), "");
		TaskInitializationData initialization = new TaskInitializationData();
		initialization.setTaskKind(kind);
		assertTrue(handler.initializeTaskData(repository, data, initialization, new NullProgressMonitor()));
		return data;
	}

	/**
	 * Adapts a list into a collector that appends each accepted task data in arrival order.
	 */
	private static TaskDataCollector collector(final List<TaskData> collected) {
		return new TaskDataCollector() {
			@Override
			public void accept(TaskData taskData) {
				collected.add(taskData);
			}
		};
	}
}
