/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.TaskElementLabelProvider (not served): labels of tasks, queries
 * and categories (a task's key and summary, with or without its icon).
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskContainer;
import org.eclipse.swt.graphics.Image;

public class TaskElementLabelProvider extends LabelProvider implements org.eclipse.jface.viewers.IColorProvider {

	private final boolean wideImages;

	public TaskElementLabelProvider() {
		this(false);
	}

	public TaskElementLabelProvider(boolean wideImages) {
		this.wideImages = wideImages;
	}

	public boolean isWideImages() {
		return wideImages;
	}

	@Override
	public String getText(Object element) {
		if (element instanceof ITask) {
			ITask task = (ITask) element;
			return task.getTaskKey() != null ? task.getTaskKey() + ": " + task.getSummary() : task.getSummary(); //$NON-NLS-1$
		} else if (element instanceof IRepositoryQuery) {
			return ((IRepositoryQuery) element).getSummary();
		} else if (element instanceof org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer) {
			return ((org.eclipse.mylyn.internal.tasks.core.AbstractTaskContainer) element).getSummary();
		}
		return super.getText(element);
	}

	/**
	 * This stub always returns the plain blank task, query or category image and never reads
	 * wideImages, unlike Mylyn, where the image carries the connector's overlay and is widened
	 * when wideImages is set.
	 */
	@Override
	public Image getImage(Object element) {
		if (element instanceof ITask) {
			return CommonImages.getImage(TasksUiImages.TASK);
		} else if (element instanceof IRepositoryQuery) {
			return CommonImages.getImage(TasksUiImages.QUERY);
		} else if (element instanceof ITaskContainer) {
			return CommonImages.getImage(TasksUiImages.CATEGORY);
		}
		return null;
	}

	/** Bold for the active task. */
	public org.eclipse.swt.graphics.Font getFont(Object element) {
		if (element instanceof ITask && ((ITask) element).isActive()) {
			return org.eclipse.jface.resource.JFaceResources.getFontRegistry().getBold(
					org.eclipse.jface.resource.JFaceResources.DEFAULT_FONT);
		}
		return null;
	}

	public org.eclipse.swt.graphics.Color getForeground(Object element) {
		return null;
	}

	public org.eclipse.swt.graphics.Color getBackground(Object element) {
		return null;
	}
}
