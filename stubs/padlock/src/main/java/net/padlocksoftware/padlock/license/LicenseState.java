/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.license.LicenseState (not served): the results of the checks
 * of a licence; valid only when every check passed.
 */
package net.padlocksoftware.padlock.license;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LicenseState {

	private final List<TestResult> tests;

	public LicenseState(TestResult... tests) {
		this(Arrays.asList(tests));
	}

	public LicenseState(List<TestResult> tests) {
		this.tests = Collections.unmodifiableList(new ArrayList<>(tests));
	}

	public boolean isValid() {
		return getFailedTests().isEmpty();
	}

	public List<TestResult> getTests() {
		return tests;
	}

	public List<TestResult> getFailedTests() {
		List<TestResult> failed = new ArrayList<>();
		for (TestResult test : tests) {
			if (!test.passed()) {
				failed.add(test);
			}
		}
		return failed;
	}

	/** The result of the test with this name, or null when it was not run. */
	public TestResult findTest(String name) {
		for (TestResult test : tests) {
			if (test.getTest().getName().equals(name)) {
				return test;
			}
		}
		return null;
	}

	public List<TestResult> getPassedTests() {
		List<TestResult> passed = new ArrayList<>(tests);
		passed.removeAll(getFailedTests());
		return passed;
	}
}
