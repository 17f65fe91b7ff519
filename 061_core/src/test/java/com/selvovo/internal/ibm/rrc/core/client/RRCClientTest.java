/*
 * Tests RRCClient against a JazzRmStandIn server that is rebuilt for each test: login validation,
 * configuration refresh, folder, collection and key queries, reading requirements, ETag-checked
 * updates, creating and deleting requirements, and date parsing. setUp seeds one user, a Payments
 * project whose Specs folder holds Drafts, a Release 1 collection, and a repository with matching
 * credentials. tearDown closes the server. Every client() call builds a client on a new
 * RRCRepositoryConfiguration, so a test that needs refreshed configuration state keeps one client
 * across its calls.
 */
package com.selvovo.internal.ibm.rrc.core.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.configuration.RRCRepositoryConfiguration;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.core.client.operations.QueryOperation;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Artifact;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Folder;
import com.selvovo.stubs.jazz.rm.JazzRmStandIn.Project;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class RRCClientTest {

	/**
	 * Created in setUp and closed in tearDown, so no test sees another test's requirements.
	 */
	private JazzRmStandIn server;

	private Project project;

	private Folder specs;

	private TaskRepository repository;

	@Before
	public void setUp() throws Exception {
		server = new JazzRmStandIn();
		server.addUser("alice", "secret");
		project = server.addProject("Payments");
		// Most tests add their requirements to this folder. The Drafts folder below it gives the
		// tree a second level.
		specs = server.addFolder(project, project.root, "Specs");
		server.addFolder(project, specs, "Drafts");
		server.addCollection(project, "Release 1");
		// The connector kind here matches the kind used by every RepositoryQuery below, and the
		// URL is the server's own.
		repository = new TaskRepository("com.selvovo.ibm.rrc", server.getUrl());
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"),
				false);
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Each call returns a client with a new configuration, so a configuration refreshed on one
	 * client does not reach the next.
	 */
	private RRCClient client() {
		return new RRCClient(repository, new RRCRepositoryConfiguration());
	}

	@Test
	public void logIn() {
		assertTrue(client().validate(repository, new NullProgressMonitor()).isOK());

		// The second client reads the changed credentials from the same repository object, so only
		// the password differs between the two validate calls.
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "wrong"),
				false);
		assertFalse(client().validate(repository, new NullProgressMonitor()).isOK());
	}

	@Test
	public void refreshConfiguration() throws Exception {
		RRCClient client = client();
		// The refresh has to run before the name lookup below, because the new configuration comes
		// from this call.
		client.updateRepositoryConfiguration(new NullProgressMonitor());

		RRCProject payments = client.getRepositoryConfiguration().getProjectByNameOrUuid("Payments");
		assertEquals(project.uuid, payments.getUuid());
		RRCFolder root = client.getOrFetchFolders(project.uuid, new NullProgressMonitor());
		assertEquals("/", root.getName());
		// Specs is the only folder directly under the root, since Drafts sits under Specs. That
		// makes the first child deterministic.
		assertEquals("Specs", root.getChildren().iterator().next().getName());
		Set<RRCCollection> collections = client.getOrFetchCollections(project.uuid, new NullProgressMonitor());
		assertEquals("Release 1", collections.iterator().next().getName());
	}

	@Test
	public void queryRequirementsByFolderPaged() throws Exception {
		// With a page size of 2, the three Specs requirements come back over two pages (2 + 1), so
		// the client must follow the paging to find all three. The requirement in the root folder
		// must not appear.
		server.setPageSize(2);
		for (int i = 1; i <= 3; i++) {
			server.addRequirement(project, specs, "Spec " + i, "Text " + i);
		}
		server.addRequirement(project, project.root, "Elsewhere", "Not in specs");
		RepositoryQuery query = new RepositoryQuery("com.selvovo.ibm.rrc", "q1");
		query.setRepositoryUrl(repository.getRepositoryUrl());
		query.setAttribute("com.selvovo.ibm.rrc.query.project", "Payments");
		query.setAttribute("com.selvovo.ibm.rrc.query.folders", specs.uuid);

		List<TaskData> results = client().performQuery(query, new NullProgressMonitor());

		// Titles go into a TreeSet, so the comparison ignores result order and would also hide
		// duplicates.
		Set<String> titles = new TreeSet<String>();
		for (TaskData data : results) {
			titles.add(data.getRoot().getAttribute(OSLCConstants.DC_TITLE).getValue());
		}
		assertEquals(new TreeSet<String>(Arrays.asList("Spec 1", "Spec 2", "Spec 3")), titles);
	}

	@Test
	public void queryRequirementsByCollection() throws Exception {
		Artifact collection = server.addCollection(project, "Release 2");
		Artifact card = server.addRequirement(project, specs, "Pay by card", "Card");
		Artifact cash = server.addRequirement(project, specs, "Pay cash", "Cash");
		server.addRequirement(project, specs, "Pay later", "Not in the release");
		server.addToCollection(collection, card);
		server.addToCollection(collection, cash);
		RepositoryQuery query = new RepositoryQuery("com.selvovo.ibm.rrc", "q2");
		query.setRepositoryUrl(repository.getRepositoryUrl());
		query.setAttribute("com.selvovo.ibm.rrc.query.project", "Payments");
		// The collection is named by its numeric identifier as a string, not by its uuid.
		query.setAttribute("com.selvovo.ibm.rrc.query.collection", String.valueOf(collection.identifier));

		Set<String> taskIds = new TreeSet<String>();
		for (TaskData data : client().performQuery(query, new NullProgressMonitor())) {
			taskIds.add(data.getTaskId());
		}
		// Pay later is in Specs but not in the collection, so only the two added members may come
		// back.
		assertEquals(new TreeSet<String>(Arrays.asList(taskId(card), taskId(cash))), taskIds);
	}

	@Test
	public void queryOfProjectMissingFromConfigurationFailsWithNoService() throws Exception {
		RRCClient client = client();
		// The configuration is refreshed first, so the failure comes from Billing being absent
		// from the configuration rather than from a configuration that was never loaded.
		client.updateRepositoryConfiguration(new NullProgressMonitor());
		RepositoryQuery folderQuery = new RepositoryQuery("com.selvovo.ibm.rrc", "q3");
		folderQuery.setAttribute("com.selvovo.ibm.rrc.query.project", "Billing");
		folderQuery.setAttribute("com.selvovo.ibm.rrc.query.folders", specs.uuid);
		RepositoryQuery collectionQuery = new RepositoryQuery("com.selvovo.ibm.rrc", "q4");
		collectionQuery.setAttribute("com.selvovo.ibm.rrc.query.project", "Billing");
		collectionQuery.setAttribute("com.selvovo.ibm.rrc.query.collection", "1");

		for (RepositoryQuery query : Arrays.asList(folderQuery, collectionQuery)) {
			try {
				// The query runs through QueryOperation directly so the test can read the
				// CoreException status. Both the folder query and the collection query must report
				// the same message.
				new QueryOperation(client, repository, query).run(OperationUtil.convert(new NullProgressMonitor()));
				// An AssertionError is not a CoreException, so it escapes the catch below and
				// fails the test.
				throw new AssertionError("a project missing from the configuration must be refused");
			} catch (CoreException expected) {
				assertEquals("No service found: Billing", expected.getStatus().getMessage());
			}
		}
	}

	@Test
	public void retrieveRequirement() throws Exception {
		Artifact requirement = server.addRequirement(project, specs, "Pay by card", "Card payments");

		TaskData data = client().getRequirement(taskId(requirement), new NullProgressMonitor());

		assertEquals("Pay by card", data.getRoot().getAttribute(OSLCConstants.DC_TITLE).getValue());
		// The folder attribute holds the path from the project root, so Specs becomes /Specs.
		assertEquals("/Specs", data.getRoot().getAttribute("com.selvovo.ibm.rrc.folder").getValue());
		assertEquals(requirement.etag(), data.getRoot().getAttribute("com.selvovo.ibm.rrc.attribute.etag").getValue());
	}

	@Test
	public void findRequirementByKey() throws Exception {
		server.addRequirement(project, specs, "Pay by card", "Card payments");
		Artifact cash = server.addRequirement(project, specs, "Pay cash", "Cash payments");
		// the query RRCRepositoryConnectorAdapter.getTaskData makes before it reads the task behind the licence gate
		RepositoryQuery query = new RepositoryQuery("com.selvovo.ibm.rrc", "temp-id");
		// Here the project attribute holds the uuid, while the other queries name the project. The
		// match on dcterms:identifier must return only the cash requirement.
		query.setAttribute("oslc.where", "dcterms:identifier=" + cash.identifier);
		query.setAttribute("com.selvovo.ibm.rrc.query.project", project.uuid);

		List<TaskData> results = client().performQuery(query, new NullProgressMonitor());

		assertEquals(1, results.size());
		assertEquals(taskId(cash), results.get(0).getTaskId());
	}

	@Test
	public void createAndUpdateRequirementWithETag() throws Exception {
		RRCClient client = client();
		TaskData data = client.getRequirement(taskId(server.addRequirement(project, specs, "Pay by card", "Card")),
				new NullProgressMonitor());
		// This copy is fetched before the edit below, so it still carries the original ETag.
		TaskData stale = client.getRequirement(data.getTaskId(), new NullProgressMonitor());

		data.getRoot().getAttribute(OSLCConstants.DC_TITLE).setValue("Pay by credit card");
		// An empty set is passed as the changed attributes, and the put still sends the new title.
		client.putRequirement(data, Collections.<TaskAttribute> emptySet(), new NullProgressMonitor());
		assertEquals("Pay by credit card", server.getRequirements().get(0).title);

		// an edit based on the old ETag is refused as a collision
		stale.getRoot().getAttribute(OSLCConstants.DC_TITLE).setValue("Pay by debit card");
		try {
			client.putRequirement(stale, Collections.<TaskAttribute> emptySet(), new NullProgressMonitor());
			throw new AssertionError("a stale ETag must be refused");
		} catch (CoreException expected) {
			// The refusal must surface with the collision code, not as a generic error.
			assertEquals(RepositoryStatus.REPOSITORY_COLLISION, expected.getStatus().getCode());
		}

		// An empty task id marks new data. The task kind and the product (the project uuid) tell
		// createRequirement what to make and where.
		TaskData created = RRCTaskDataUtil.createTaskData(repository, "");
		created.getRoot().createMappedAttribute(TaskAttribute.TASK_KIND).setValue("Requirement");
		created.getRoot().createMappedAttribute(TaskAttribute.PRODUCT).setValue(project.uuid);
		created.getRoot().createAttribute(OSLCConstants.DC_TITLE).setValue("Refund a payment");
		String newTaskId = client.createRequirement(created, new NullProgressMonitor());
		// Index 1 is the requirement added second, after the one created at the top of this test.
		assertEquals("Refund a payment", server.getRequirements().get(1).title);
		assertEquals(taskId(server.getRequirements().get(1)), newTaskId);
	}

	@Test
	public void parseServerDateTimesOutsideUtc() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		Locale locale = Locale.getDefault();
		try {
			// Berlin (UTC+1 in January) and a German locale make sure the parser relies on neither
			// the default zone nor the default locale. The finally block restores both for later
			// tests.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			Locale.setDefault(Locale.GERMANY);
			// 10:00 UTC, written with a numeric offset and with a fraction of a second
			assertEquals("1577872800000", RRCTaskDataUtil.parseToDate("2020-01-01T12:00:00+02:00"));
			assertEquals("1577872800500", RRCTaskDataUtil.parseToDate("2020-01-01T10:00:00.5Z"));
		} finally {
			TimeZone.setDefault(zone);
			Locale.setDefault(locale);
		}
	}

	private String taskId(Artifact requirement) {
		// Task ids are derived from the server's resource URL of the artifact, the same way the
		// client derives them.
		return RRCTaskDataUtil.getTaskIdFromResourceUrl(server.resourceUrl(requirement));
	}

	@Test
	public void deleteRequirement() throws Exception {
		Artifact requirement = server.addRequirement(project, specs, "Pay by card", "Card payments");
		String taskId = taskId(requirement);
		client().deleteRequirement(taskId, new NullProgressMonitor());
		// After the delete the server no longer holds the requirement under its uuid.
		assertNull(server.getRequirement(requirement.uuid));

		try {
			// The second delete targets a requirement that is already gone and must throw a
			// CoreException. The catch returns; otherwise control falls through to the
			// AssertionError.
			client().deleteRequirement(taskId, new NullProgressMonitor());
		} catch (CoreException expected) {
			return;
		}
		throw new AssertionError("deleting a missing requirement must fail");
	}
}
