/*
 * Holds the localized strings for the sign-up and sign-in controls in this package. The static
 * initializer has Eclipse NLS fill each public static String field from the properties bundle,
 * matching each entry to the field of the same name, so a new string needs both a field and a key.
 * Several X fields, such as UserNamePasswordControls_X_colon, Confirm_X, X_required and
 * Xs_do_not_match, are templates that UserNamePasswordControls fills with the username label
 * through NLS.bind.
 */
package com.selvovo.commons.ui.wizards;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {
	/**
	 * Base name of the properties bundle the static initializer loads; it must match the bundle's
	 * package path and file name, without locale suffix or extension.
	 */
	private static final String BUNDLE_NAME = "com.selvovo.commons.ui.wizards.messages"; //$NON-NLS-1$
	/**
	 * Every field below stays null until the static initializer runs and is then assigned from the
	 * bundle entry with the same name, which is why the fields are public, static and not final.
	 */
	public static String AbstractSignUpWizardPage_and_try_to_signup_again;
	public static String AbstractSignUpWizardPage_Change_Network_Settings;
	public static String AbstractSignUpWizardPage_Could_not_connect_to_X;
	public static String AbstractSignUpWizardPage_Could_not_create_account;
	public static String AbstractSignUpWizardPage_Could_not_sign_in;
	public static String AbstractSignUpWizardPage_Create_a_new_X_account;
	public static String AbstractSignUpWizardPage_Creating_Account;
	public static String AbstractSignUpWizardPage_Enter_user_name_to_sign_into_your_X_account;
	public static String AbstractSignUpWizardPage_Enter_your_password_to_sign_into_your_X_account;
	public static String AbstractSignUpWizardPage_Error_during_account_creation;
	public static String AbstractSignUpWizardPage_Error_during_validation;
	public static String AbstractSignUpWizardPage_If_problem_persists_contact_;
	public static String AbstractSignUpWizardPage_If_you_are_using_a_proxy;
	public static String AbstractSignUpWizardPage_Sign_in_successful_please_proceed;
	public static String AbstractSignUpWizardPage_Sign_in_to_your_X_account;
	public static String AbstractSignUpWizardPage_Sign_into_your_account;
	public static String AbstractSignUpWizardPage_Sign_Up_Process;
	public static String AbstractSignUpWizardPage_Thank_you_for_signing_up;
	public static String AbstractSignUpWizardPage_Validate;
	public static String AbstractSignUpWizardPage_Validating_credentials_and_license;
	public static String AbstractSignUpWizardPage_Validating_Credentials_and_signing_in;
	public static String SignInControl_Sign_In;
	public static String SignUpControls_First_Name;
	public static String SignUpControls_First_name_required;
	public static String SignUpControls_Last_Name;
	public static String SignUpControls_Last_name_required;
	public static String SignUpControls_Sign_Up;
	public static String UserNamePasswordControls_Confirm_X;
	public static String UserNamePasswordControls_Email;
	public static String UserNamePasswordControls_Password;
	public static String UserNamePasswordControls_X_required;
	public static String UserNamePasswordControls_Xs_do_not_match;
	public static String UserNamePasswordControls_Confirm_Password;
	public static String UserNamePasswordControls_Minimum_8_characters;
	public static String UserNamePasswordControls_X_colon;
	public static String UserNamePasswordControls_Password_required;
	public static String UserNamePasswordControls_Passwords_do_not_match;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	/**
	 * The class only carries static fields, so it is never instantiated.
	 */
	private Messages() {
	}

}
