/*
 * Migrates an artifact schema scope against the scope schema reported by the repository's artifact
 * service. The scope object from the service serves as the builder and receives the legacy
 * attributes. createEntity copies the builder's attributes into the scope obtained from the
 * service again and returns that scope.
 */
package com.selvovo.internal.artifacts.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;

public class ArtifactSchemaScopeMigrationStrategy extends EntityMigrationStrategy {

    private final ArtifactRepository repository;

    public ArtifactSchemaScopeMigrationStrategy(ArtifactConnector connector, ArtifactRepository repository) {
        super(connector);
        this.repository = repository;
    }

    @Override
    protected Class<? extends Entity> getBindingClass() {
        return ArtifactSchemaScope.class;
    }

    @Override
    protected Schema getCurrentSchema() {
        ArtifactService artifactService = getArtifactService();
        return artifactService.getArtifactSchemaScope().getSchema();
    }

    @Override
    public MutableEntity createBuilder(Entity entityToMigrate) {
        // The builder is a scope from the same service call that supplies getCurrentSchema, not a
        // separate builder type.
        ArtifactSchemaScope builder = getArtifactService().getArtifactSchemaScope();
        EntityAttributeCopier.from(entityToMigrate).to(builder).equivalentFieldsOnly().skipMissingTargetFields().copy();
        return builder;
    }

    @Override
    public Entity createEntity(MutableEntity builder) {
        /* a fresh scope from the service, populated with the builder's attributes */
        ArtifactSchemaScope scope = getArtifactService().getArtifactSchemaScope();
        // Unlike the copy in createBuilder, this copy does not skip missing target fields.
        EntityAttributeCopier.from(builder).to(scope).equivalentFieldsOnly().copy();
        return scope;
    }

    private ArtifactService getArtifactService() {
        return getConnector().getArtifactService(repository);
    }

}
