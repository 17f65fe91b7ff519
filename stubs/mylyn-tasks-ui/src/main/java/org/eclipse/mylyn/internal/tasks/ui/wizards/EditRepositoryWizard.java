/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.wizards.EditRepositoryWizard (not served): edits a task
 * repository in its connector's settings page and writes the settings back on finish.
 */
package org.eclipse.mylyn.internal.tasks.ui.wizards;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;

public class EditRepositoryWizard extends Wizard {

	private final TaskRepository repository;

	private final AbstractRepositoryConnectorUi connectorUi;

	private ITaskRepositoryPage settingsPage;

	public EditRepositoryWizard(TaskRepository repository) {
		this(repository, TasksUiPlugin.getConnectorUi(repository.getConnectorKind()));
	}

	public EditRepositoryWizard(TaskRepository repository, AbstractRepositoryConnectorUi connectorUi) {
		this.repository = repository;
		this.connectorUi = connectorUi;
		setWindowTitle("Properties for Task Repository"); //$NON-NLS-1$
	}

	@Override
	public void addPages() {
		if (connectorUi != null) {
			settingsPage = connectorUi.getSettingsPage(repository);
			addPage(settingsPage);
		}
	}

	public TaskRepository getRepository() {
		return repository;
	}

	public ITaskRepositoryPage getSettingsPage() {
		return settingsPage;
	}

	@Override
	public boolean performFinish() {
		if (settingsPage instanceof AbstractRepositorySettingsPage) {
			((AbstractRepositorySettingsPage) settingsPage).performFinish(repository);
		} else if (settingsPage != null) {
			settingsPage.applyTo(repository);
		}
		if (TasksUiPlugin.getRepositoryManager().getRepository(repository.getConnectorKind(),
				repository.getRepositoryUrl()) == null) {
			TasksUiPlugin.getRepositoryManager().addRepository(repository);
		}
		return true;
	}
}
