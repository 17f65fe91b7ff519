/*
 * Opens the quick start wizard from a menu or as a view action delegate. When the sync model
 * already holds mappings, the user must confirm first, and declining opens nothing. The wizard
 * dialog is created in full scope mode and opened only on a live shell. Exceptions while creating
 * or opening it are logged, not shown.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerImages;
import com.selvovo.internal.sync.studio.ui.commands.QuickStartWizardDialog;
import com.selvovo.internal.sync.studio.ui.model.SyncModelWrapper;
import com.selvovo.internal.sync.studio.ui.wizards.quickstart.SyncQuickStartWizard;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class OpenQuickStartWizardAction extends Action implements
		IViewActionDelegate {

	public OpenQuickStartWizardAction() {
		super(Messages.OpenQuickStartWizardAction_Open_tasktop_quick_start,
				Action.AS_PUSH_BUTTON);
		setImageDescriptor(TasktopSyncServerImages.CONFIG);
		setToolTipText(Messages.OpenQuickStartWizardAction_Open_tasktop_quick_start_wizard);
	}

	@Override
	public void run(IAction action) {
		run();
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	@Override
	public void run() {
		// Guard asks the user to confirm before the wizard runs while mappings already exist,
		// using the backup message.
		if (SyncModelWrapper.getRoot().hasMappings()) {
			if (!MessageDialog.openQuestion(
					WorkbenchUtil.getShell(),
					Messages.OpenQuickStartWizardAction_Tasktop_Sync,
					Messages.OpenQuickStartWizardAction_Mappings_already_defined_backup)) {
				return;
			}
		}

		try {
			Shell shell = WorkbenchUtil.getShell();
			// A missing or disposed shell means there is no parent for the dialog, so the action
			// silently does nothing.
			if (shell != null && !shell.isDisposed()) {
				QuickStartWizardDialog dialog = QuickStartWizardDialog.create(
						shell, SyncQuickStartWizard.SyncWizardMode.FULL_SCOPE, true);
				dialog.open();
			}
		} catch (Exception ex) {
			// Logged under the same plugin id as the other actions in this package.
			TasktopStatusHandler
					.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
							ex.getMessage(), ex));
		}
	}

	@Override
	public void init(IViewPart view) {
	}
}
