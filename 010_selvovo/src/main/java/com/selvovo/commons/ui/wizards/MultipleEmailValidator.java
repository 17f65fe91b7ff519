/*
 * Deprecated alias that keeps the old wizards-package name and forwards both constructors
 * unchanged to MultipleUsernameValidator.
 */
package com.selvovo.commons.ui.wizards;

import com.selvovo.commons.ui.validators.MultipleUsernameValidator;

/**
 * @deprecated Use {@link MultipleUsernameValidator}
 */
@Deprecated
public class MultipleEmailValidator extends MultipleUsernameValidator {
	public MultipleEmailValidator() {
		super();
	}

	public MultipleEmailValidator(boolean multipleUsernameSupported) {
		super(multipleUsernameSupported);
	}
}
