/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.validator.ValidatorException (not served): a licence that
 * failed its checks, with their results.
 */
package net.padlocksoftware.padlock.validator;

import net.padlocksoftware.padlock.license.LicenseState;

public class ValidatorException extends Exception {

	private static final long serialVersionUID = 1L;

	private final LicenseState state;

	public ValidatorException(String message, LicenseState state) {
		super(message);
		this.state = state;
	}

	public LicenseState getLicenseState() {
		return state;
	}
}
