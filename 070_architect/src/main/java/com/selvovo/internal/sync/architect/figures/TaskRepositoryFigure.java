/*
 * A simple figure for a Mylyn TaskRepository model. Its status text is the repository URL, and its
 * preferred width is fixed at 100 while the height comes from the superclass.
 */
package com.selvovo.internal.sync.architect.figures;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class TaskRepositoryFigure extends RepositorySyncFigure {

	public TaskRepositoryFigure(Object object) {
		super(object);
	}

	@Override
	protected void build() {
		buildSimpleFigure();
	}

	public TaskRepository getTaskRepository() {
		// Throws ClassCastException if the model object is not a TaskRepository.
		return (TaskRepository) getObject();
	}

	@Override
	protected String getStatusText() {
		return getTaskRepository().getRepositoryUrl();
	}

	@Override
	public Dimension getPreferredSize(int wHint, int hHint) {
		Dimension d = super.getPreferredSize(wHint, hHint);
		return new Dimension(100, d.height);
	}
}
