/*
 * Stand-in for the TFS SDK's FieldStatus (not served).
 */
package com.microsoft.tfs.core.clients.workitem.fields;

import java.text.MessageFormat;

public enum FieldStatus {
	VALID(null), INVALID_EMPTY("The field ''{0}'' cannot be empty."), INVALID_NOT_EMPTY("The field ''{0}'' must be empty."),
	INVALID_LIST_VALUE("The value of field ''{0}'' is not in the list of supported values."),
	INVALID_TYPE("The value of field ''{0}'' has the wrong type.");

	private final String messagePattern;

	FieldStatus(String messagePattern) {
		this.messagePattern = messagePattern;
	}

	public String getInvalidMessage(Field field) {
		return messagePattern == null ? null : MessageFormat.format(messagePattern, field.getName());
	}
}
