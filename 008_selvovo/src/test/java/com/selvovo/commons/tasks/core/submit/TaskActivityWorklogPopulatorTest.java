/*
 * Drives TaskActivityWorklogPopulator through one submit cycle and a second, empty one. Each cycle
 * calls refreshActiveTime, sets the adjustment, then calls calculateToSubmit and prepareToSubmit;
 * handleWorklogSubmitted then records what was sent. The activity manager is a dynamic proxy that
 * reports a fixed elapsed time, so every number follows from 5000000 ms and the amount already
 * submitted.
 */
package com.selvovo.commons.tasks.core.submit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.eclipse.mylyn.internal.tasks.core.TaskTask;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataState;
import org.eclipse.mylyn.tasks.core.ITaskActivityManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.junit.Test;

public class TaskActivityWorklogPopulatorTest {

	private static final String NEW_WORKLOG = "task.common.new.worklog";

	@Test
	public void fillWorklogOnSubmit() {
		TaskRepository repository = new TaskRepository("kind", "http://localhost");
		TaskTask task = new TaskTask("kind", "http://localhost", "1");
		TaskDataState state = new TaskDataState("kind", "http://localhost", "1");
		state.setLocalTaskData(new TaskData(new TaskAttributeMapper(repository), "kind", "http://localhost", "1"));
		TaskDataModel model = new TaskDataModel(repository, task, state);
		// The elapsed time the proxy reports for the task: 5000000 ms.
		final long[] elapsed = { 5000000 };
		ITaskActivityManager activity = (ITaskActivityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { ITaskActivityManager.class }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Only getElapsedTime gets an answer; every other call returns null, which
						// would fail on any method with a primitive return type.
						return "getElapsedTime".equals(method.getName()) ? elapsed[0] : null;
					}
				});
		// 3600000 ms counts as already submitted, so the active time comes to 5000000 - 3600000 =
		// 1400000.
		task.setAttribute(TaskActivityWorklogPopulator.KEY_WORKLOG_ACTIVE_SUBMITTED, "3600000");

		TaskActivityWorklogPopulator populator = new TaskActivityWorklogPopulator(activity, model);
		populator.refreshActiveTime();
		// An adjustment of -400000 gives 1400000 - 400000 = 1000000 to submit, which also becomes
		// the duration child of the new worklog attribute.
		populator.getAdjustmentAttribute().setValue("-400000");
		populator.calculateToSubmit();
		populator.prepareToSubmit();

		assertEquals("1400000", populator.getActiveTimeAttribute().getValue());
		assertEquals("1000000", populator.getToSubmitAttribute().getValue());
		assertEquals("1000000", model.getTaskData().getRoot().getAttribute(NEW_WORKLOG)
				.getAttribute("com.selvovo.timeworked.duration").getValue());
		TaskActivityWorklogPopulator.handleWorklogSubmitted(model);
		// After submission the full elapsed time, 5000000, is the new submitted mark, and the
		// active-time key on the task is cleared.
		assertEquals("5000000", task.getAttribute(TaskActivityWorklogPopulator.KEY_WORKLOG_ACTIVE_SUBMITTED));
		assertNull(task.getAttribute(TaskActivityWorklogPopulator.KEY_WORKLOG_ACTIVE));

		// nothing more to submit: the new worklog entry is dropped
		populator.refreshActiveTime();
		// Active time is now 5000000 - 5000000 = 0 and the adjustment is empty, so nothing is left
		// to submit.
		populator.getAdjustmentAttribute().setValue("");
		populator.calculateToSubmit();
		populator.prepareToSubmit();
		assertNull(model.getTaskData().getRoot().getAttribute(NEW_WORKLOG));
	}
}
