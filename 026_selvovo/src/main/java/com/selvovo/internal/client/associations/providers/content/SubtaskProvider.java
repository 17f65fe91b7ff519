/*
 * Dependency provider that accepts only containment relations with an outward direction; every
 * other kind or direction is rejected.
 */
package com.selvovo.internal.client.associations.providers.content;

import org.eclipse.mylyn.tasks.core.data.TaskRelation;

public class SubtaskProvider extends AbstractDependencyProvider {

	@Override
	protected boolean isEligibleRelation(TaskRelation taskRelation) {
		if (taskRelation.getKind() == TaskRelation.Kind.CONTAINMENT) {
			if (taskRelation.getDirection() == TaskRelation.Direction.OUTWARD) {
				return true;
			}
		}
		return false;
	}

}
