/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.RefactorRepositoryUrlOperation (not served): moves the
 * tasks, queries and task data of a repository to its new URL.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;

/**
 * Moves each old-URL task's data, then the task list. A CoreException stops it before the task
 * list changes.
 */
public class RefactorRepositoryUrlOperation implements IRunnableWithProgress {

	private final String oldUrl;

	private final String newUrl;

	public RefactorRepositoryUrlOperation(String oldUrl, String newUrl) {
		this.oldUrl = oldUrl;
		this.newUrl = newUrl;
	}

	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			for (AbstractTask task : TasksUiPlugin.getTaskList().getAllTasks()) {
				if (oldUrl.equals(task.getRepositoryUrl())) {
					TasksUiPlugin.getTaskDataManager().refactorRepositoryUrl(task, newUrl, newUrl);
				}
			}
		} catch (CoreException e) {
			throw new InvocationTargetException(e);
		}
		TasksUiPlugin.getTaskList().refactorRepositoryUrl(oldUrl, newUrl);
	}
}
