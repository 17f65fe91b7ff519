package com.selvovo.commons.ui.wizards;

/**
 * @deprecated Use {@link com.selvovo.commons.ui.validators.PhoneNumberValidator PhoneNumberValidator}
 */
@Deprecated
public class PhoneNumberValidator extends com.selvovo.commons.ui.validators.PhoneNumberValidator {
	// No additional implementation needed
}
