package com.selvovo.internal.client.auth.ui.wizards;

import com.selvovo.client.ui.TasktopImages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.wizard.Wizard;

/**
 * A wizard for displaying Tasktop account information to the user and enabling a license update request.
 */
public class TasktopAccountWizard extends Wizard {

    private final TasktopAccountWizardPage accountPage;

    /**
     * With no status, the page builds its message from the current license state.
     */
    public TasktopAccountWizard() {
        this(null);
    }

    public TasktopAccountWizard(IStatus status) {
        setWindowTitle("Tasktop Account"); //$NON-NLS-1$
        setDefaultPageImageDescriptor(TasktopImages.BANNER_FIRST_RUN);
        setNeedsProgressMonitor(true);
        // The page is created here so the status reaches it before addPages runs.
        accountPage = new TasktopAccountWizardPage(status);

    }

    @Override
    public void addPages() {
        addPage(accountPage);
    }

    @Override
    public boolean performFinish() {
        return true;
    }

}
