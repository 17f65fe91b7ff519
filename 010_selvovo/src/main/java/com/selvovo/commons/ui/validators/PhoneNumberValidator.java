/*
 * Accepts trimmed text of at least six characters: three digits, optionally in parentheses, then
 * digit groups that may each start with a space or hyphen, with any parentheses paired.
 */
package com.selvovo.commons.ui.validators;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;

public class PhoneNumberValidator implements IInputValidator {

	@Override
	public String isValid(String s) {
		if (s != null) {
			s = s.trim();
		}
		if (s == null || s.length() < 6 || !s.matches("\\(?\\d{3}\\)?([ -]?\\d+)+")
				|| s.contains("(") != s.contains(")")) {
			return NLS.bind(Messages.PhoneNumberValidator_Invalid_phone_number_X, s);
		}

		return null;
	}

}
