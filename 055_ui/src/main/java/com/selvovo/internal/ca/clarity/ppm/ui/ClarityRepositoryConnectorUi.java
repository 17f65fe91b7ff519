/*
 * Plugs the Clarity connector into the Mylyn task UI. The constructor installs a UI location
 * factory on the core connector's client manager. The overrides supply the repository settings
 * page and the query wizard, and they offer no search page. The query wizard starts at a
 * query-type choice page for a new query, or goes directly to the project query page that matches
 * an existing query's attributes.
 */
package com.selvovo.internal.ca.clarity.ppm.ui;

import com.selvovo.internal.ca.clarity.ppm.core.ClarityCorePlugin;
import com.selvovo.internal.ca.clarity.ppm.ui.wizards.ClarityQueryTypeWizardPage;
import com.selvovo.internal.ca.clarity.ppm.ui.wizards.ClarityRepositoryQueryPage;
import com.selvovo.internal.ca.clarity.ppm.ui.wizards.ClarityRepositorySettingsPage;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TaskRepositoryLocationUiFactory;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;

/**
 * UI components of Clarity repository connector.
 * 
 */
public class ClarityRepositoryConnectorUi extends AbstractRepositoryConnectorUi {

	/**
	 * Works on the core connector's client manager, so the core plugin's connector must already
	 * exist when this object is built.
	 */
	public ClarityRepositoryConnectorUi() {
		ClarityCorePlugin.getRepositoryConnector().getClientManager()
				.setLocationFactory(new TaskRepositoryLocationUiFactory());
	}

	@Override
	public String getConnectorKind() {
		// Must equal the kind string tested by ClarityTaskEditorPageFactory, or the Clarity editor
		// page will not be offered for these tasks.
		return "com.selvovo.ca.clarity.ppm";
	}

	@Override
	public boolean hasSearchPage() {
		return false;
	}

	@Override
	public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
		return new ClarityRepositorySettingsPage(taskRepository);
	}

	@Override
	public IWizard getQueryWizard(TaskRepository taskRepository, IRepositoryQuery queryToEdit) {
		RepositoryQueryWizard wizard = new RepositoryQueryWizard(taskRepository);

		// A null query means one is being created, so the type page lets the user choose single or
		// multiple projects. When editing, getQueryPage picks the page from the stored attributes.
		if (queryToEdit == null) {
			wizard.addPage(new ClarityQueryTypeWizardPage(taskRepository));
		} else {
			wizard.addPage(ClarityRepositoryQueryPage.getQueryPage(taskRepository, queryToEdit));
		}

		return wizard;
	}

	@Override
	public IWizard getNewTaskWizard(TaskRepository taskRepository, ITaskMapping selection) {
		return null;
	}
}
