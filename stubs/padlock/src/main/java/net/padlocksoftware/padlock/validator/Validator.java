/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.validator.Validator (not served): runs the checks of a licence.
 * The signature check of this stand-in never passes (it verifies no signature), so validate() always throws with a
 * failed state: no licence is ever valid here.
 */
package net.padlocksoftware.padlock.validator;

import java.util.ArrayList;
import java.util.List;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseState;
import net.padlocksoftware.padlock.license.LicenseTest;
import net.padlocksoftware.padlock.license.TestResult;

public class Validator {

	private final License license;

	private final ValidationParameters parameters;

	private final List<ValidatorPlugin> plugins = new ArrayList<>();

	public Validator(License license, String publicKey) {
		this.license = license;
		this.parameters = new ValidationParameters(publicKey);
	}

	public void addPlugin(ValidatorPlugin plugin) {
		plugins.add(plugin);
	}

	public LicenseState validate() throws ValidatorException {
		List<TestResult> results = new ArrayList<>();
		results.add(new TestResult(LicenseTest.SIGNATURE, Boolean.FALSE));
		for (ValidatorPlugin plugin : plugins) {
			TestResult result = plugin.validate(license, parameters);
			if (result != null) {
				results.add(result);
			}
		}
		throw new ValidatorException("License is not valid", new LicenseState(results)); //$NON-NLS-1$
	}
}
