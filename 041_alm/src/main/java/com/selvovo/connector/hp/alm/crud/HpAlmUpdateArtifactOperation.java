/*
 * Runs the ALM artifact update as a blocking call. Each call assembles fresh collaborators from
 * the injected services and hands the delta to HpAlmArtifactUpdateHandler, which does the actual
 * update.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.hp.alm.HpAlmSynchronizationStrategy;
import com.selvovo.connector.hp.alm.HpAlmVersioningSupport;

import javax.inject.Inject;

public class HpAlmUpdateArtifactOperation extends UpdateArtifactOperation {
    @Inject
    private RestClient client;
    @Inject
    private ArtifactRepository repository;
    @Inject
    private RepositoryStateProvider stateProvider;
    @Inject
    private ArtifactService service;
    @Inject
    private Conversions conversions;

    @Override
    @Blocking
    protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
        // A new entity builder is created on every call rather than kept in a field.
        HpAlmEntityBuilder builder = HpAlmEntityBuilder.create(repository, service, conversions, stateProvider);
        // Versioning and synchronization are both derived from the artifact the delta produces.
        HpAlmVersioningSupport versioning = HpAlmVersioningSupport.forArtifact(delta.toArtifact(), service, client);
        HpAlmSynchronizationStrategy synchronizationStrategy = new HpAlmSynchronizationStrategy(repository, service,
                delta.toArtifact());
        // Any ArtifactNotFoundException thrown by the handler propagates to the caller unchanged.
        new HpAlmArtifactUpdateHandler(client, stateProvider, builder, versioning, synchronizationStrategy)
                .updateArtifact(delta);
    }
}
