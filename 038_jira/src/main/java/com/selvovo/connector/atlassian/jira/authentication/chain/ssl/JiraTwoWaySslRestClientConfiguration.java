/*
 * Client configuration for two-way SSL: it takes its base URL from the repository's normalized
 * location, presents the repository's client certificate, and allows insecure connections only if
 * the repository does.
 */
package com.selvovo.connector.atlassian.jira.authentication.chain.ssl;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClientConfiguration;

public class JiraTwoWaySslRestClientConfiguration extends RestClientConfiguration {

	public JiraTwoWaySslRestClientConfiguration(ArtifactRepository repository) {
		super(repository.getNormalizedLocation());
		// Each configuration gets its own provider, built with the constructor that sets only the
		// repository.
		setX509CertificateProvider(new JiraAuthenticationChainX509CertificateProviderInterceptor(repository));
		setAllowInsecureConnections(repository.isInsecureConnectionAllowed());
	}

}
