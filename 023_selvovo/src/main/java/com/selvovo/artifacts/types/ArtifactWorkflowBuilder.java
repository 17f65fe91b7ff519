/*
 * Collects ArtifactWorkflowStep entries and hands them to an ArtifactWorkflow. Each entry links a
 * source and a target ArtifactState by a Transition. addStep checks for nulls, then for equal
 * schemas, then for a duplicate step, and only then adds it.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Preconditions;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Set;

public class ArtifactWorkflowBuilder {
	private final Set<ArtifactWorkflowStep> steps = new HashSet<ArtifactWorkflowStep>();

	protected ArtifactWorkflowBuilder() {
		// do nothing
	}

	public void addStep(ArtifactState source, ArtifactState target, Transition transition) {
		Preconditions.checkNotNull(source, "Must provide a source");
		Preconditions.checkNotNull(target, "Must provide a target");
		Preconditions.checkNotNull(transition, "Must provide a transition");
		checkSchemasEqual(source, target);
		steps.add(createStep(source, target, transition));
	}

	private void checkSchemasEqual(ArtifactState source, ArtifactState target) {
		// Source and target must share one schema; the message is formatted eagerly even when the
		// check passes.
		Preconditions.checkState(
				source.getSchema().equals(target.getSchema()),
				MessageFormat.format("Schemas of source and target ArtifactState must be the same but were {0} and {1}",
						source.getSchema(), target.getSchema()));
	}

	private ArtifactWorkflowStep createStep(ArtifactState source, ArtifactState target, Transition transition) {
		ArtifactWorkflowStep step = new ArtifactWorkflowStep(source, target, transition);
		// Steps are equal on source, target and transition, so adding the same triple twice throws
		// IllegalStateException.
		Preconditions.checkState(!steps.contains(step), "Workflow already contains step from %s to %s via transition %s", source,
				target, transition.getLabel());
		return step;
	}

	public ArtifactWorkflow create() {
		return new ArtifactWorkflow(steps);
	}

}
