/*
 * Runs the hosted task-list service bean against the Tasks UI task list inside the running
 * platform, with `TrackerConnector` as the only remote repository. Connectors, the repository, the
 * context provider and the service are set up once for the class and shared by every test. Tasks
 * therefore build up in one task list across tests, and `ids` gives each tracker task a fresh id.
 * Each test first puts a task into the tracker, then synchronizes it into the task list through
 * the data manager, then drives the service by task handle identifiers. `await` polls asynchronous
 * jobs until they finish or a time limit runs out.
 */
package com.selvovo.htl.internal.server.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.core.ITasksCoreConstants;
import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;

import com.selvovo.harness.PlatformRunner;

import com.selvovo.htl.server.core.Association;
import com.selvovo.htl.server.core.Event;
import com.selvovo.htl.server.core.Job;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskContainer;
import com.selvovo.htl.server.core.TaskContainerHandle;
import com.selvovo.htl.server.core.TaskHandle;
import com.selvovo.htl.server.core.TaskImage;
import com.selvovo.htl.server.core.TaskListRoot;

/**
 * The hosted task list as the studio embeds it (EmbeddedTaskServiceContextProvider over the Tasks UI's task list),
 * its repository the tests' in-memory tracker, in the running platform.
 */
@RunWith(PlatformRunner.class)
public class TaskListServiceTest {

	/**
	 * A fresh temporary folder per test, used as the download target for attachments.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shared by all tests; `setUp` assigns it and it is never replaced, so tracker tasks from
	 * earlier tests stay in its map.
	 */
	private static TrackerConnector tracker;
	private static EmbeddedTaskServiceContextProvider provider;
	private static TaskServiceContext context;
	private static TaskRepository repository;
	private static TaskListServiceBean service;
	/**
	 * The last tracker id handed out; it is pre-incremented, so the first task gets "1" and ids
	 * never repeat within a run.
	 */
	private static int ids;

	@BeforeClass
	public static void setUp() throws Exception {
		// The tracker must be registered with the repository manager before its repository is
		// added, so the repository's kind resolves to a connector.
		tracker = new TrackerConnector();
		// as in the studio: local tasks have their connector
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(new LocalRepositoryConnector());
		TasksUiPlugin.getRepositoryManager().addRepositoryConnector(tracker);
		repository = new TaskRepository(TrackerConnector.KIND, TrackerConnector.URL);
		repository.setRepositoryLabel("Tracker");
		TasksUiPlugin.getRepositoryManager().addRepository(repository);

		provider = new EmbeddedTaskServiceContextProvider();
		// The service bean and the tests use the same context, so tasks the tests add directly are
		// visible to the service.
		context = provider.getTaskServiceContext();
		service = new TaskListServiceBean();
		service.setTaskServiceContextProvider(provider);
		// the project's licensing bean of the hosted task list (068's NullTaskListLicensingService) lets all in
		service.setLicensingService(() -> {
		});
	}

	@AfterClass
	public static void tearDown() throws Exception {
		// Runs once after all tests and disposes of the context the tests shared.
		provider.destroy();
	}

	/** A task of the tracker, synchronized into the task list and read. */
	private static AbstractTask task(String summary, String owner) throws Exception {
		// Creates the task on the tracker under the next id, then synchronizes and returns it.
		return task(tracker.put(repository, String.valueOf(++ids), summary, owner));
	}

	/**
	 * Builds the task-list task from tracker data: the task is added to the list, its data is
	 * stored as updated, and it is marked read, so it starts without unread incoming changes.
	 */
	private static AbstractTask task(TaskData data) throws Exception {
		TaskTask task = new TaskTask(TrackerConnector.KIND, TrackerConnector.URL, data.getTaskId());
		context.getTaskList().addTask(task);
		// The `true` flag stores the data as a user-initiated update.
		context.getTaskDataManager().putUpdatedTaskData(task, data, true);
		context.getTaskDataManager().setTaskRead(task, true);
		return task;
	}

	/** Job: browse the task list, from its root to a container's tasks. */
	@Test
	public void browseTaskList() throws Exception {
		AbstractTask task = task("Login fails", "ann");
		TaskListRoot root = service.retrieveTaskListRoot();
		// The task belongs to no query, so it is expected in the unmatched container of the
		// tracker's URL, found among the root's containers by handle identifier.
		TaskContainerHandle unmatched = null;
		for (TaskContainerHandle container : root.getContainers()) {
			if (container.getIdentifier().equals(context.getTaskList().getUnmatchedContainer(TrackerConnector.URL)
					.getHandleIdentifier())) {
				unmatched = container;
			}
		}
		// On failure, the message lists the containers the root did return.
		assertNotNull(String.valueOf(root.getContainers()), unmatched);
		TaskContainer container = service.retrieveTaskContainer(unmatched.getIdentifier());
		boolean found = false;
		for (TaskHandle handle : container.getTasks()) {
			// Several tasks from other tests share the container, so the loop only records whether
			// any handle matches both the identifier and the summary.
			found |= handle.getIdentifier().equals(task.getHandleIdentifier()) && "Login fails".equals(handle.getSummary());
		}
		assertTrue(found);
	}

