/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.license.LicenseTest (not served): one named check of a licence
 * with its messages for pass and fail.
 */
package net.padlocksoftware.padlock.license;

public class LicenseTest {

	public static final LicenseTest SIGNATURE = new LicenseTest("padlock.signature", "Signature", //$NON-NLS-1$ //$NON-NLS-2$
			"License signature valid", "License signature could not be verified"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final LicenseTest SIGNED = new LicenseTest("padlock.signed", "Signed", "License is signed", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"License is not signed"); //$NON-NLS-1$

	public static final LicenseTest HARDWARE = new LicenseTest("padlock.hardware", "Hardware", //$NON-NLS-1$ //$NON-NLS-2$
			"License is valid for this machine", "License is not valid for this machine"); //$NON-NLS-1$ //$NON-NLS-2$

	public static final LicenseTest BLACKLIST = new LicenseTest("padlock.blacklist", "Blacklist", //$NON-NLS-1$ //$NON-NLS-2$
			"License is not blacklisted", "License is blacklisted"); //$NON-NLS-1$ //$NON-NLS-2$

	private final String name;

	private final String description;

	private final String passedMessage;

	private final String failedMessage;

	public LicenseTest(String name, String description, String passedMessage, String failedMessage) {
		this.name = name;
		this.description = description;
		this.passedMessage = passedMessage;
		this.failedMessage = failedMessage;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getPassedMessage() {
		return passedMessage;
	}

	public String getFailedMessage() {
		return failedMessage;
	}
}
