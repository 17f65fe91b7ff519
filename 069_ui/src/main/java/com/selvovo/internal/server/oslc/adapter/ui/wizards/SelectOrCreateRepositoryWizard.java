/*
 * Lets the user select an existing OSLC-valid task repository or create a new one, then marks it
 * OSLC-enabled and refreshes the shared OslcRootWrapper. In create mode, getNextPage drives a
 * three-step path: the selection page, then the Mylyn connector picker, then the connector's
 * settings page. The settings page is rebuilt only when the chosen connector kind changes.
 * performFinish builds and registers the repository from the connector and settings page gathered
 * along that path.
 */
package com.selvovo.internal.server.oslc.adapter.ui.wizards;

import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.wizards.SelectRepositoryConnectorPage;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.wizards.ITaskRepositoryPage;

public class SelectOrCreateRepositoryWizard extends Wizard implements IWizard {

    private SelectOrCreateRepositoryWizardPage repositorySelectionPage;

    /**
     * Set when the user leaves the connector page; read by updateSettingsPage and performFinish.
     */
    private AbstractRepositoryConnector connector;

    /**
     * Connector kind that the current settingsPage was built for; null until the first one is
     * built.
     */
    private String lastConnectorKind;

    private ITaskRepositoryPage settingsPage;

    private SelectRepositoryConnectorPage selectConnectorPage;

    public SelectOrCreateRepositoryWizard() {
        setDefaultPageImageDescriptor(TasksUiImages.BANNER_REPOSITORY);
        setForcePreviousAndNextButtons(true);
        setNeedsProgressMonitor(true);
        setWindowTitle(Messages.SelectOrCreateRepositoryWizard_Add_Task_Repository);
        setHelpAvailable(false);
    }

    @Override
    public void addPages() {
        repositorySelectionPage = new SelectOrCreateRepositoryWizardPage(
                Messages.SelectOrCreateRepositoryWizard_Add_Task_Repository);
        addPage(repositorySelectionPage);
        selectConnectorPage = new SelectRepositoryConnectorPage();
        // The connector page is not added with addPage and is reached only through getNextPage, so
        // setWizard links it to this wizard here.
        selectConnectorPage.setWizard(this);

    }

    @Override
    public boolean canFinish() {
        // Create mode needs a completed settings page while the user is no longer on the connector
        // page; if that check fails, a selected existing repository still allows finishing.
        if (repositorySelectionPage.isCreate()
                && (selectConnectorPage == null || selectConnectorPage.isPageComplete())
                && getContainer().getCurrentPage() != selectConnectorPage && settingsPage != null
                && settingsPage.isPageComplete()) {

            return true;
        } else if (repositorySelectionPage.getSelectedTaskRepository() != null) {

            return true;
        }

        return false;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {
        if (page == repositorySelectionPage && repositorySelectionPage.isCreate()) {
            // proceed to select a connector
            return selectConnectorPage;
        }

        if (page == selectConnectorPage) {
            connector = selectConnectorPage.getConnector();
            updateSettingsPage();
            return settingsPage;
        }

        return super.getNextPage(page);
    }

    private void updateSettingsPage() {
        assert connector != null;
        // Keeping the page when the kind is unchanged preserves entered settings after the user
        // goes back and forward again. A null lastConnectorKind forces the first build.
        if (!connector.getConnectorKind().equals(lastConnectorKind)) {
            AbstractRepositoryConnectorUi connUi = TasksUiPlugin.getConnectorUi(connector.getConnectorKind());
            settingsPage = connUi.getSettingsPage(null/* taskRepository */);
            settingsPage.setWizard(this);
            lastConnectorKind = connector.getConnectorKind();

        }
    }

    @Override
    public boolean performFinish() {

        TaskRepository taskRepository = null;
        if (repositorySelectionPage.isCreate()) {
            // create and register the new repository
            taskRepository = new TaskRepository(connector.getConnectorKind(), settingsPage.getRepositoryUrl());
            settingsPage.performFinish(taskRepository);
            TasksUi.getRepositoryManager().addRepository(taskRepository);
        } else {

            taskRepository = repositorySelectionPage.getSelectedTaskRepository();
        }

        if (taskRepository != null) {
            OslcAdapterUtil.setOslcEnabled(taskRepository, true);
        }

        if (!OslcRootWrapper.getInstance().isDisposed()) {
            OslcRootWrapper.getInstance().refresh();
        }

        return true;
    }
}