	/** A task whose repository is no longer in the repository manager still gets its handle. */
	@Test
	public void taskHandleOfRemovedRepository() throws Exception {
		// The URL belongs to no repository in the manager, and port 1 is not expected to serve
		// anything.
		TaskTask task = new TaskTask(TrackerConnector.KIND, "http://127.0.0.1:1/removed", "1");
		task.setSummary("Orphan");
		context.getTaskList().addTask(task);
		assertEquals("Orphan", service.retrieveTaskHandle(task.getHandleIdentifier()).getSummary());
	}

	/** Job: read a task rendered into sections. */
	@Test
	public void readRenderedTask() throws Exception {
		AbstractTask task = task("Login fails", "ann");
		Task read = service.retrieveRenderedTask(task.getHandleIdentifier());
		assertEquals("Login fails", read.getSummary());
		List<Section> sections = service.retrieveTaskMetadata(task.getHandleIdentifier()).getSections();
		assertFalse(sections.isEmpty());
		// The description comes from `TrackerConnector.put`, which sets it to "about " plus the
		// summary.
		assertTrue(read.getDescription(), read.getDescription().contains("about Login fails"));
	}

	/** Job: save a task's edits, then revert them. */
	@Test
	public void saveAndRevertTask() throws Exception {
		AbstractTask task = task("Login fails", "ann");
		Task edited = service.retrieveTask(task.getHandleIdentifier());
		edited.setSummary("Login fails on Mondays");
		assertEquals("Login fails on Mondays", service.saveTask(edited).getSummary());
		// A saved but unsubmitted edit leaves the task OUTGOING.
		assertEquals(ITask.SynchronizationState.OUTGOING, task.getSynchronizationState());

		// Reverting discards the local edit: the summary is the tracker's again and the state
		// returns to SYNCHRONIZED.
		assertEquals("Login fails", service.revertTask(task.getHandleIdentifier()).getSummary());
		assertEquals(ITask.SynchronizationState.SYNCHRONIZED, task.getSynchronizationState());
	}

	/** Job: create a (sub)task, and delete a task. */
	@Test
	public void createAndDeleteTasks() throws Exception {
		AbstractTask parent = task("Login fails", "ann");
		Task subtask = service.createSubtask(parent.getHandleIdentifier());
		assertNotNull(subtask);
		// a local task that waits to be created in the tracker
		AbstractTask created = context.getTaskList().getTask(subtask.getIdentifier());
		// The new subtask is a local task that records the tracker's kind as the connector it is
		// to be created in.
		assertEquals(TrackerConnector.KIND, created.getAttribute(ITasksCoreConstants.ATTRIBUTE_OUTGOING_NEW_CONNECTOR_KIND));

		service.deleteTask(parent.getHandleIdentifier());
		assertNull(context.getTaskList().getTask(parent.getHandleIdentifier()));
		// After deletion the task list no longer holds the task, and the service returns null for
		// it rather than throwing.
		assertNull(service.retrieveTask(parent.getHandleIdentifier()));
	}

	/** Job: add an association to a task, and remove it. */
	@Test
	public void addAndRemoveAssociation() throws Exception {
		AbstractTask task = task("Login fails", "ann");
		AbstractTask other = task("Session expires", "bob");
		// Associations are made by the other task's URL with a relation kind.
		service.addTaskAssociation(task.getHandleIdentifier(), other.getUrl(), "RELATED");
		List<Association> associations = service.retrieveTask(task.getHandleIdentifier()).getAssociations();
		assertEquals(String.valueOf(associations), 1, associations.size());
		assertEquals(other.getUrl(), associations.get(0).getUrl());

		service.removeTaskAssociation(task.getHandleIdentifier(), other.getUrl());
		assertTrue(service.retrieveTask(task.getHandleIdentifier()).getAssociations().isEmpty());
	}

