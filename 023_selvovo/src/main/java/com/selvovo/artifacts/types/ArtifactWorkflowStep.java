/*
 * Immutable triple of source state, target state and transition that forms one edge of a workflow.
 * Its value equality lets the builder's set detect duplicate steps.
 */
package com.selvovo.artifacts.types;

import com.google.common.base.Objects;

import org.eclipse.jdt.annotation.Nullable;

public class ArtifactWorkflowStep {
	private final ArtifactState source;
	private final ArtifactState target;
	private final Transition transition;

	ArtifactWorkflowStep(ArtifactState source, ArtifactState target, Transition transition) {
		this.source = source;
		this.target = target;
		this.transition = transition;
	}

	public ArtifactState getSource() {
		return source;
	}

	public ArtifactState getTarget() {
		return target;
	}

	public Transition getTransition() {
		return transition;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses an exact class match, not instanceof, so a subclass instance never equals a plain
		// step even with the same three values.
		if (getClass() != obj.getClass())
			return false;
		ArtifactWorkflowStep other = (ArtifactWorkflowStep) obj;
		return Objects.equal(source, other.source) && Objects.equal(target, other.target)
				&& Objects.equal(transition, other.transition);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(source, target, transition);
	}
}
