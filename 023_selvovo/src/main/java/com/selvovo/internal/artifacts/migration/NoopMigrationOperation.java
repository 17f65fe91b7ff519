/*
 * Migration operation whose migrate does nothing; it is bound by default for ArtifactLink and used
 * when no binding resolves and the policy permits.
 */
package com.selvovo.internal.artifacts.migration;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.spi.migration.MigrateEntityOperation;

public class NoopMigrationOperation extends MigrateEntityOperation<Entity> {
    @Override
    protected void migrate(Entity oldEntity, MutableEntity migratedEntity) {
        // no-op
    }
}
