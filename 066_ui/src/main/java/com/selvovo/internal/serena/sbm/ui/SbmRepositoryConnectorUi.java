/*
 * Supplies the Mylyn task UI for the SBM connector: the settings page, the query and new-task
 * wizards, and task kind labels. The constructor gives the core connector's client manager a UI
 * location factory. getTaskKindLabel goes back through that same client manager to read a
 * repository configuration, which maps a task's kind to an SBM artifact type. The other overrides
 * that are not wizard or page factories only defer to the Mylyn defaults.
 */
package com.selvovo.internal.serena.sbm.ui;

import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.model.SbmArtifactType;
import com.selvovo.internal.serena.sbm.ui.wizards.SbmNewTaskWizard;
import com.selvovo.internal.serena.sbm.ui.wizards.SbmRepositoryQueryWizard;
import com.selvovo.internal.serena.sbm.ui.wizards.SbmRepositorySettingsPage;

import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskComment;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.LegendElement;
import org.eclipse.mylyn.tasks.ui.TaskRepositoryLocationUiFactory;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskSearchPage;

public class SbmRepositoryConnectorUi extends AbstractRepositoryConnectorUi {

	public SbmRepositoryConnectorUi() {
		// Installs the UI factory on the shared client manager, so the core layer gets repository
		// locations from it instead of from its own default.
		SbmCorePlugin.getRepositoryConnector().getClientManager().setLocationFactory(
				new TaskRepositoryLocationUiFactory());
	}

	@Override
	public String getConnectorKind() {
		// This string must equal what SBM tasks report from getConnectorKind and what
		// SbmTaskEditorPageFactory tests for, or tasks are not linked to this UI or to its editor
		// page.
		return "com.selvovo.serena.sbm";
	}

	@Override
	public ITaskRepositoryPage getSettingsPage(TaskRepository taskRepository) {
		return new SbmRepositorySettingsPage(taskRepository);
	}

	@Override
	public IWizard getQueryWizard(TaskRepository repository, IRepositoryQuery query) {
		return new SbmRepositoryQueryWizard(repository, query);
	}

	@Override
	public IWizard getNewTaskWizard(TaskRepository taskRepository, ITaskMapping selection) {
		return new SbmNewTaskWizard(taskRepository, selection);
	}

	@Override
	public boolean hasSearchPage() {
		// Returning false keeps the search dialog from offering a page for this connector.
		return false;
	}

	@Override
	public List<LegendElement> getLegendElements() {
		return super.getLegendElements();
	}

	@Override
	public ITaskSearchPage getSearchPage(TaskRepository repository, IStructuredSelection selection) {
		return super.getSearchPage(repository, selection);
	}

	@Override
	public String getTaskKindLabel(ITask task) {
		// Finds the task's repository by kind and URL, then gets that repository's client and
		// configuration.
		TaskRepository repository = TasksUi.getRepositoryManager().getRepository(task.getConnectorKind(),
				task.getRepositoryUrl());
		SbmClient client = SbmCorePlugin.getRepositoryConnector().getClientManager().getClient(repository);
		SbmRepositoryConfiguration config = client.getRepositoryConfiguration();
		// The configuration maps the task kind to an artifact type; a known kind shows that type's
		// name, and an unknown kind (null here) falls back to the Mylyn default label.
		SbmArtifactType type = config.getTypeByTaskKind(task.getTaskKind());
		if (type != null) {
			return type.getTypeName();
		} else {
			return super.getTaskKindLabel(task);
		}
	}

	@Override
	public ImageDescriptor getTaskKindOverlay(ITask task) {
		return super.getTaskKindOverlay(task);
	}

	@Override
	public ImageDescriptor getTaskPriorityOverlay(ITask task) {
		return super.getTaskPriorityOverlay(task);
	}

	@Override
	public IHyperlink[] findHyperlinks(TaskRepository repository, ITask task, String text, int index, int textOffset) {
		return super.findHyperlinks(repository, task, text, index, textOffset);
	}

	@Override
	public String getReplyText(TaskRepository taskRepository, ITask task, ITaskComment taskComment, boolean includeTask) {
		return super.getReplyText(taskRepository, task, taskComment, includeTask);
	}

	@Override
	public String getTaskEditorId(ITask repositoryTask) {
		return super.getTaskEditorId(repositoryTask);
	}

}
