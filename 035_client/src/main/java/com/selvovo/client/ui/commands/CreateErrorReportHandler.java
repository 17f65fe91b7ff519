/*
 * Command handler that opens the error report wizard in a dialog parented to the workbench shell,
 * with the help button turned off, and returns null as the command result.
 */
package com.selvovo.client.ui.commands;

import com.selvovo.client.ui.ErrorReportWizard;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;

public class CreateErrorReportHandler extends AbstractHandler {

	public Object execute(ExecutionEvent event) throws ExecutionException {
		WizardDialog d = new WizardDialog(WorkbenchUtil.getShell(), new ErrorReportWizard());
		d.setHelpAvailable(false);
		d.open();
		return null;
	}

}
