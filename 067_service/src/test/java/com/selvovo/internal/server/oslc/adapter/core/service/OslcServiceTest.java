/*
 * Exercises the OSLC service layer against a Mylyn task list held in memory, with its task data
 * and index folders kept in a JUnit temporary folder. setUp builds one local-connector repository
 * and one query. It hands a single TaskListContext both to OslcAdapterUtil and to a
 * TaskListIndexServiceBean, so both read the same task list. The tests enable and disable OSLC on
 * the repository and query, list service providers through OslcPreviewServiceBean, and search and
 * fetch tasks through the index. tearDown destroys the index after every test.
 */
package com.selvovo.internal.server.oslc.adapter.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.internal.tasks.core.RepositoryModel;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryManager;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.SynchronizationManger;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataStore;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.selvovo.internal.server.oslc.adapter.core.service.context.TaskListContext;
import com.selvovo.server.oslc.adapter.core.domain.ServiceProvider;

public class OslcServiceTest {

	/**
	 * Shared by the repository, the query and every task built by task(), so they all belong to
	 * one repository; findTasks is also asked with a different URL to check that results are
	 * filtered by repository.
	 */
	private static final String URL = "http://localhost:1/tracker";

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so the data and
	 * index folders made in setUp never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private TaskList taskList;
	private TaskRepository repository;
	private RepositoryQuery query;
	private TaskListIndexServiceBean indexService;

	@Before
	public void setUp() throws Exception {
		TaskRepositoryManager repositories = new TaskRepositoryManager();
		taskList = new TaskList();
		// The data manager, the activity manager and the synchronization model all get the same
		// repository manager and task list, so task data is tied to the same objects the context
		// exposes.
		TaskDataManager dataManager = new TaskDataManager(new TaskDataStore(repositories), repositories, taskList,
				new TaskActivityManager(repositories, taskList),
				new SynchronizationManger(new RepositoryModel(taskList, repositories)));
		// Task data is stored under the temporary folder, which is removed after the test.
		dataManager.setDataPath(folder.newFolder("data").getPath());
		TaskListContext context = new TaskListContext();
		context.setTaskList(taskList);
		context.setTaskDataManager(dataManager);
		context.setRepositoryManager(repositories);
		context.setTaskListIndexFile(folder.newFolder("index"));
		// The context is handed over before any OslcAdapterUtil call in the tests; the lambda
		// returns this same context object on every call.
		OslcAdapterUtil.setTaskListContextProvider(() -> context);

		// Registers the connector for the kind used by the repository, the query and the tasks.
		repositories.addRepositoryConnector(new LocalRepositoryConnector());
		repository = new TaskRepository(LocalRepositoryConnector.CONNECTOR_KIND, URL);
		repository.setRepositoryLabel("Tracker");
		repositories.addRepository(repository);
		// The query is tied to the repository only by setting the same URL; query-1 is its handle.
		query = new RepositoryQuery(LocalRepositoryConnector.CONNECTOR_KIND, "query-1");
		query.setRepositoryUrl(URL);
		query.setSummary("open bugs");
		taskList.addQuery(query);

		// The index service reads the same context through its own provider, so it indexes this
		// task list into the index folder set on the context.
		indexService = new TaskListIndexServiceBean();
		indexService.setTaskListContextProvider(() -> context);
	}

	@After
	public void tearDown() {
		// Runs after every test, including the tests that never start the index.
		indexService.destroyTaskListIndex();
	}

	@Test
	public void enableOslcOnRepositoryAndQuery() {
		// A fresh repository carries no OSLC flag, so the list starts empty.
		assertTrue(OslcAdapterUtil.getAllOslcEnabledRepositories().isEmpty());
		OslcAdapterUtil.setOslcEnabled(repository, true);
		assertEquals(Collections.singletonList(repository), OslcAdapterUtil.getAllOslcEnabledRepositories());

		OslcAdapterUtil.setOslcEnabled(query, true);
		assertTrue(OslcAdapterUtil.isOslcEnabled(query));
		// Enabling a query also stores the sync interval attribute, which the test expects to be
		// the string 60000.
		assertEquals("60000", query.getAttribute("com.selvovo.server.sync.interval"));
		assertEquals(1, OslcAdapterUtil.getOslcEnabledQueries(repository).size());

		// disabling the repository disables its queries
		OslcAdapterUtil.setOslcEnabled(repository, false);
		// Both the flag and the interval attribute go: getAttribute gives null, so the attribute
		// is removed rather than set to another value.
		assertFalse(OslcAdapterUtil.isOslcEnabled(query));
		assertNull(query.getAttribute("com.selvovo.server.sync.interval"));
	}

	@Test
	public void listServiceProviders() {
		// The repository is enabled before listing; the one provider then takes the repository
		// label as its title.
		OslcAdapterUtil.setOslcEnabled(repository, true);
		OslcPreviewServiceBean preview = new OslcPreviewServiceBean();
		List<ServiceProvider> providers = preview.getServiceProviders();
		assertEquals(1, providers.size());
		assertEquals("Tracker", providers.get(0).getTitle());
		// The repository key round-trips: getServiceProvider looks the provider up by that key and
		// gives back the repository URL.
		assertEquals(URL, preview.getServiceProvider(providers.get(0).getRepositoryKey()).getRepositoryUrl());
	}

	@Test
	public void findAndGetTasksThroughIndex() throws Exception {
		OslcAdapterUtil.setOslcEnabled(repository, true);
		OslcAdapterUtil.setOslcEnabled(query, true);
		// inQuery is in the enabled query; elsewhere is added without any query, although its
		// summary also contains Login.
		TaskTask inQuery = task("1", "BUG-1", "Login page fails");
		taskList.addTask(inQuery, query);
		TaskTask elsewhere = task("2", "BUG-2", "Login dialog slow");
		taskList.addTask(elsewhere);

		// The index is started with 0 as its argument, then the test waits until the index is
		// idle, so the searches below run on a finished index.
		indexService.initTaskListIndex(0);
		indexService.waitUntilIdle();

		// A lowercase summary word (login against Login) and the task key both find inQuery;
		// elsewhere also contains Login but is not returned.
		assertEquals(Collections.<ITask> singletonList(inQuery), indexService.findTasks(URL, "login"));
		assertEquals(Collections.<ITask> singletonList(inQuery), indexService.findTasks(URL, "BUG-1"));
		// Searching under another repository URL finds nothing, even though the term matches.
		assertTrue(indexService.findTasks("http://localhost:1/other", "login").isEmpty());
		assertEquals(inQuery, indexService.getTask(URL, "1"));
		// a task of no OSLC-enabled query is hidden
		assertNull(indexService.getTask(URL, "2"));
	}

	/**
	 * Builds a task of the local connector kind at URL with the given id, key and summary; the
	 * task is not added to the task list here.
	 */
	private static TaskTask task(String id, String key, String summary) {
		TaskTask task = new TaskTask(LocalRepositoryConnector.CONNECTOR_KIND, URL, id);
		task.setTaskKey(key);
		task.setSummary(summary);
		return task;
	}
}
