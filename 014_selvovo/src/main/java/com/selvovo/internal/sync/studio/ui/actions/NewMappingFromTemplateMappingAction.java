/*
 * Opens a wizard that creates a new task mapping from an existing template mapping. It builds the
 * wizard from the model, mapping and service it was given, then asks the wizard whether it can
 * proceed; if the wizard returns a reason, only an information dialog with that reason is shown.
 * Otherwise the wizard runs in a modal NewMappingFromTemplateWizardDialog. Any exception is logged
 * as an error status rather than shown to the user.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.google.common.base.Optional;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.wizards.template.from.NewTaskMappingFromTemplateWizard;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.service.TaskMappingTemplateService;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Shell;

public class NewMappingFromTemplateMappingAction extends Action {

	/**
	 * The three fields are passed on unchanged to each new wizard built by run.
	 */
	private final SyncModel model;
	private final TaskMapping mapping;
	private final TaskMappingTemplateService service;

	public NewMappingFromTemplateMappingAction(final SyncModel model, final TaskMapping mapping,
			final TaskMappingTemplateService service) {
		this.model = model;
		this.mapping = mapping;
		this.service = service;
	}

	@Override
	public void run() {
		try {
			final Shell shell = WorkbenchUtil.getShell();
			final NewTaskMappingFromTemplateWizard wizard = new NewTaskMappingFromTemplateWizard(model, mapping,
					service);

			// An empty Optional means the wizard can go on; a present value is the text shown to
			// the user instead.
			final Optional<String> reason = wizard.getReasonWhyWeCanNotProceed();
			if (reason.isPresent()) {
				final MessageDialog messageDialog = new MessageDialog(shell,
						com.selvovo.internal.sync.studio.ui.wizards.template.from.Messages.Wizard_Can_not_proceed, null,
						reason.get(), MessageDialog.INFORMATION, new String[] { "Ok" }, 0);
				messageDialog.open();
			} else {
				final WizardDialog dialog = new NewMappingFromTemplateWizardDialog(shell, wizard);
				dialog.setHelpAvailable(false);
				// create builds the dialog's shell and pages, which must exist before open.
				dialog.create();
				// Blocking makes run return only after the wizard is closed.
				dialog.setBlockOnOpen(true);
				dialog.open();
			}
		} catch (Exception ex) {
			// Catches any exception from building or running the wizard, so the failure is logged
			// with its message and cause.
			TasktopStatusHandler
					.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", ex.getMessage(), ex));
		}
	}

}
