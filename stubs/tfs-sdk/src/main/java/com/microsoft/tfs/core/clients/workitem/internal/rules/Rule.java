/*
 * Stand-in for the TFS SDK's Rule (not served).
 */
package com.microsoft.tfs.core.clients.workitem.internal.rules;

public class Rule {

	private final int fieldId;

	private final boolean flagSuggestion;

	public Rule(int fieldId, boolean flagSuggestion) {
		this.fieldId = fieldId;
		this.flagSuggestion = flagSuggestion;
	}

	public int getFieldID() {
		return fieldId;
	}

	public boolean isFlagSuggestion() {
		return flagSuggestion;
	}
}
