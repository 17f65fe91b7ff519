/*
 * Connector exception carrying the requirements that were not met, behind the fixed message
 * "Unsatisfied requirements".
 */
package com.selvovo.artifacts.exceptions;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ConnectorRequirement;

import java.util.List;

/**
 * Exception raised when connector requirements are not satisfied.
 */
public class UnsatisfiedConnectorRequirementsException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	private final List<ConnectorRequirement<?>> requirements;

	public UnsatisfiedConnectorRequirementsException(List<ConnectorRequirement<?>> requirements) {
		super("Unsatisfied requirements");
		// Null fails with NullPointerException and an empty list with IllegalArgumentException;
		// copyOf then takes an immutable snapshot, so later changes to the caller's list never
		// show through getRequirements.
		Preconditions.checkNotNull(requirements, "Must provide requirements");
		Preconditions.checkArgument(requirements.size() > 0, "Must provide a non-empty list of requirements");
		this.requirements = ImmutableList.copyOf(requirements);
	}

	public List<ConnectorRequirement<?>> getRequirements() {
		return requirements;
	}

}
