/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.views.TaskRepositoryLabelProvider (not served): labels
 * of task repositories (their label, else URL) and connectors.
 */
package org.eclipse.mylyn.internal.tasks.ui.views;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.graphics.Image;

public class TaskRepositoryLabelProvider extends LabelProvider {

	@Override
	public String getText(Object element) {
		if (element instanceof TaskRepository) {
			TaskRepository repository = (TaskRepository) element;
			String label = repository.getRepositoryLabel();
			return label != null && label.length() > 0 ? label : repository.getRepositoryUrl();
		} else if (element instanceof AbstractRepositoryConnector) {
			return ((AbstractRepositoryConnector) element).getLabel();
		}
		return super.getText(element);
	}

	@Override
	public Image getImage(Object element) {
		return element instanceof TaskRepository ? CommonImages.getImage(TasksUiImages.REPOSITORY) : null;
	}
}
