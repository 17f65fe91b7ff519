/*
 * Holds the entity a migration produced; DefaultEntityMigration also uses it to return an entity
 * that needed no migration.
 */
package com.selvovo.internal.artifacts.migration;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.migration.MigrationResult;

public class DefaultMigrationResult<E extends Entity> extends MigrationResult<E> {

    private final E migratedEntity;

    public DefaultMigrationResult(E migratedEntity) {
        this.migratedEntity = migratedEntity;
    }

    @Override
    public E getMigratedEntity() {
        return migratedEntity;
    }

}
