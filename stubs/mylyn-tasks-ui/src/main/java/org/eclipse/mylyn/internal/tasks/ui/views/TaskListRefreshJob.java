/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskListRefreshJob (not served): refreshes a task
 * list viewer on the UI thread whenever the task list changes, until disposed.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.mylyn.internal.tasks.core.ITaskListChangeListener;
import org.eclipse.mylyn.internal.tasks.core.TaskContainerDelta;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.ui.progress.UIJob;

public class TaskListRefreshJob extends UIJob {

	private final AbstractTaskListView view;

	private final TreeViewer viewer;

	private final ITaskListChangeListener listener = new ITaskListChangeListener() {
		public void containersChanged(Set<TaskContainerDelta> deltas) {
			schedule(100);
		}
	};

	public TaskListRefreshJob(AbstractTaskListView view, TreeViewer viewer, String name) {
		super(viewer.getControl().getDisplay(), name);
		this.view = view;
		this.viewer = viewer;
		setSystem(true);
		TasksUiPlugin.getTaskList().addChangeListener(listener);
	}

	@Override
	public IStatus runInUIThread(IProgressMonitor monitor) {
		if (!viewer.getControl().isDisposed()) {
			view.refresh();
		}
		return Status.OK_STATUS;
	}

	public void dispose() {
		TasksUiPlugin.getTaskList().removeChangeListener(listener);
		cancel();
	}
}
