/*
 * Registers a listener that throws and one that records, then sends two submissions to the shared
 * notifier. Only the successful one, with task id "1", must be recorded, and the throwing listener
 * must not stop the recording one.
 */
package com.selvovo.client.associations.core.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.junit.Test;

public class TaskSubmissionNotifierTest {

	@Test
	public void notifyListenersOnTaskSubmission() {
		final List<TaskSubmissionEvent> events = new ArrayList<TaskSubmissionEvent>();
		TaskSubmissionListener failing = new TaskSubmissionListener() {
			public void taskSubmitted(TaskSubmissionEvent event) {
				// Added first, so the recording listener is called after it; the call below must
				// not let this exception out.
				throw new IllegalStateException("listener failure");
			}
		};
		TaskSubmissionListener recording = new TaskSubmissionListener() {
			public void taskSubmitted(TaskSubmissionEvent event) {
				events.add(event);
			}
		};
		TaskSubmissionNotifier notifier = TaskSubmissionNotifier.getInstance();
		notifier.addTaskSubmissionListener(failing);
		notifier.addTaskSubmissionListener(recording);
		try {
			TaskRepository repository = new TaskRepository("kind", "http://localhost");
			TaskData taskData = new TaskData(new TaskAttributeMapper(repository), "kind", "http://localhost", "1");
			notifier.taskSubmitted(true, taskData, repository, null);
			// A failed submission with no task data gives no event, so the recording listener
			// holds exactly one event.
			notifier.taskSubmitted(false, null, repository, null);
		} finally {
			// The notifier is a shared instance, so the listeners are removed in finally even if a
			// call throws, keeping them out of other tests.
			notifier.removeTaskSubmissionListener(failing);
			notifier.removeTaskSubmissionListener(recording);
		}
		assertEquals(1, events.size());
		assertEquals("1", events.get(0).getTaskData().getTaskId());
		assertEquals(true, events.get(0).isCompletionStateChanged());
	}
}
