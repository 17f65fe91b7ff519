package com.selvovo.internal.artifacts;

import com.selvovo.artifacts.ConnectorRequirement;

/**
 * A requirement for arbitrary user input.
 */
public class GenericRequirement extends ConnectorRequirement<Void> {
	/**
	 * Carries no value; Void marks that only the message matters.
	 */
	public GenericRequirement(String message) {
		super(Void.class, message);
	}
}
