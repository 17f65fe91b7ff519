/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.commands.AbstractTaskHandler (not served): a command
 * handler that runs on each task of the current selection (only when exactly one is selected, for a single-task
 * handler).
 */
package org.eclipse.mylyn.internal.tasks.ui.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.ui.handlers.HandlerUtil;

public abstract class AbstractTaskHandler extends AbstractHandler {

	/** Whether the handler runs only when exactly one task is selected. */
	protected boolean singleTask;

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		List<ITask> tasks = new ArrayList<ITask>();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				ITask task = Adapters.adapt(element, ITask.class);
				if (task != null) {
					tasks.add(task);
				}
			}
		}
		if (singleTask && tasks.size() != 1) {
			return null;
		}
		for (ITask task : tasks) {
			execute(event, task);
		}
		return null;
	}

	/** Runs the command on one selected task. */
	protected void execute(ExecutionEvent event, ITask task) throws ExecutionException {
	}
}
