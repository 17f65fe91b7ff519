package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.data.FormEntitySerializer;

/**
 * Factory class used for {@link RestClient} objects using a specific {@link RestClientConfiguration}
 *
 */
class JiraOAuth1aRestClientFactory {

	/**
	 * Supplies the per-repository base configuration that every client built here starts from.
	 */
	private final RestClientFactory restClientFactory;

	/**
	 * Creates a {@link JiraOAuth1aRestClientFactory}
	 * 
	 * @param restClientFactory {@link RestClientFactory}
	 */
	public JiraOAuth1aRestClientFactory(RestClientFactory restClientFactory) {
		super();
		this.restClientFactory = restClientFactory;
	}

	/**
	 * Retrieves a {@link RestClient} to perform a request for a temporary oauth token, that is a first step of the JIRA
	 * OAuth1a athentication process.
	 * 
	 * @param repository {@link ArtifactRepository}
	 * @return {@link RestClient}
	 */
	RestClient forTemporaryTokenRequest(ArtifactRepository repository) {
		// Token responses are read as plain text, and preemptive basic authentication is switched
		// on, but no credentials are set for this client.
		RestClientConfiguration configuration = createConfiguration(repository,
				new JiraOAuth1aPlainTextResponseProcessor());
		configuration.enablePreemptiveBasicAuthentication();
		return restClientFactory.newRestClient(configuration);

	}

	/**
	 * Retrieves a {@link RestClient} to perform a request for a permanent access token to JIRA server based on a
	 * temporary oauth token received in a previous step of oauth authentication process.
	 * 
	 * @param repository {@link ArtifactRepository}
	 * @return {@link RestClient}
	 */
	RestClient forAccessTokenRequest(ArtifactRepository repository) {
		// Unlike the other clients, this one neither enables preemptive basic authentication nor
		// sets credentials.
		RestClientConfiguration configuration = createConfiguration(repository,
				new JiraOAuth1aPlainTextResponseProcessor());

		return restClientFactory.newRestClient(configuration);
	}

	/**
	 * Retrieves a {@link RestClient} to perform a basic authorization request redirecting to a JIRA authorization form
	 * and a subsequent request to confirm access with the provided credentials.
	 * 
	 * @param repository {@link ArtifactRepository}
	 * @return {@link RestClient}
	 */
	RestClient forFormAccessAndValidation(ArtifactRepository repository) {
		// Only this client uses the authorization response processor. The others read plain text.
		RestClientConfiguration configuration = createConfiguration(repository,
				new JiraOAuth1aAuthorizationResponseProcessor());
		configuration.enablePreemptiveBasicAuthentication();
		// Credentials are read from the repository settings each time a client is built, so
		// changed settings reach the next client.
		setBasicAuthenticationSettings(repository, configuration);
		return restClientFactory.newRestClient(configuration);
	}

	/**
	 * Retrieves a {@link RestClient} using basic authorization with the provided credentials and a plain text response
	 * processor, to submit the JIRA authorization form.
	 * 
	 * @param repository {@link ArtifactRepository}
	 * @return {@link RestClient}
	 */
	RestClient forFormSubmission(ArtifactRepository repository) {
		RestClientConfiguration configuration = createConfiguration(repository,
				new JiraOAuth1aPlainTextResponseProcessor());
		configuration.enablePreemptiveBasicAuthentication();
		setBasicAuthenticationSettings(repository, configuration);
		return restClientFactory.newRestClient(configuration);
	}

	/**
	 * Every client serializes request bodies as form entities. Only the response processor differs
	 * between them.
	 */
	private RestClientConfiguration createConfiguration(ArtifactRepository repository,
			ResponseProcessor responseProcessor) {
		return restClientFactory.newClientConfiguration(repository)
				.setRequestProcessor(new RequestProcessor(new FormEntitySerializer()))
				.setResponseProcessor(responseProcessor);
	}

	private void setBasicAuthenticationSettings(ArtifactRepository repository, RestClientConfiguration configuration) {
		AuthenticationSettings authSettings = repository.getAuthenticationSettings();
		// Both attributes are read as String, so a value of any other type fails here with a
		// ClassCastException.
		String basicAuthUserName = authSettings
				.getAttributeChecked(JiraOAuth1aAuthenticationSchema.AUTHORIZATION_USER_ID);
		String basicAuthPassword = authSettings
				.getAttributeChecked(JiraOAuth1aAuthenticationSchema.AUTHORIZATION_PASSWORD);
		configuration.setBasicAuthUsername(basicAuthUserName);
		configuration.setBasicAuthPassword(basicAuthPassword);
	}

}
