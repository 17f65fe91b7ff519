/*
 * Test helpers that get the memory connector from a fresh registry on each call. They build a
 * repository for it with a fixed local location and the given user name. artifactService combines
 * both, using the user name "tester".
 */
package com.selvovo.artifacts.test;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.registry.ConnectorRegistry;

import java.net.URI;

/**
 * Shared set-up of the tests: the registry finds the memory connector from its services file.
 */
final class Memory {

	static ArtifactConnector connector() {
		return ConnectorRegistry.newRegistry().getConnector(MemoryConnector.KIND);
	}

	static ArtifactRepository repository(ArtifactConnector connector, String username) {
		return ArtifactRepository.builder(connector)
				.setAttribute(MemoryConnector.RepositorySchema.LOCATION, URI.create("http://localhost/memory"))
				.setAttribute(MemoryConnector.RepositorySchema.USERNAME, username).create();
	}

	static ArtifactService artifactService() {
		ArtifactConnector connector = connector();
		return connector.getArtifactService(repository(connector, "tester"));
	}

	private Memory() {
	}
}
