/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi (not served): the UI side of a
 * connector, giving its repository settings page.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;

public abstract class AbstractRepositoryConnectorUi {

	public abstract String getConnectorKind();

	public abstract ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository);

	/** The wizard that edits (or, for a null query, creates) a query; none by default. */
	public IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit) {
		return null;
	}
}
