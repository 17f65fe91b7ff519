/*
 * Checks text as one or more usernames. Each must look like an email address, or, in simple-name
 * mode, either an email or a bare name. Returns null when the text is valid and a localized
 * message otherwise.
 */
package com.selvovo.commons.ui.validators;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.osgi.util.NLS;

public class MultipleUsernameValidator implements IInputValidator {
	public static final String SEPARATOR_REGEX = "[,\\s]+"; //$NON-NLS-1$

	String emailRegex = "[a-zA-Z0-9._%+'-]+@[A-Za-z0-9._%+'-]+\\.[a-zA-Z]{2,4}"; //$NON-NLS-1$
	String simpleNameRegex = "[a-zA-Z0-9._%+'-]+"; //$NON-NLS-1$
	private final boolean multipleStrings;
	private final boolean simpleName; //false implies email is needed

	public MultipleUsernameValidator() {
		this(true);
	}

	public MultipleUsernameValidator(boolean multipleStrings) {
		this.multipleStrings = multipleStrings;
		simpleName = false;
	}

	public MultipleUsernameValidator(boolean multipleStrings, boolean simpleName) {
		this.multipleStrings = multipleStrings;
		this.simpleName = simpleName;
	}

	@Override
	public String isValid(String newText) {
		if (newText == null) {
			return Messages.MultipleUsernameValidator_Invalid_argument_null;
		}
		if (multipleStrings) {
			for (String email : newText.split(SEPARATOR_REGEX)) {
				String matches = matches(email);
				if (email.trim().length() > 0 && matches != null) {
					return matches;
				}
			}
		} else {
			return matches(newText);
		}
		return null;
	}

	private String matches(String toTest) {
		if (simpleName && (toTest.matches(emailRegex) || toTest.matches(simpleNameRegex))) {
			return null;
		} else { //not simple so check for an email if we need one
			if (!simpleName && toTest.matches(emailRegex)) {
				return null;
			}
		}
		// In multiple mode the split removes every comma before this point, so this message only
		// appears in single mode.
		if (toTest.contains(",")) { //$NON-NLS-1$
			return Messages.MultipleUsernameValidator_Enter_one_username_only;
		}
		return NLS.bind(Messages.MultipleUsernameValidator_Invalid_username_X, toTest);
	}

}
