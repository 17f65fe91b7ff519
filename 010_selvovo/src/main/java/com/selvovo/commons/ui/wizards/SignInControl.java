/*
 * Sign-in variant of the credential controls: it supplies the sign-in button label and image and
 * turns off the confirm rows.
 */
package com.selvovo.commons.ui.wizards;

import com.selvovo.commons.ui.TasktopCommonsImages;

import org.eclipse.swt.graphics.Image;

/**
 * meant to be used along with AbstractSignUpWizardPage
 */
public abstract class SignInControl extends UserNamePasswordControls {

	@Override
	protected String getButtonText() {
		return Messages.SignInControl_Sign_In;
	}

	@Override
	protected Image getButtonImage() {
		return TasktopCommonsImages.getImage(TasktopCommonsImages.BUTTON_SIGN_IN);
	}

	/**
	 * With false, only the username and password rows are built and validated.
	 */
	@Override
	protected boolean includeConfirmFields() {
		return false;
	}
}
