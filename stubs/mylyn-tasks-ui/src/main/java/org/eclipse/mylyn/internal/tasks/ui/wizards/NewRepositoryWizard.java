/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.wizards.NewRepositoryWizard (not served): adds a task
 * repository: pick a connector (unless one is given), fill in its settings page, and the repository is added to the
 * repository manager.
 */
package org.eclipse.mylyn.internal.tasks.ui.wizards;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class NewRepositoryWizard extends Wizard {

	private String connectorKind;

	/** The brand of the connector chosen; null for its default branding. */
	private String brand;

	/**
	 * Nothing in this stub ever assigns the brand, so getBrand always returns null. Mylyn's wizard
	 * instead gives the brand chosen along with the connector.
	 */
	public String getBrand() {
		return brand;
	}

	private boolean showNewQueryPromptOnFinish = true;

	private ITaskRepositoryPage settingsPage;

	private TaskRepository repository;

	private final SelectConnectorPage selectPage = new SelectConnectorPage();

	public NewRepositoryWizard(String connectorKind) {
		this.connectorKind = connectorKind;
		setWindowTitle("Add Task Repository"); //$NON-NLS-1$
		setForcePreviousAndNextButtons(connectorKind == null);
	}

	@Override
	public void addPages() {
		if (connectorKind == null) {
			addPage(selectPage);
		} else {
			addSettingsPage();
		}
	}

	private void addSettingsPage() {
		AbstractRepositoryConnectorUi connectorUi = TasksUiPlugin.getConnectorUi(connectorKind);
		if (connectorUi != null) {
			settingsPage = connectorUi.getSettingsPage(null);
			addPage(settingsPage);
		}
	}

	@Override
	public IWizardPage getNextPage(IWizardPage page) {
		if (page == selectPage && selectPage.selected != null) {
			connectorKind = selectPage.selected.getConnectorKind();
			if (settingsPage == null) {
				addSettingsPage();
			}
			return settingsPage;
		}
		return super.getNextPage(page);
	}

	@Override
	public boolean canFinish() {
		return settingsPage != null && settingsPage.isPageComplete();
	}

	@Override
	public boolean performFinish() {
		if (settingsPage instanceof AbstractRepositorySettingsPage) {
			repository = ((AbstractRepositorySettingsPage) settingsPage).createTaskRepository();
		} else {
			repository = new TaskRepository(connectorKind, settingsPage.getRepositoryUrl());
			settingsPage.applyTo(repository);
		}
		TasksUiPlugin.getRepositoryManager().addRepository(repository);
		return true;
	}

	public TaskRepository getRepository() {
		return repository;
	}

	public boolean isShowNewQueryPromptOnFinish() {
		return showNewQueryPromptOnFinish;
	}

	public void setShowNewQueryPromptOnFinish(boolean showNewQueryPromptOnFinish) {
		this.showNewQueryPromptOnFinish = showNewQueryPromptOnFinish;
	}

	/** Lists the connectors that can add repositories. */
	private static class SelectConnectorPage extends WizardPage {

		AbstractRepositoryConnector selected;

		SelectConnectorPage() {
			super("selectConnector"); //$NON-NLS-1$
			setTitle("Select a task repository type"); //$NON-NLS-1$
			setPageComplete(false);
		}

		@Override
		public void createControl(Composite parent) {
			ListViewer viewer = new ListViewer(parent, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setLabelProvider(new LabelProvider() {
				@Override
				public String getText(Object element) {
					return ((AbstractRepositoryConnector) element).getLabel();
				}
			});
			List<AbstractRepositoryConnector> connectors = new ArrayList<>();
			for (AbstractRepositoryConnector connector : TasksUiPlugin.getRepositoryManager()
					.getRepositoryConnectors()) {
				if (connector.canCreateRepository() && TasksUiPlugin.getConnectorUi(connector.getConnectorKind()) != null) {
					connectors.add(connector);
				}
			}
			viewer.setInput(connectors);
			viewer.addSelectionChangedListener(e -> {
				selected = (AbstractRepositoryConnector) ((IStructuredSelection) e.getSelection()).getFirstElement();
				setPageComplete(selected != null);
			});
			setControl(viewer.getControl());
		}
	}
}
