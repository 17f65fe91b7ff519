/*
 * Gets adapters from JiraRepositoryConnectorAdapterFactory for a JiraRepositoryConnector and
 * checks them against a REST test server started fresh for each test with one user. The capability
 * test needs no login. The project test sets credentials on the repository and, for URL lookup,
 * installs a repository manager and model in static setters. The credential test passes user and
 * password to authenticate directly.
 */
package com.selvovo.atlassian.jira.sync.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.atlassian.connector.eclipse.internal.jira.core.JiraRepositoryConnector;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TaskRepositoryAuthenticationService;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;
import com.selvovo.stubs.jira.rest.JiraRestStandIn;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The adapters as the sync engine gets them from the factory, against the Jira REST stand-in. */
public class JiraAdapterFactoryTest {

	/**
	 * Started in setUp and closed in tearDown, so each test sees only the user plus the projects
	 * and issue types it adds itself.
	 */
	private JiraRestStandIn jira;

	private final JiraRepositoryConnectorAdapterFactory factory = new JiraRepositoryConnectorAdapterFactory();

	private final JiraRepositoryConnector connector = new JiraRepositoryConnector();

	/**
	 * Kind "jira" at the server's URL; only listProjectsMapTaskAndResolveUrl gives it credentials.
	 */
	private TaskRepository repository;

	@Before
	public void setUp() throws Exception {
		jira = new JiraRestStandIn();
		jira.addUser("alice", "secret");
		repository = new TaskRepository("jira", jira.getUrl());
	}

	@After
	public void tearDown() {
		jira.close();
	}

	private RepositoryConnectorAdapter adapter() {
		// The factory is asked for the adapter type itself, so the cast matches what it returns
		// for this connector.
		return (RepositoryConnectorAdapter) factory.getAdapter(connector, RepositoryConnectorAdapter.class);
	}

	/** Job: report capabilities: comments in Confluence markup, time worked read-only, attachments, projects. */
	@Test
	public void reportCapabilities() throws Exception {
		RepositoryConnectorAdapter adapter = adapter();
		// Passed a null repository: the capability calls are expected to answer without one.
		assertTrue(adapter.getCommentSupport(null).commentsSupported());
		// The comment content type is expected to carry the markup name among its parameter
		// values.
		assertTrue(adapter.getCommentSupport(null).getCommentContentType().getParameters().containsValue("Confluence"));
		TimeWorkedSupport timeWorked = adapter.getTimeWorkedSupport();
		assertTrue(timeWorked.supportsRead());
		// Time worked can be read but not written.
		assertFalse(timeWorked.supportsWrite());
		assertEquals(1000, timeWorked.getPrecision());
		AttachmentSupport attachments = adapter.getAttachmentSupport(null);
		assertTrue(attachments.isEnabled());
		// The file-name attribute reports ENABLED_IDENTIFIER while the description reports
		// DISABLED.
		assertEquals(AttachmentSupportAttribute.ENABLED_IDENTIFIER, attachments.getFileName());
		assertEquals(AttachmentSupportAttribute.DISABLED, attachments.getDescription());
		assertTrue(adapter.hasProjects());
		assertFalse(adapter.supportsAssociations());
	}

	/** Job: list projects, map a task to its project and issue type, resolve a task id from a browser URL. */
	@Test
	public void listProjectsMapTaskAndResolveUrl() throws Exception {
		// Projects are added to the server by key and name; getProjects is expected to return the
		// same pairs as a key-to-name map.
		jira.addProject("PAY", "Payments");
		jira.addProject("WEB", "Website");
		jira.addIssueType("Bug");
		String story = jira.addIssueType("Story");
		// The false argument keeps the password from being saved with the repository.
		repository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("alice", "secret"), false);
		RepositoryConnectorAdapter adapter = adapter();

		Map<String, String> expected = new HashMap<String, String>();
		expected.put("PAY", "Payments");
		expected.put("WEB", "Website");
		assertEquals(expected, adapter.getProjects(repository, new NullProgressMonitor()));

		// Task data for task id 10001 on this repository, built by hand as the sync engine would
		// hold it.
		TaskData data = new TaskData(new TaskAttributeMapper(repository), "jira", repository.getRepositoryUrl(), "10001");
		TaskAttribute product = data.getRoot().createAttribute(TaskAttribute.PRODUCT);
		// The product attribute holds an option id labelled Website; getProject is expected to
		// turn it into the project key WEB, not return the id or the label.
		product.putOption("10001", "Website");
		product.setValue("10001");
		// TASK_KIND holds the id the server returned for Story, so getItemType has to map that id
		// back to the name.
		data.getRoot().createAttribute(TaskAttribute.TASK_KIND).setValue(story);
		assertEquals("WEB", adapter.getProject(data));
		assertEquals("Story", adapter.getItemType(data));

		// the sync engine's task list, where the task of the key is known
		TaskRepositoryManager manager = new TaskRepositoryManager();
		manager.addRepository(repository);
		TaskList taskList = new TaskList();
		TaskTask task = new TaskTask("jira", repository.getRepositoryUrl(), "10001");
		task.setTaskKey("WEB-1");
		taskList.addTask(task);
		// These are static setters, so the manager and model stay installed after this test for
		// any later test in the same JVM.
		TasktopCommonsCoreInternal.setRepositoryManager(manager);
		TasktopCommonsCoreInternal.setRepositoryModel(new RepositoryModel(taskList, manager));
		// The key after /browse/ is matched against task keys in the task list, and WEB-1 belongs
		// to task 10001.
		assertEquals("10001", adapter.getTaskIdFromTaskUrl(repository.getRepositoryUrl() + "/browse/WEB-1"));
		// No task has key WEB-2, so the result is null rather than an id guessed from the URL.
		assertNull(adapter.getTaskIdFromTaskUrl(repository.getRepositoryUrl() + "/browse/WEB-2"));
	}

	/** Job: check credentials by a test connection; only Jira connectors are adapted. */
	@Test
	public void checkCredentials() throws Exception {
		// A second adapter type from the same factory and connector.
		TaskRepositoryAuthenticationService service = (TaskRepositoryAuthenticationService) factory.getAdapter(
				connector, TaskRepositoryAuthenticationService.class);

		// The repository has no credentials set here; authenticate uses its arguments, so the one
		// user's right password passes and a wrong one fails.
		assertTrue(service.authenticate(repository, "alice", "secret"));
		assertFalse(service.authenticate(repository, "alice", "wrong"));
		// A plain Object gets null rather than an exception.
		assertNull(factory.getAdapter(new Object(), TaskRepositoryAuthenticationService.class));
	}
}
