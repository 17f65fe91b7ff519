/*
 * Stand-in for WST's org.eclipse.wst.validation.ValidationResult (not served): the messages a validator reports for
 * a resource.
 */
package org.eclipse.wst.validation;

import java.util.ArrayList;
import java.util.List;

public class ValidationResult {

	private final List<ValidatorMessage> messages = new ArrayList<>();

	public void add(ValidatorMessage message) {
		messages.add(message);
	}

	public ValidatorMessage[] getMessages() {
		return messages.toArray(new ValidatorMessage[messages.size()]);
	}
}
