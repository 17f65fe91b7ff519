package com.selvovo.artifacts.migration;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.annotations.NoExtend;

/**
 * Captures the result of {@link EntityMigration#migrate()}.
 */
@NoExtend
public abstract class MigrationResult<E extends Entity> {

	/**
	 * The type parameter matches the EntityMigration that produced this result.
	 */
	public abstract E getMigratedEntity();

}
