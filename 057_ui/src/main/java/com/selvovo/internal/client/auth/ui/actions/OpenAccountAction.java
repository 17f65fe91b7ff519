/*
 * An action labelled and tooltipped from Messages; each run opens a new account wizard in a dialog
 * on the current workbench shell.
 */
package com.selvovo.internal.client.auth.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;

import com.selvovo.internal.client.auth.ui.wizards.TasktopAccountWizard;

/**
 * Opens the account wizard.
 */
public class OpenAccountAction extends Action {

	public OpenAccountAction() {
		super(Messages.OpenAccountAction_Account);
		setToolTipText(Messages.OpenAccountAction_Open_Tasktop_account_wizard);
	}

	@Override
	public void run() {
		new WizardDialog(WorkbenchUtil.getShell(), new TasktopAccountWizard()).open();
	}
}
