/*
 * Supplies the Mylyn UI pieces for connector kind com.selvovo.ibm.rrc: the settings page, the
 * query wizard, a legend entry and the task kind overlay. The constructor installs a UI location
 * factory in the core connector's client manager. getQueryWizard chooses its single page from the
 * query: a type-selection page for a new query, a collection page when the query has a collection
 * attribute, and a folder page otherwise. No new-task wizard or search page is offered.
 */
package com.selvovo.internal.ibm.rrc.ui;

import com.selvovo.internal.ibm.rrc.core.RRCCorePlugin;
import com.selvovo.internal.ibm.rrc.ui.wizards.RRCCollectionRepositoryQueryPage;
import com.selvovo.internal.ibm.rrc.ui.wizards.RRCFolderRepositoryQueryPage;
import com.selvovo.internal.ibm.rrc.ui.wizards.RRCQueryTypeWizardPage;
import com.selvovo.internal.ibm.rrc.ui.wizards.RRCRepositorySettingsPage;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.LegendElement;
import org.eclipse.mylyn.tasks.ui.TaskRepositoryLocationUiFactory;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;

public class RRCRepositoryConnectorUi extends AbstractRepositoryConnectorUi {

	public RRCRepositoryConnectorUi() {
		// Sets the shared client manager's location factory to Mylyn's UI factory, so repository
		// locations created after this point come from it.
		RRCCorePlugin.getRepositoryConnector().getClientManager().setLocationFactory(new TaskRepositoryLocationUiFactory());
	}
	
	@Override
	public String getConnectorKind() {
		// The same kind string is used by the migrator and the editor page factory, so they must
		// stay equal.
		return "com.selvovo.ibm.rrc";
	}

	@Override
	public RRCRepositorySettingsPage getSettingsPage(TaskRepository taskRepository) {
		return new RRCRepositorySettingsPage(taskRepository);
	}

	@Override
	public IWizard getQueryWizard(TaskRepository repository, IRepositoryQuery query) {
		RepositoryQueryWizard wizard = new RepositoryQueryWizard(repository);

		// A null query means a new query is being created, so the type-selection page is shown
		// instead of an edit page.
		if (query == null) {
			wizard.addPage(new RRCQueryTypeWizardPage(repository));
		} else {
			// If the attribute is "12", the collection page is chosen; if it is missing or
			// whitespace, the folder page is chosen. The collection page's applyTo writes this
			// attribute, so an edited collection query reopens on the same page.
			if (StringUtils.isNotBlank(query.getAttribute("com.selvovo.ibm.rrc.query.collection"))) {
				wizard.addPage(new RRCCollectionRepositoryQueryPage(repository, query));
			} else {
				wizard.addPage(new RRCFolderRepositoryQueryPage(repository, query));
			}
		}
		return wizard;
	}

	@Override
	public IWizard getNewTaskWizard(TaskRepository repository, ITaskMapping selection) {
		return null;
	}

	@Override
	public boolean hasSearchPage() {
		return false;
	}

	@Override
	public List<LegendElement> getLegendElements() {
		List<LegendElement> elements = new ArrayList<LegendElement>();
		// The one legend entry uses the same requirement overlay that getTaskKindOverlay returns
		// for every task.
		elements.add(LegendElement.createTask(Messages.RRCRepositoryConnectorUi_Requirement, RRCImages.REQUIREMENT_OVERLAY));
		return elements;
	}

	@Override
	public String getTaskKindLabel(ITask task) {
		return task.getTaskKind();
	}

	@Override
	public ImageDescriptor getTaskKindOverlay(ITask task) {
		return RRCImages.REQUIREMENT_OVERLAY;
	}

}
