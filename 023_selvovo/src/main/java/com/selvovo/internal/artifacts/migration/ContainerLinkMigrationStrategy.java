/*
 * Migrates a container link stored in a given field of a schema scope. The current schema is
 * whatever a fresh ContainerLink builder reports, independent of repository, scope and field. When
 * a legacy link has a target handle, that handle is migrated through the connector's migration
 * service and set on a new builder before the remaining attributes are copied. The link is then
 * created through createUnchecked. Migration is required when the target handle needs it, or, for
 * a link without a target, when the field carries the TARGET_ATTRIBUTE_VALUE constraint.
 */
package com.selvovo.internal.artifacts.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.migration.EntityMigration;
import com.selvovo.artifacts.migration.MigrationResult;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.constraint.ContainerLinkFieldConstraints;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ContainerLinkBuilder;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.types.DefaultContainerLinkBuilder;

import org.eclipse.jdt.annotation.Nullable;

public class ContainerLinkMigrationStrategy extends EntityMigrationStrategy {

    private final ArtifactRepository repository;
    private final ArtifactSchemaScope scope;
    private final Field<?> field;

    public ContainerLinkMigrationStrategy(ArtifactConnector connector, ArtifactRepository repository,
            ArtifactSchemaScope scope, Field<?> field) {
        super(connector);
        this.repository = repository;
        this.scope = scope;
        this.field = field;
    }

    @Override
    protected Class<? extends Entity> getBindingClass() {
        return ContainerLink.class;
    }

    @Override
    protected Schema getCurrentSchema() {
        return ContainerLink.newBuilder().getSchema();
    }

    @Override
    public MutableEntity createBuilder(Entity entityToMigrate) {
        ContainerLink containerLink = (ContainerLink) entityToMigrate;
        // getCurrentSchema builds a throwaway ContainerLink builder on each call just to read its
        // schema.
        ContainerLinkBuilder builder = new DefaultContainerLinkBuilder(getCurrentSchema());
        ArtifactHandle target = migrateTargetHandle(containerLink);
        // A link without a target is built without one. The target is set before the attribute
        // copy; the copy writes only the link's attributes, so the migrated target stays.
        if (target != null) {
            builder.target(target);
        }
        EntityAttributeCopier.from(entityToMigrate).to(builder).equivalentFieldsOnly().skipMissingTargetFields().copy();

        return builder;
    }

    @Nullable
    private ArtifactHandle migrateTargetHandle(ContainerLink containerLink) {
        // Returns null only for a link without a target. Otherwise it returns the migrated handle,
        // or the same handle when it needs no migration.
        ArtifactHandle target = containerLink.getTarget();
        if (target != null) {
            EntityMigration<ArtifactHandle> migration = createHandleMigration(target);
            if (migration.isMigrationRequired()) {
                MigrationResult<ArtifactHandle> result = migration.migrate();
                return result.getMigratedEntity();
            }
            return target;
        }
        return null;
    }

    private EntityMigration<ArtifactHandle> createHandleMigration(ArtifactHandle handle) {
        return getConnector().getMigrationService().newArtifactHandleMigration(repository, handle);
    }

    @Override
    public Entity createEntity(MutableEntity builder) {
        // The cast relies on createBuilder always producing a DefaultContainerLinkBuilder;
        // createUnchecked belongs to that class.
        return ((DefaultContainerLinkBuilder) builder).createUnchecked();
    }

    @Override
    public void enhanceOperationContext(OperationExecutionContext context) {
        context.put(field);
        context.put(scope);
    }

    @Override
    public boolean isMigrationRequired(Entity legacyEntity) {
        ContainerLink link = (ContainerLink) legacyEntity;
        ArtifactHandle target = link.getTarget();
        boolean legacyHasTarget = target != null;

        // Example: a link with no target in a field with TARGET_ATTRIBUTE_VALUE returns true, and
        // the same link in a field without it returns false. This flag is ignored whenever a
        // target exists.
        boolean fieldRequiresTarget = field.getConstraints().hasConstraint(
                ContainerLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE);

        if (legacyHasTarget) {
            // if target configured, check if the target would like to be migrated.
            return createHandleMigration(Preconditions.checkNotNull(target)).isMigrationRequired();
        }
        return fieldRequiresTarget;
    }
}
