/*
 * Migrates an entity into a search definition for one search type. The current schema and the
 * builder both come from the artifact service that the connector supplies for the repository, and
 * that service is looked up again on every call. createBuilder copies the old entity's attributes
 * into a fresh definition, and createEntity returns that same object, so the two calls must be
 * paired on one builder. The search type is also put into the operation context.
 */
package com.selvovo.internal.artifacts.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.internal.artifacts.operation.OperationExecutionContext;

/**
 * Migrates a search definition to the current definition of its search type, as supplied by the
 * repository's artifact service.
 */
public class SearchDefinitionMigrationStrategy extends EntityMigrationStrategy {

    private final ArtifactRepository repository;
    private final SearchType searchType;

    public SearchDefinitionMigrationStrategy(ArtifactConnector connector, ArtifactRepository repository,
            SearchType searchType) {
        super(connector);
        this.repository = repository;
        this.searchType = searchType;
    }

    @Override
    protected Class<? extends Entity> getBindingClass() {
        return SearchDefinition.class;
    }

    @Override
    protected Schema getCurrentSchema() {
        return getArtifactService().getSearchDefinition(searchType).getSchema();
    }

    @Override
    public MutableEntity createBuilder(Entity entityToMigrate) {
        // A fresh definition from the service serves as the builder.
        SearchDefinition builder = getArtifactService().getSearchDefinition(searchType);
        // Copying runs with equivalentFieldsOnly and skipMissingTargetFields, so the fresh
        // definition keeps its own values for any field the copier passes over.
        EntityAttributeCopier.from(entityToMigrate).to(builder).equivalentFieldsOnly().skipMissingTargetFields().copy();
        return builder;
    }

    @Override
    public Entity createEntity(MutableEntity builder) {
        // The cast holds only for the SearchDefinition that createBuilder made; a builder of any
        // other type throws ClassCastException here.
        return (SearchDefinition) builder;
    }

    @Override
    public void enhanceOperationContext(OperationExecutionContext context) {
        context.put(searchType);
    }

    private ArtifactService getArtifactService() {
        // Not cached, so each schema or builder lookup asks the connector for the repository's
        // service.
        return getConnector().getArtifactService(repository);
    }
}
