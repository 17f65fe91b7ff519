/*
 * Guice provider that supplies RepositoryState from the artifact service the connector gives for
 * the injected repository. The service is looked up once and cast to DefaultArtifactService, so
 * another service type fails at construction; each get() asks it for the state again.
 */
package com.selvovo.internal.artifacts.state;

import com.google.inject.Provider;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.spi.repository.RepositoryState;
import com.selvovo.internal.artifacts.spi.DefaultArtifactService;

import javax.inject.Inject;

public class ServiceBasedRepositoryStateProvider implements Provider<RepositoryState> {
	private final DefaultArtifactService service;

	@Inject
	public ServiceBasedRepositoryStateProvider(ArtifactConnector connector, ArtifactRepository repository) {
		service = (DefaultArtifactService) connector.getArtifactService(repository);
	}

	@Override
	public RepositoryState get() {
		return service.retrieveRepositoryState();
	}
}
