/*
 * Lets the user pick an existing OSLC-valid query for a task repository, or create one through the
 * connector's own query wizard. It then marks the chosen query OSLC-enabled and refreshes the
 * shared OslcRootWrapper. The connector's query pages are appended after the selection page, so
 * choosing create continues into them, while choosing an existing query ends navigation there.
 * Finishing depends on the current page: in create mode the query is built from the visible
 * AbstractRepositoryQueryPage.
 */
package com.selvovo.internal.server.oslc.adapter.ui.wizards;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.server.oslc.adapter.core.service.OslcAdapterUtil;
import com.selvovo.internal.server.oslc.adapter.ui.model.OslcRootWrapper;
import com.selvovo.internal.sync.studio.ui.views.configuration.model.wizards.SelectOrCreateQueryPage;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.AbstractRepositoryConnectorUi;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositoryQueryPage;
import org.eclipse.mylyn.tasks.ui.wizards.RepositoryQueryWizard;

public class SelectOrCreateQueryWizard extends Wizard implements IWizard {

    private SelectOrCreateQueryPage querySelectionPage;

    /**
     * Null when the connector offers no RepositoryQueryWizard; the selection page is then told
     * that creation is unavailable.
     */
    private RepositoryQueryWizard queryWizard;

    private final TaskRepository repository;

    public SelectOrCreateQueryWizard(TaskRepository repository) {
        setDefaultPageImageDescriptor(TasksUiImages.BANNER_REPOSITORY);
        setForcePreviousAndNextButtons(true);
        setNeedsProgressMonitor(true);
        setWindowTitle(Messages.SelectOrCreateQueryWizard_Add_query);
        setHelpAvailable(false);

        Assert.isNotNull(repository);
        this.repository = repository;
        AbstractRepositoryConnectorUi connUi = TasksUiPlugin.getConnectorUi(repository.getConnectorKind());
        // Asks the connector UI for a wizard for a new query, passing null because no existing
        // query is edited; any other wizard type is dropped.
        IWizard w = connUi.getQueryWizard(repository, null/* query */);

        if (w instanceof RepositoryQueryWizard) {
            queryWizard = (RepositoryQueryWizard) w;
        }
    }

    @Override
    public void addPages() {

        // The last argument turns on the create option only when a connector query wizard was
        // found.
        querySelectionPage = new SelectOrCreateQueryPage(Messages.SelectOrCreateQueryWizard_Add_query, repository,
                OslcAdapterUtil.getValidOslcQueries(repository, true), queryWizard != null);
        addPage(querySelectionPage);
        if (queryWizard != null) {
            // The nested wizard must build its pages before they can be borrowed into this wizard.
            queryWizard.addPages();
            for (IWizardPage page : queryWizard.getPages()) {
                addPage(page);
            }
        }
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page) {

        if (page == querySelectionPage) {
            // Returning null ends navigation here, so the user finishes with the selected existing
            // query.
            if (!querySelectionPage.isCreate()) {
                // existing selected
                return null;
            }
        }

        return super.getNextPage(page);
    }

    @Override
    public boolean canFinish() {
        boolean isCreatePageComplete = false;
        // check the create query
        IWizardPage currentPage = getContainer().getCurrentPage();
        if (currentPage instanceof AbstractRepositoryQueryPage) {
            isCreatePageComplete = currentPage.isPageComplete();
        }

        // The && is evaluated before the ||, so finishing is allowed when creating with a complete
        // query page, or whenever a query is selected.
        if (querySelectionPage.isCreate() && isCreatePageComplete
                || querySelectionPage.getSelectedRepositoryQuery() != null) {

            return true;
        }

        return false;
    }

    @Override
    public boolean performFinish() {

        RepositoryQuery query = null;
        if (querySelectionPage.isCreate()) {
            // create a new query
            IWizardPage currentPage = getContainer().getCurrentPage();
            if (currentPage instanceof AbstractRepositoryQueryPage) {
                AbstractRepositoryQueryPage queryPage = (AbstractRepositoryQueryPage) currentPage;
                // The new query is added to the task list and synchronized at once so that its
                // initial results are fetched.
                query = (RepositoryQuery) queryPage.createQuery();
                TasksUiInternal.getTaskList().addQuery(query);

                // synchronize to pull in the initial results
                AbstractRepositoryConnector connector = TasksUi.getRepositoryManager().getRepositoryConnector(
                        repository.getConnectorKind());
                TasksUiInternal.synchronizeQuery(connector, query, null, true);
            } else {
                // Reached in create mode when the current page is not a query page; logging and
                // returning false keeps the wizard open.
                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.server.oslc.adapter.ui",
                        Messages.SelectOrCreateQueryWizard_Unable_to_create_new_query, new Exception()));

                return false;
            }
        } else {
            query = querySelectionPage.getSelectedRepositoryQuery();
        }

        // Null when no existing query was selected; nothing is enabled then, but the wizard still
        // closes.
        if (query != null) {
            // use the selected or created query
            OslcAdapterUtil.setOslcEnabled(query, true);
        }

        // The shared root is refreshed only while it is not disposed.
        if (!OslcRootWrapper.getInstance().isDisposed()) {
            OslcRootWrapper.getInstance().refresh();
        }

        return true;
    }

}
