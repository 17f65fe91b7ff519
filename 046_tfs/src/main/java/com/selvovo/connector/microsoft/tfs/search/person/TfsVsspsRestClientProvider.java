/*
 * Builds a REST client aimed at the VSSPS location derived from a repository's normalized
 * location. The configuration carries the repository's insecure-connection and proxy settings.
 * TfsRestClientConfigurator then applies its own setup to that configuration before the factory
 * creates the client.
 */
package com.selvovo.connector.microsoft.tfs.search.person;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.rest.TfsRestClientConfigurator;

import java.net.URI;

/**
 * Produces a REST client for the VSSPS location of a TFS/VS Online instance
 */
public class TfsVsspsRestClientProvider {

	/**
	 * The configurator must run before newRestClient so the client is built from the completed
	 * configuration. Each call returns a new client.
	 */
	public static RestClient createVsspsRestClient(ArtifactRepository repository, RestClientFactory restClientFactory) {
		RestClientConfiguration restClientConfiguration = createVsspsRestClientConfiguration(repository);
		TfsRestClientConfigurator configurator = new TfsRestClientConfigurator(repository);
		configurator.configure(restClientConfiguration);
		return restClientFactory.newRestClient(restClientConfiguration);
	}

	static RestClientConfiguration createVsspsRestClientConfiguration(ArtifactRepository repository) {
		URI vsspsLocation = buildVsspsUriFromRepositoryLocation(repository);
		return new RestClientConfiguration(vsspsLocation)
				.setAllowInsecureConnections(repository.isInsecureConnectionAllowed())
				.setProxySettings(repository.getProxySettings());
	}

	/**
	 * The normalized location is handed to TfsRepositoryLocationParser.buildVsspsUri to get the
	 * VSSPS address.
	 */
	private static URI buildVsspsUriFromRepositoryLocation(ArtifactRepository repository) {
		URI location = repository.getNormalizedLocation();
		return TfsRepositoryLocationParser.buildVsspsUri(location);
	}
}
