/*
 * Drives a task through its whole life on the bridge connector: create, read back as TaskData,
 * then update with a new comment, a worklog and an operation. Finally it deletes the task and
 * confirms that reading it fails. The updated content is checked through the underlying artifact
 * rather than through TaskData. A second test checks that applying the same data to a task twice
 * reports no change the second time.
 */
package com.selvovo.internal.artifacts.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.schema.CommentFields;
import com.selvovo.artifacts.test.MemoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskDataHandler;
import com.selvovo.internal.artifacts.bridge.connector.BridgeTaskMapper;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.tasks.core.RepositoryResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Test;

public class BridgeTaskDataTest {

	private final NullProgressMonitor monitor = new NullProgressMonitor();

	/** Job: get task data, submit (create and update, with comments, worklogs, transitions), delete a task. */
	@Test
	public void getSubmitAndDeleteTask() throws Exception {
		BridgeRepositoryConnector connector = BridgeFixture.connector();
		TaskRepository repository = BridgeFixture.repository("tester");
		BridgeTaskDataHandler handler = connector.getTaskDataHandler();

		// An empty task id marks this data as new, so the post below is expected to answer
		// TASK_CREATED rather than TASK_UPDATED.
		TaskData data = new TaskData(handler.getAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), "");
		handler.initializeTaskData(repository, data, null, monitor);
		data.getRoot().getAttribute("summary").setValue("made in Mylyn");
		RepositoryResponse created = handler.postTaskData(repository, data, null, monitor);
		assertEquals(RepositoryResponse.ResponseKind.TASK_CREATED, created.getReposonseKind());
		String taskId = created.getTaskId();

		TaskData read = connector.getTaskData(repository, taskId, monitor);
		assertEquals("made in Mylyn", read.getRoot().getAttribute("summary").getValue());
		read.getRoot().getMappedAttribute(TaskAttribute.COMMENT_NEW).setValue("a comment");
		// The worklog is a nested attribute whose children give a duration in milliseconds
		// (3600000 is one hour) and a start in epoch milliseconds. The read below expects the same
		// 3600000 back.
		TaskAttribute worklog = read.getRoot().createAttribute("task.common.new.worklog");
		worklog.createAttribute("com.selvovo.timeworked.duration").setValue("3600000");
		worklog.createAttribute("com.selvovo.timeworked.start").setValue("1700000000000");
		// Setting the operation to connector.close requests a transition; the later check expects
		// the artifact's state to read closed.
		read.getRoot().getAttribute(TaskAttribute.OPERATION).setValue("connector.close");
		assertEquals(RepositoryResponse.ResponseKind.TASK_UPDATED,
				handler.postTaskData(repository, read, null, monitor).getReposonseKind());

		// read through the SDK: the test connector's worklogs have no worker, which the bridge's task data needs
		ArtifactRepository artifactRepository = connector.toArtifactRepository(repository);
		// getArtifact takes both the artifact repository and its service, so the service is looked
		// up for the same repository that toArtifactRepository produced.
		Artifact updated = handler.getArtifact(artifactRepository,
				connector.getArtifactConnector().getArtifactService(artifactRepository), taskId);
		// Index 0 relies on this being the task's first comment, since it was created with only a
		// summary.
		assertEquals("a comment", updated.getComments().get(0).getAttributeChecked(CommentFields.CONTENT).getContent());
		assertEquals(3600000L, updated.getAttributeChecked(MemoryConnector.ArtifactSchema.WORKLOGS).get(0)
				.getAttributeChecked(MemoryConnector.WorklogSchema.DURATION).getAsMilliseconds());
		assertEquals("closed", updated.getAttribute(MemoryConnector.ArtifactSchema.STATE));

		assertTrue(connector.deleteTask(repository, new TaskTask(MemoryConnector.KIND, repository.getRepositoryUrl(),
				taskId), monitor).isOK());
		try {
			connector.getTaskData(repository, taskId, monitor);
			fail("a deleted task can't be read");
		} catch (CoreException e) {
			// The message is also passed as the assertion text, so a failure shows what the
			// connector actually reported.
			assertTrue(e.getStatus().getMessage(), e.getStatus().getMessage().contains("No artifact"));
		}
	}

	/** Task data with a completion date, applied to its task again unchanged, changes nothing. */
	@Test
	public void reapplyUnchangedCompletionDate() throws Exception {
		TaskRepository repository = BridgeFixture.repository("tester");
		TaskData data = new TaskData(new TaskAttributeMapper(repository), MemoryConnector.KIND,
				repository.getRepositoryUrl(), "1");
		data.getRoot().createAttribute(TaskAttribute.DATE_COMPLETION).setValue("1700000000000");
		TaskTask task = new TaskTask(MemoryConnector.KIND, repository.getRepositoryUrl(), "1");
		// The first applyTo copies the completion date onto the fresh task, and its result is left
		// unchecked. The second, with identical data, must return false because nothing differs.
		new BridgeTaskMapper(data).applyTo(task);
		assertFalse(new BridgeTaskMapper(data).applyTo(task));
	}
}
