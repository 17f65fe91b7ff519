/*
 * Abstract contract for migrating one entity of type E: isMigrationRequired and getSchemaDelta
 * describe the change, and migrate returns a MigrationResult or throws EntityMigrationException.
 */
package com.selvovo.artifacts.migration;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.SchemaDelta;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.exceptions.EntityMigrationException;

/**
 * Migration contract for an {@link Entity} type.
 */
@NoExtend
public abstract class EntityMigration<E extends Entity> {

	public abstract boolean isMigrationRequired();

	public abstract SchemaDelta getSchemaDelta();

	public abstract MigrationResult<E> migrate() throws EntityMigrationException;

}
