package com.selvovo.internal.client.auth.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * This class is an enum for credential states on the server
 */
public enum CredentialsState {

	/**
	 * state for valid credentals
	 */
	TRUE("You have entered the correct username and password."),
	/**
	 * state for invalid credentials
	 */
	FALSE("Your username or password is incorrect, or your account has not been activated. " +
			"Please check your email for an activation link or visit vendor.example to reset your password."),

	/**
	 * state for an error while validating credentials
	 */
	ERROR("There was an error validating your username and password.  Please try again."),

	/**
	 * state for no subscription (license)
	 */
	NOUPDATE("You do not have a subscription for this version of Tasktop.  Please visit vendor.example or contact support@vendor.example to resolve this.");

	/**
	 * Messages are for display only. Server replies are matched against constant names, not
	 * against these messages.
	 */
	private String message;

	private CredentialsState(String message) {
		this.message = message;
	}

	/**
	 * method to return the message associated with the enum state
	 * 
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Matching is exact and case-sensitive, e.g. "TRUE" but not "true". The text "ERROR" is never
	 * matched: like null or any other text, it is logged and mapped to ERROR.
	 */
	public static CredentialsState fromString(String text) {
		if ((text != null) && text.equals(CredentialsState.TRUE.toString())) {
			return CredentialsState.TRUE;
		} else if ((text != null) && text.equals(CredentialsState.FALSE.toString())) {
			return CredentialsState.FALSE;
		} else if ((text != null) && text.equals(CredentialsState.NOUPDATE.toString())) {
			return CredentialsState.NOUPDATE;
		} else {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, ClientAuthPlugin.PLUGIN_ID,
					"Unrecognized credentials response: " + text));
			return ERROR;
		}

	}
}
