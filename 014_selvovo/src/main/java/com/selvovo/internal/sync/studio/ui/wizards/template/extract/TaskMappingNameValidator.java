/*
 * Checks a proposed mapping name and writes the outcome into the page's error message.
 */
package com.selvovo.internal.sync.studio.ui.wizards.template.extract;

import com.selvovo.sync.core.persistence.SyncModel;

import org.eclipse.jface.wizard.WizardPage;

public class TaskMappingNameValidator {

	private final SyncModel syncModel;
	private final WizardPage page;

	public TaskMappingNameValidator(SyncModel syncModel, WizardPage page) {
		this.syncModel = syncModel;
		this.page = page;
	}

	public boolean check(String displayName) {
		if (displayName == null || displayName.isEmpty()) {
			page.setErrorMessage(Messages.Wizard_Enter_Name);
			return false;
		}
		// Only the lookup trims, so "Foo " clashes with an existing "Foo", and text of only spaces
		// is not treated as empty.
		if (syncModel.getTaskMappingByName(displayName.trim()) != null) {
			page.setErrorMessage(Messages.Wizard_Name_Exists);
			return false;
		}
		page.setErrorMessage(null);
		return true;
	}

}
