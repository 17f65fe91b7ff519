/*
 * Handles a hyperlink that sets up the Mylyn task repository behind a sync repository. If a task
 * repository is already known for it, the standard edit wizard opens. Otherwise a wizard for a new
 * repository is shown, prefilled with connector kind and URL when both are known. commitChanges
 * runs afterwards whatever the outcome.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.persistence.Repository;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.wizards.EditRepositoryWizard;
import org.eclipse.mylyn.internal.tasks.ui.wizards.NewRepositoryWizard;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiUtil;
import org.eclipse.mylyn.tasks.ui.wizards.TaskRepositoryWizardDialog;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;

public class EditRepositoryListener extends HyperlinkAdapter {
    private final String connectorKind;
    private final Repository syncRepository;

    public EditRepositoryListener(String connectorKind, Repository syncRepository) {
        this.connectorKind = connectorKind;
        this.syncRepository = syncRepository;
    }

    @Override
    public void linkActivated(HyperlinkEvent e) {
        TaskRepository repository = null;
        repository = SyncModelUtil.getTaskRepository(syncRepository);
        if (repository != null) {
            TasksUiUtil.openEditRepositoryWizard(repository);
        } else {
            String repositoryUrl = null;
            if (syncRepository != null) {
                repositoryUrl = syncRepository.getUrl();
            }
            IWizard repositoryWizard = null;
            TaskRepository newRepository = null;
            // With both kind and URL known, a repository with an empty user name and password, and
            // password saving on, goes into the edit wizard. Without them the plain new-repository
            // wizard is used and newRepository stays null.
            if (connectorKind != null && repositoryUrl != null) {
                newRepository = new TaskRepository(connectorKind, repositoryUrl);
                newRepository.setCredentials(AuthenticationType.REPOSITORY, new AuthenticationCredentials("", ""), true);
                repositoryWizard = new EditRepositoryWizard(newRepository);
            } else {
                repositoryWizard = new NewRepositoryWizard(connectorKind);
            }
            WizardDialog repositoryDialog = new TaskRepositoryWizardDialog(WorkbenchUtil.getShell(), repositoryWizard);
            // create() must run first, because the dialog's shell does not exist until then.
            repositoryDialog.create();
            repositoryDialog.getShell().setText(Messages.MappingRepositoryPart_Add_task_repository);
            repositoryDialog.setBlockOnOpen(true);

            // Only the prefilled repository is added here, and only on OK. The new-repository
            // wizard path adds nothing in this method.
            if (repositoryDialog.open() == Window.OK && newRepository != null) {
                TasksUi.getRepositoryManager().addRepository(newRepository);
            }
        }
        // Runs on every path, whether the dialog was confirmed, cancelled or never shown.
        commitChanges();
    }

    // Hook for subclasses; does nothing by default
    protected void commitChanges() {
    }
}