	/** Job: submit a task and synchronize it as jobs, listed until done; a job can be cancelled. */
	@Test
	public void submitAndSynchronizeAsJobs() throws Exception {
		AbstractTask task = task("Login fails", "ann");
		Task edited = service.retrieveTask(task.getHandleIdentifier());
		edited.setSummary("Login fails on Mondays");
		// Submitting returns a job at once; the job is listed by the service until it ends.
		Job submit = service.submitTask(edited);
		assertNotNull(service.retrieveJob(submit.getIdentifier()));
		await(submit);
		// Once the job is done, the tracker's stored data holds the submitted summary, as put
		// there by `postTaskData`.
		assertEquals("Login fails on Mondays", new TaskMapper(tracker.tasks.get(task.getTaskId())).getSummary());

		// Changes the tracker's copy directly, so only a synchronization can bring the new summary
		// into the task list.
		new TaskMapper(tracker.tasks.get(task.getTaskId())).setSummary("Login fixed");
		await(service.synchronizeTask(task.getHandleIdentifier()));
		assertEquals("Login fixed", service.retrieveTask(task.getHandleIdentifier()).getSummary());

		Job all = service.synchronizeTaskList();
		// The job is cancelled right after it starts; `await` then returns on CANCELLED, COMPLETE,
		// or once the job is no longer listed.
		service.cancelJob(all.getIdentifier());
		await(all);
	}

	/** Job: the events since a time: a change of a task's data is one. */
	@Test
	public void eventsSinceTime() throws Exception {
		// The first call only supplies a server timestamp to use as the lower bound for the second
		// call.
		long since = service.retrieveEvents(0).getTimestamp();
		AbstractTask task = task("Login fails", "ann");
		boolean found = false;
		for (Event event : service.retrieveEvents(since).getEvents()) {
			// The new task's data change must appear as an event carrying its handle identifier.
			found |= task.getHandleIdentifier().equals(event.getIdentifier());
		}
		assertTrue(found);
	}

	/** Job: a task's icon and priority icon as PNG images. */
	@Test
	public void taskAndPriorityImages() throws Exception {
		AbstractTask task = task("Login fails", "ann");
		TaskHandle handle = service.retrieveTaskHandle(task.getHandleIdentifier());
		// Images are fetched by the ids the task handle carries.
		TaskImage image = service.retrieveTaskImage(handle.getTaskImageId());
		assertEquals("image/png", image.getMimeType());
		assertTrue(isPng(image.getImageData()));
		assertTrue(isPng(service.retrieveTaskPriorityImage(handle.getTaskPriorityImageId()).getImageData()));
	}

	/** Job: download an attachment of a task. */
	@Test
	public void downloadAttachment() throws Exception {
		TaskData data = tracker.put(repository, String.valueOf(++ids), "Login fails", "ann");
		// The attachment attribute's id is the attachment prefix plus "7", matching the attachment
		// id set below.
		TaskAttribute attachment = data.getRoot().createAttribute(TaskAttribute.PREFIX_ATTACHMENT + "7");
		TaskAttachmentMapper mapper = new TaskAttachmentMapper();
		mapper.setAttachmentId("7");
		mapper.setFileName("log.txt");
		mapper.setDescription("the log");
		mapper.applyTo(attachment);
		AbstractTask task = task(data);

		File file = folder.newFile("log.txt");
		// The tracker's attachment handler streams the attachment description as its content, so
		// the downloaded file holds "the log".
		service.downloadTaskAttachment(task.getHandleIdentifier(), "7", file.getPath());
		assertEquals("the log", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/** Job: suggest people of a repository, and tasks, by the text typed. */
	@Test
	public void suggestPeopleAndTasks() throws Exception {
		AbstractTask task = task("Printer jams", "zoe");
		task("Scanner hangs", "bob");
		// Of the owners in the tracker, only "zoe" matches the typed "zo".
		List<Person> people = service.suggestPeople(TrackerConnector.URL, "zo");
		assertEquals(1, people.size());
		assertEquals("zoe", people.get(0).getIdentity());

		// text that is no URL (010's TasktopWebUtil.isValidUrl) matches the summary
		List<Task> tasks = service.suggestTasks("printer jam");
		// Only "Printer jams" matches, and the suggestion is identified by the task's URL.
		assertEquals(1, tasks.size());
		assertEquals(task.getUrl(), tasks.get(0).getTaskUrl());
	}

	private static boolean isPng(byte[] data) {
		// PNG files start with a byte followed by the letters "PNG"; the check looks only at bytes
		// 1 to 3 and a minimum length.
		return data.length > 8 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
	}

	/**
	 * Polls the job at most 100 times, 100 ms apart (about 10 seconds), stopping early once the
	 * job is gone, COMPLETE or CANCELLED; on timeout it returns without failing.
	 */
	private void await(Job job) throws InterruptedException {
		for (int i = 0; i < 100 && service.retrieveJob(job.getIdentifier()) != null
				&& service.retrieveJob(job.getIdentifier()).getStatus() != Job.Status.COMPLETE && service.retrieveJob(job.getIdentifier()).getStatus() != Job.Status.CANCELLED; i++) {
			Thread.sleep(100);
		}
	}
}
