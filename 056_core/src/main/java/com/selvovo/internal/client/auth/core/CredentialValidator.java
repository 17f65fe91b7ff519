/*
 * Padlock validator that passes or fails a license depending on whether its userId property
 * matches the registered user name. If a license has no userId, the check is skipped and it
 * passes. Otherwise it compares that value with the registered name, or fails with the
 * no-credentials message when no name is registered.
 */
package com.selvovo.internal.client.auth.core;

import com.selvovo.client.core.TasktopCoreUtil;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.ValidationParameters;
import net.padlocksoftware.padlock.validator.ValidatorPlugin;

import org.eclipse.osgi.util.NLS;

public class CredentialValidator implements ValidatorPlugin {

	private static final String DESCRIPTION = "Credential Validation";
	public static final String ID = "com.selvovo.internal.client.auth.core.credentialvalidator";
	/**
	 * Shared by the bypass and no-credentials outcomes; its failure text tells the user to log in.
	 */
	private static final LicenseTest LICENSE_TEST_CREDENTIALS = new LicenseTest(ID, DESCRIPTION,
			"Credentials valid", "No credentials found. Please log in to validate license.");

	private static final String MSG_USERNAME_VALID = "Username valid";
	private static final String MSG_USERNAME_NOT_VALID = "Username not valid";
	private static final String MSG_USERNAME_NOT_VALID_X_Y = "License is not valid for the user name registered with this copy. User name in license: {0}. Registered user: {1}.";

	public TestResult validate(License license, ValidationParameters params) {
		// A null value means the license is not bound to a user.
		String userNameInLicense = license.getProperty("userId");
		
		if (userNameInLicense == null) {
			// bypass all checks
			return new TestResult(LICENSE_TEST_CREDENTIALS, Boolean.TRUE);
		} else if (!TasktopCoreUtil.getTasktopUserName().isEmpty()) {
			if (TasktopCoreUtil.getTasktopUserName().equalsIgnoreCase(userNameInLicense)) {
				// seems usernames match.
				return getValidUsernameTestResult();
			} else {
				return getNotValidUsernameTestResult(userNameInLicense, TasktopCoreUtil.getTasktopUserName());
			}
		} else {
			// failed to find credentials
			return new TestResult(LICENSE_TEST_CREDENTIALS, Boolean.FALSE);
		}
	}

	public String getName() {
		return ID;
	}

	public String getDescription() {
		return DESCRIPTION;
	}

	/**
	 * Builds a new LicenseTest on each call. It has the same ID and description as the shared test
	 * but carries messages specific to the user name.
	 */
	private static TestResult getValidUsernameTestResult(){
		return new TestResult(new LicenseTest(CredentialValidator.ID, CredentialValidator.DESCRIPTION, MSG_USERNAME_VALID, MSG_USERNAME_NOT_VALID), true);	
	}
	
	/**
	 * For license user "a" and registered user "b", the failure text ends "User name in license:
	 * a. Registered user: b."
	 */
	private static TestResult getNotValidUsernameTestResult(String userInLicense, String storedUser){
		return new TestResult(new LicenseTest(CredentialValidator.ID, CredentialValidator.DESCRIPTION, MSG_USERNAME_VALID, NLS.bind(MSG_USERNAME_NOT_VALID_X_Y, userInLicense, storedUser)), false);
	}
}
