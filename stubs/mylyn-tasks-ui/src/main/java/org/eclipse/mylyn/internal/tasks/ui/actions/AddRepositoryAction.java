/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.actions.AddRepositoryAction (not served): "Add Task
 * Repository": runs the new repository wizard.
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.wizards.NewRepositoryWizard;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.mylyn.tasks.ui.wizards.TaskRepositoryWizardDialog;

public class AddRepositoryAction extends Action {

	private boolean promptToAddQuery = true;

	public AddRepositoryAction() {
		super("Add Task Repository..."); //$NON-NLS-1$
		setImageDescriptor(TasksUiImages.REPOSITORY);
	}

	public boolean getPromptToAddQuery() {
		return promptToAddQuery;
	}

	public void setPromptToAddQuery(boolean promptToAddQuery) {
		this.promptToAddQuery = promptToAddQuery;
	}

	@Override
	public void run() {
		showWizard();
	}

	/** The repository added, or null when the wizard was cancelled. */
	public TaskRepository showWizard() {
		NewRepositoryWizard wizard = new NewRepositoryWizard(null);
		wizard.setShowNewQueryPromptOnFinish(promptToAddQuery);
		if (new TaskRepositoryWizardDialog(WorkbenchUtil.getShell(), wizard).open() == TaskRepositoryWizardDialog.OK) {
			return wizard.getRepository();
		}
		return null;
	}
}
