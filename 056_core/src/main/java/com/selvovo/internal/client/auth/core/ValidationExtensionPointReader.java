/*
 * Lazily reads contributions to the validation extension point and caches one handler in a static
 * field, which a synchronized getter returns.
 */
package com.selvovo.internal.client.auth.core;

import org.eclipse.mylyn.commons.core.ExtensionPointReader;

public class ValidationExtensionPointReader {

	private static final String VALIDATOR_EXTENSION_POINT = "validation";
	private static final String VALIDATOR_ELEMENT = "validationExtension";

	private static IValidationExtension validatorExtension;

	public static synchronized IValidationExtension getValidatorExtension() {
		if (validatorExtension == null) {
			readContributions();
		}
		return validatorExtension;
	}

	private static void readContributions() {
		ExtensionPointReader<IValidationExtension> reader = new ExtensionPointReader<IValidationExtension>(
				"com.selvovo.client.auth", VALIDATOR_EXTENSION_POINT, VALIDATOR_ELEMENT, IValidationExtension.class);
		reader.read();
		for (IValidationExtension handler : reader.getItems()) {
			// Each contribution overwrites the previous one, so the last wins; with none the field
			// stays null and later calls read again.
			validatorExtension = handler; // take last one
		}
	}
}
