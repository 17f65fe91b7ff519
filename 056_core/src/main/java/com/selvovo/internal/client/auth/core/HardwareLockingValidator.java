/*
 * A licence check for the validator framework that ties a licence to machines. It reuses the
 * library's HARDWARE test for its name, its description and its result.
 */
package com.selvovo.internal.client.auth.core;

import java.util.Set;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;
import net.padlocksoftware.padlock.validator.ValidationParameters;
import net.padlocksoftware.padlock.validator.ValidatorPlugin;

/**
 * Passes when the licence is bound to no hardware, or to one of this machine's MAC addresses.
 */
public class HardwareLockingValidator implements ValidatorPlugin {

	public String getName() {
		return LicenseTest.HARDWARE.getName();
	}

	public String getDescription() {
		return LicenseTest.HARDWARE.getDescription();
	}

	/**
	 * A licence that lists no addresses passes on any machine. Otherwise it passes as soon as one
	 * of this machine's formatted MAC addresses is in the licensed set, and fails if none is.
	 */
	public TestResult validate(License license, ValidationParameters params) {
		Set<String> licensed = license.getHardwareAddresses();
		if (licensed.isEmpty()) {
			return new TestResult(LicenseTest.HARDWARE, Boolean.TRUE);
		}
		for (String mac : IpConfigUtil.getValidMacAddresses()) {
			if (licensed.contains(mac)) {
				return new TestResult(LicenseTest.HARDWARE, Boolean.TRUE);
			}
		}
		return new TestResult(LicenseTest.HARDWARE, Boolean.FALSE);
	}
}
