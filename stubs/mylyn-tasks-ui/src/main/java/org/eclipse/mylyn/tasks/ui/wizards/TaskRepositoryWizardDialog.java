/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.TaskRepositoryWizardDialog (not served): the wizard dialog
 * repository wizards open in.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;

public class TaskRepositoryWizardDialog extends WizardDialog {

	public TaskRepositoryWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		setHelpAvailable(false);
	}
}
