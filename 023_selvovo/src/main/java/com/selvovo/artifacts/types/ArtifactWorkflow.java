/*
 * Holds an unmodifiable copy of the workflow steps, so later changes to the builder's set do not
 * affect it.
 */
package com.selvovo.artifacts.types;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

public class ArtifactWorkflow {
	private final Set<ArtifactWorkflowStep> steps;

	ArtifactWorkflow(Set<ArtifactWorkflowStep> steps) {
		this.steps = ImmutableSet.copyOf(steps);
	}

	public Set<ArtifactWorkflowStep> getSteps() {
		return steps;
	}
}
