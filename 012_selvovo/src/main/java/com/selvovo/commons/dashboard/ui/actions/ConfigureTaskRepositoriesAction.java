/*
 * An action that opens the task repository wizard on the UI thread and waits until the user closes
 * it. After that it brings up the tasks view. A failure to open the view is logged.
 */
package com.selvovo.commons.dashboard.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.TasktopCommonsImages;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.ui.wizards.NewRepositoryWizard;
import org.eclipse.mylyn.tasks.ui.wizards.TaskRepositoryWizardDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ConfigureTaskRepositoriesAction extends Action {
	public ConfigureTaskRepositoriesAction() {
		setText(Messages.ConfigureTaskRepositoriesAction_Connect_to_a_Task_Repository);
		setToolTipText(getText());
		setImageDescriptor(TasktopCommonsImages.DASHBOARD_REPOSITORIES);
	}

	@Override
	public void run() {
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				NewRepositoryWizard repositoryWizard = new NewRepositoryWizard(null);
				// Turns off the new-query prompt that would otherwise follow finishing the wizard.
				repositoryWizard.setShowNewQueryPromptOnFinish(false);
				// Display.getCurrent() is non-null here because the runnable executes on the UI
				// thread through asyncExec.
				WizardDialog repositoryDialog = new TaskRepositoryWizardDialog(Display.getCurrent().getActiveShell(),
						repositoryWizard);
				// create() must come before getShell(), because the shell does not exist until the
				// dialog is created.
				repositoryDialog.create();
				repositoryDialog.getShell().setText(Messages.ConfigureTaskRepositoriesAction_Add_Task_Repository);
				// With blocking on, open() returns only after the dialog closes, so the tasks view
				// appears after the wizard is done.
				repositoryDialog.setBlockOnOpen(true);
				repositoryDialog.open();

				// bring up the tasks view
				try {
					// Only PartInitException is caught. It is logged with its own message.
					PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
							.showView("org.eclipse.mylyn.tasks.ui.views.tasks"); //$NON-NLS-1$
				} catch (PartInitException e) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.commons.dashboard.ui", //$NON-NLS-1$
							e.getMessage(), e));
				}
			}
		});
	}
}
