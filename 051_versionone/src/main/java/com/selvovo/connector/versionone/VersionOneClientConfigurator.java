/*
 * Installs the VersionOne XML response and request processors on the REST client configuration;
 * the request processor is given the field-injected repository, so configure relies on injection
 * having already filled that field.
 */
package com.selvovo.connector.versionone;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;

import javax.inject.Inject;

public class VersionOneClientConfigurator extends Configurator<RestClientConfiguration> {

	@Inject
	private ArtifactRepository repository;

	protected VersionOneClientConfigurator() {
		super(RestClientConfiguration.class);
	}

	@Override
	public void configure(RestClientConfiguration configuration) {
		configuration.setResponseProcessor(new VersionOneXmlResponseProcessor());
		configuration.setRequestProcessor(new VersionOneXmlRequestProcessor(repository));
	}

}
