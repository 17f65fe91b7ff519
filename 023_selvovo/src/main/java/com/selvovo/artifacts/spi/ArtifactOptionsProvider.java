package com.selvovo.artifacts.spi;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.RepositoryService;
import com.selvovo.artifacts.annotations.OperationScoped;
import com.selvovo.artifacts.cache.OperationCache;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.internal.artifacts.spi.DefaultArtifactOptions;

import javax.inject.Inject;

/**
 * Provides access to the {@link ArtifactOptions} function API. This should always be used to create an instance so
 * that the operation cache of the current {@link ArtifactRepository} is used.
 * 
 */
@OperationScoped
public class ArtifactOptionsProvider {
    @Inject
    private ArtifactConnector connector;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private OperationCache cache;

    /**
     * You must have this object injected, you cannot create it yourself.
     */
    @Inject
    private ArtifactOptionsProvider() {
    }

    /**
     * Creates an {@link ArtifactOptions} around the given entity and field.
     */
    public ArtifactOptions getOptions(Entity entity, Field<?> field) {
        ArtifactService artifactService = connector.getArtifactService(repository);
        RepositoryService repositoryService = connector.getRepositoryService(repository);
        // The injected cache is handed on, so options created through this provider share the
        // cache injected for this scope.
        return new DefaultArtifactOptions(artifactService, repositoryService, entity, field, cache);
    }
}
