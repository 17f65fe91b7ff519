package com.selvovo.commons.ui.editors;

import org.eclipse.jface.dialogs.IInputValidator;

/**
 * This provides additional methods used by {@link RepositorySharingPart}.
 * 
 */
public interface ISharingEditorParentEditor2 extends ISharingEditorParentEditor {
	/**
	 * Extends the base interface so its implementors need not change.
	 */
	IInputValidator getMutipleUsernameValidator(boolean selectFirstProposal, boolean required);

	boolean canAddPeople(String emailString);

}
