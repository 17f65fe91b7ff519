/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard (not served): runs the query page
 * and, on finish, adds the new query to the task list (or updates the edited one) and synchronizes it.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class RepositoryQueryWizard extends Wizard {

	private final TaskRepository repository;

	public RepositoryQueryWizard(TaskRepository repository) {
		this.repository = repository;
		setNeedsProgressMonitor(true);
		setWindowTitle("Edit Query"); //$NON-NLS-1$
	}

	public TaskRepository getTaskRepository() {
		return repository;
	}

	@Override
	public boolean canFinish() {
		IWizardPage page = getContainer() != null ? getContainer().getCurrentPage() : null;
		return page instanceof AbstractRepositoryQueryPage && page.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		IWizardPage page = getContainer().getCurrentPage();
		if (!(page instanceof AbstractRepositoryQueryPage)) {
			return false;
		}
		AbstractRepositoryQueryPage queryPage = (AbstractRepositoryQueryPage) page;
		IRepositoryQuery query = queryPage.getQuery();
		if (query != null) {
			String oldSummary = query.getSummary();
			queryPage.applyTo(query);
			if (query instanceof RepositoryQuery) {
				TasksUiPlugin.getTaskList().notifyElementChanged((RepositoryQuery) query);
			}
			if (oldSummary != null && !oldSummary.equals(query.getSummary())) {
				TasksUiPlugin.getTaskList().notifyElementsChanged(null);
			}
		} else {
			query = queryPage.createQuery();
			TasksUiPlugin.getTaskList().addQuery((RepositoryQuery) query);
		}
		TasksUiInternal.synchronizeQuery(TasksUiPlugin.getConnector(repository.getConnectorKind()),
				(RepositoryQuery) query, null, true);
		return true;
	}
}
