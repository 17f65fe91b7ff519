/*
 * Migrates an artifact link held in a given field of a given schema scope. The link's target
 * handle is migrated first through a nested handle migration from the connector's migration
 * service. A new builder on the current link schema for that scope and field then receives the
 * legacy attributes and the target. Whether a link needs migration depends only on its target
 * handle, and the field and scope are put into the operation context.
 */
package com.selvovo.internal.artifacts.migration;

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
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;
import com.selvovo.internal.artifacts.types.DefaultArtifactLinkBuilder;

public class ArtifactLinkMigrationStrategy extends EntityMigrationStrategy {

    private final ArtifactRepository repository;
    private final ArtifactSchemaScope scope;
    private final Field<?> field;

    public ArtifactLinkMigrationStrategy(ArtifactConnector connector, ArtifactRepository repository,
            ArtifactSchemaScope scope, Field<?> field) {
        super(connector);
        this.repository = repository;
        this.scope = scope;
        this.field = field;
    }

    @Override
    protected Class<? extends Entity> getBindingClass() {
        return ArtifactLink.class;
    }

    @Override
    protected Schema getCurrentSchema() {
        DefaultArtifactService artifactService = getArtifactService();
        return artifactService.getArtifactLinkSchema(scope, field);
    }

    @Override
    public MutableEntity createBuilder(Entity entityToMigrate) {
        ArtifactLink artifactLink = (ArtifactLink) entityToMigrate;
        // The handle is migrated before the builder exists, so if the handle migration throws, no
        // builder is created and no attribute is copied.
        ArtifactHandle target = migrateTargetHandle(artifactLink);

        Schema artifactLinkSchema = getArtifactService().getArtifactLinkSchema(scope, field);
        ArtifactLinkBuilder builder = DefaultArtifactLinkBuilder.builder(artifactLinkSchema);

        EntityAttributeCopier.from(entityToMigrate).to(builder).equivalentFieldsOnly().skipMissingTargetFields().copy();

        // Set after the copy, so the builder ends with the migrated or unchanged handle, whatever
        // the copy wrote.
        builder.target(target);

        return builder;
    }

    private ArtifactHandle migrateTargetHandle(ArtifactLink artifactLink) {
        EntityMigration<ArtifactHandle> migration = createHandleMigration(artifactLink);
        // A handle that needs no migration is kept as the link's existing target object.
        if (migration.isMigrationRequired()) {
            MigrationResult<ArtifactHandle> result = migration.migrate();
            return result.getMigratedEntity();
        }
        return artifactLink.getTarget();
    }

    private EntityMigration<ArtifactHandle> createHandleMigration(ArtifactLink artifactLink) {
        return getConnector().getMigrationService().newArtifactHandleMigration(repository, artifactLink.getTarget());
    }

    @Override
    public Entity createEntity(MutableEntity builder) {
        return ((ArtifactLinkBuilder) builder).create();
    }

    private DefaultArtifactService getArtifactService() {
        // The cast requires the connector's artifact service for this repository to be a
        // DefaultArtifactService, because getArtifactLinkSchema is called on that type.
        return (DefaultArtifactService) getConnector().getArtifactService(repository);
    }

    @Override
    public void enhanceOperationContext(OperationExecutionContext context) {
        context.put(field);
        context.put(scope);
    }

    @Override
    public boolean isMigrationRequired(Entity legacyEntity) {
        return createHandleMigration((ArtifactLink) legacyEntity).isMigrationRequired();
    }

}
