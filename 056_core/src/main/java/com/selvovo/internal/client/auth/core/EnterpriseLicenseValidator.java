package com.selvovo.internal.client.auth.core;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.ValidationParameters;
import net.padlocksoftware.padlock.validator.ValidatorPlugin;

/**
 * Group licences are served by an enterprise licence server: one is valid only while such a server is in use.
 * Other licences pass.
 */
public class EnterpriseLicenseValidator implements ValidatorPlugin {

	public static final String ID = "com.selvovo.internal.client.auth.core.enterprise"; //$NON-NLS-1$

	/** Licence property that marks a group licence ("true"). */
	public static final String PROPERTY_GROUP = "group"; //$NON-NLS-1$

	private static final LicenseTest TEST = new LicenseTest(ID, "Enterprise license", "License valid.", //$NON-NLS-1$ //$NON-NLS-2$
			"This group license is only valid with an enterprise license server."); //$NON-NLS-1$

	public static boolean isGroupLicense(License license) {
		return license != null && Boolean.parseBoolean(license.getProperty(PROPERTY_GROUP));
	}

	public String getName() {
		return ID;
	}

	public String getDescription() {
		return TEST.getDescription();
	}

	public TestResult validate(License license, ValidationParameters params) {
		return new TestResult(TEST, !isGroupLicense(license) || LicenseUtil.usingEnterpriseLicenseServer());
	}
}
