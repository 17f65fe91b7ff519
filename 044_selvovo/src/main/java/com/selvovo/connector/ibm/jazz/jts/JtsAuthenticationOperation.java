/*
 * Authenticates a repository against a JTS server, then records two paths read from its root
 * services. authenticate first runs the JTS form login with the injected client and repository.
 * setAuthenticationState then fetches the root services and adds the service-provider path and the
 * users base path as authentication-state entries. Subclasses supply the service-provider
 * namespace and may override both path hooks.
 */
package com.selvovo.connector.ibm.jazz.jts;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcRootServices;
import com.selvovo.connector.ibm.jazz.oslc.operation.OslcRootServicesRetriever;

import javax.inject.Inject;

/**
 * Should be implemented for each specific service which uses jts
 */
public abstract class JtsAuthenticationOperation extends AuthenticationOperation {

	@Inject
	ArtifactRepository repository;

	@Inject
	RestClient client;

	@Blocking
	protected void authenticate() throws AuthenticationFailedException {
		JtsOAuthAuthenticator authenticator = createJtsAuthenticator();
		// A null authentication path, which is the default here, makes the authenticator start
		// from the repository location instead.
		authenticator.authenticate(repository, getAuthenticationPath(repository));
		// record the service provider and users base paths from the root services
		setAuthenticationState();
	}

	protected void setAuthenticationState() {
		OslcRootServices rootServices = createRootServiceRetriever().getRootServices(getRootServicesPath(repository));
		String contextRootBasePath = rootServices.getServiceProvidersPath(repository.getLocation(),
				getServiceProviderNamespace());
		String usersBasePath = rootServices.getUsersBasePath();

		// The service-provider entry is keyed by a short name, while the users entry below is
		// keyed by a namespace URI.
		addAuthenticationState("serviceProviderUri", contextRootBasePath);
		addAuthenticationState("http://jazz.net/xmlns/prod/jazz/jfs/1.0/users", usersBasePath);
	}

	/**
	 * These are package-private factories, so code in the same package can substitute the
	 * collaborators by overriding them.
	 */
	OslcRootServicesRetriever createRootServiceRetriever() {
		return new OslcRootServicesRetriever(client, repository);
	}

	JtsOAuthAuthenticator createJtsAuthenticator() {
		return new JtsOAuthAuthenticator(client);
	}

	/**
	 * Selects which service-provider path the root services report for the repository location.
	 */
	abstract protected String getServiceProviderNamespace();

	protected String getRootServicesPath(ArtifactRepository repository) {
		return null;
	}

	protected String getAuthenticationPath(ArtifactRepository repository) {
		return null;
	}
}
