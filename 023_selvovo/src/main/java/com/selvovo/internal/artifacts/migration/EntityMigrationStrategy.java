/*
 * Base for per-entity-type migration strategies, holding the connector and telling
 * DefaultEntityMigration which bindings apply, which schema to target and how to build entities.
 */
package com.selvovo.internal.artifacts.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

public abstract class EntityMigrationStrategy {

    private final ArtifactConnector connector;

    public EntityMigrationStrategy(ArtifactConnector connector) {
        this.connector = connector;
    }

    public ArtifactConnector getConnector() {
        return connector;
    }

    /**
     * DefaultEntityMigration wraps this class in an EntityTypeCondition to filter the bindings.
     */
    protected abstract Class<? extends Entity> getBindingClass();

    protected abstract Schema getCurrentSchema();

    public abstract MutableEntity createBuilder(Entity legacyEntity);

    public abstract Entity createEntity(MutableEntity builder);

    /**
     * Called each time an operation context is built, before the repository entries are added.
     */
    public void enhanceOperationContext(OperationExecutionContext context) {
        // no-op
    }

    /**
     * Returning false leaves the decision to the schema delta.
     */
    public boolean isMigrationRequired(Entity legacyEntity) {
        return false;
    }
}
