/*
 * Satisfied exactly when the migration predicate is not; that predicate's SDK check still runs for
 * a numeric project id, so any exception it throws propagates from here.
 */
package com.selvovo.connector.microsoft.tfs.condition;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.spi.conditional.OperationCondition;

public class TfsShouldNotMigrateProjectIdToGuidWithTeePredicate implements OperationCondition {

	@Override
	public boolean isSatisfied(Entity entity) {
		return doesNotNeedToMigrateProjectIdToGuid(entity);
	}

	private boolean doesNotNeedToMigrateProjectIdToGuid(Entity entity) {
		return !new TfsShouldMigrateProjectIdToGuidWithTeePredicate().isSatisfied(entity);
	}
}
