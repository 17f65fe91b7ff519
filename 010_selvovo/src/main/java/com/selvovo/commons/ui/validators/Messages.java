/*
 * Supplies the localized texts that this package's validators return. NLS loads them into the
 * static fields when the class initializes, matching each field's name to a key in the bundle.
 */
package com.selvovo.commons.ui.validators;

import org.eclipse.osgi.util.NLS;

class Messages extends NLS {

	private static final String BUNDLE_NAME = "com.selvovo.commons.ui.validators.messages"; //$NON-NLS-1$

	public static String MultipleUsernameValidator_Enter_one_username_only;
	public static String MultipleUsernameValidator_Invalid_argument_null;
	/**
	 * Passed to NLS.bind together with the rejected text to build the error message.
	 */
	public static String MultipleUsernameValidator_Invalid_username_X;

	public static String TasksUsernameValidator_Enter_a_full_username;
	public static String TasksUsernameValidator_User_already_on_list;
	public static String PhoneNumberValidator_Invalid_phone_number_X;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
