/*
 * Stand-in for Padlock's net.padlocksoftware.padlock.validator.ValidatorPlugin (not served): one extra check of a
 * licence.
 */
package net.padlocksoftware.padlock.validator;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.TestResult;

public interface ValidatorPlugin {

	String getName();

	String getDescription();

	TestResult validate(License license, ValidationParameters params);
}
