/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.license.TestResult (not served): whether one check passed.
 */
package net.padlocksoftware.padlock.license;

public class TestResult {

	private final LicenseTest test;

	private final boolean passed;

	public TestResult(LicenseTest test, Boolean passed) {
		this.test = test;
		this.passed = passed != null && passed;
	}

	public LicenseTest getTest() {
		return test;
	}

	public boolean passed() {
		return passed;
	}

	public String getResultDescription() {
		return passed ? test.getPassedMessage() : test.getFailedMessage();
	}
}
