/*
 * Configures the REST client for one repository: NTLM is switched on from the repository setting,
 * and the XML response processor and an XML request processor built with the same repository are
 * installed.
 */
package com.selvovo.connector.versionone;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.versionone.repository.VersionOneRepositorySchema;

import javax.inject.Inject;

public class VersionOneRestClientConfigurator extends Configurator<RestClientConfiguration> {
	/**
	 * Filled by injection when the no-argument constructor is used; the package-private
	 * constructor sets it directly for tests.
	 */
	@Inject
	private ArtifactRepository repository;

	public VersionOneRestClientConfigurator() {
	}

	@VisibleForTesting
	VersionOneRestClientConfigurator(ArtifactRepository repository) {
		this.repository = repository;
	}

	@Override
	public void configure(RestClientConfiguration restClientConfiguration) {
		restClientConfiguration.setNtlmEnabled(isNtlmEnabled());
		restClientConfiguration.setResponseProcessor(new VersionOneXmlResponseProcessor());
		restClientConfiguration.setRequestProcessor(new VersionOneXmlRequestProcessor(repository));
	}

	private boolean isNtlmEnabled() {
		Boolean ntlmEnabled = repository.getAttribute(VersionOneRepositorySchema.ENABLE_NTLM_AUTHENTICATION);
		// An unset attribute reads as null and is treated as NTLM disabled.
		return ntlmEnabled == null ? false : ntlmEnabled;
	}
}
