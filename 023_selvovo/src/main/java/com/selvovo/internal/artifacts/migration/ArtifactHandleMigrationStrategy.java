/*
 * Migration strategy for artifact handles that reports the connector's current handle schema. It
 * rebuilds a legacy handle through a new handle builder bound to the connector and the given
 * repository, copying attributes limited to equivalent fields and skipping missing target fields,
 * then creates the handle from that builder.
 */
package com.selvovo.internal.artifacts.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Schema;

public class ArtifactHandleMigrationStrategy extends EntityMigrationStrategy {

    private final ArtifactRepository repository;

    public ArtifactHandleMigrationStrategy(ArtifactConnector connector, ArtifactRepository repository) {
        super(connector);
        this.repository = repository;
    }

    @Override
    protected Class<? extends Entity> getBindingClass() {
        return ArtifactHandle.class;
    }

    @Override
    protected Schema getCurrentSchema() {
        return getConnector().getArtifactHandleSchema();
    }

    @Override
    public MutableEntity createBuilder(Entity entityToMigrate) {
        ArtifactHandleBuilder builder = ArtifactHandle.builder(getConnector(), repository);
        EntityAttributeCopier.from(entityToMigrate).to(builder).equivalentFieldsOnly().skipMissingTargetFields().copy();
        return builder;
    }

    @Override
    public Entity createEntity(MutableEntity builder) {
        return ((ArtifactHandleBuilder) builder).create();
    }

}
