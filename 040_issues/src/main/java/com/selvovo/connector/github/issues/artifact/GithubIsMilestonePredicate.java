/*
 * Lets an operation run only for entities whose type label is exactly "Milestone", compared
 * case-sensitively.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;
import com.selvovo.connector.github.issues.GithubFields;

public class GithubIsMilestonePredicate implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		return "Milestone".equals(entity.getAttributeChecked(GithubFields.TYPE).getLabel());
	}

}
