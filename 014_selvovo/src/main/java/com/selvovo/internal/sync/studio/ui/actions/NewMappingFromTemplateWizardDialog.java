/*
 * Wizard dialog that, on Next, hands the current page to the wizard's updateSettings before the
 * usual page change.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.studio.ui.commands.EventSafeWizardDialog;
import com.selvovo.internal.sync.studio.ui.wizards.template.from.NewTaskMappingFromTemplateWizard;

import org.eclipse.swt.widgets.Shell;

public class NewMappingFromTemplateWizardDialog extends EventSafeWizardDialog {

	private final NewTaskMappingFromTemplateWizard wizard;

	public NewMappingFromTemplateWizardDialog(final Shell parentShell, final NewTaskMappingFromTemplateWizard newWizard) {
		super(parentShell, newWizard);
		wizard = newWizard;
	}
	
	@Override
	protected void nextPressed() {
		// Runs before super.nextPressed so the next page is built from the settings of the page
		// being left.
		wizard.updateSettings(getCurrentPage());
		super.nextPressed();
	}

}
