package com.selvovo.connector.microsoft.tfs.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.rest.json.GsonDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.microsoft.tfs.TfsRepositoryLocationParser;
import com.selvovo.connector.microsoft.tfs.TfsRepositorySchema;
import com.selvovo.connector.microsoft.tfs.connection.TfsQualifiedUserGenerator;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticationSchema;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticator;

import javax.inject.Inject;

/**
 * Sets authentication and the JSON request and response processors on a REST client configuration
 * for one repository.
 */
public class TfsRestClientConfigurator extends Configurator<RestClientConfiguration> {

	/**
	 * Filled by injection when the no-arg constructor is used. configure reads it, so it must be
	 * set first.
	 */
	@Inject
	private ArtifactRepository repository;

	public TfsRestClientConfigurator(ArtifactRepository repository) {
		this.repository = repository;
	}

	public TfsRestClientConfigurator() {
		// jsr 330 support
	}

	@Override
	public void configure(RestClientConfiguration configuration) {
		configureAuthentication(configuration);
		configureProcessors(configuration);
	}

	/**
	 * Configure the appropriate authentication method based on the specified repository's settings.
	 */
	private void configureAuthentication(RestClientConfiguration configuration) {
		// A personal access token takes priority over username and password.
		if (TfsPersonalAccessTokenAuthenticator.isPersonalAccessTokenAuthentication(this.repository)) {
			configurePersonalAccessTokenAuthentication(configuration);
		} else {
			configureUsernamePasswordAuthentication(configuration);
		}
	}

	/**
	 * Configure Basic Authentication with the specified repository's configured Personal Access Token (authToken).
	 */
	private void configurePersonalAccessTokenAuthentication(RestClientConfiguration configuration) {
		String authToken = repository.getAuthenticationSettings().getAttributeChecked(
				TfsPersonalAccessTokenAuthenticationSchema.AUTH_TOKEN);
		// The token is sent as the Basic password with an empty username, preemptively and with
		// NTLM off.
		configuration.setNtlmEnabled(false);
		configuration.setBasicAuthUsername("");
		configuration.setBasicAuthPassword(authToken);
		configuration.enablePreemptiveBasicAuthentication();
	}

	/**
	 * Configure the appropriate Basic Authentication method based on the specified repository's settings.
	 */
	private void configureUsernamePasswordAuthentication(RestClientConfiguration configuration) {
		if (TfsRepositoryLocationParser.isOnDemand(repository)) {
			configureUsernamePasswordAuthenticationForOnDemand(configuration);
		} else {
			configureUsernamePasswordAuthenticationForOnPremise(configuration);
		}
	}

	/**
	 * Configure Basic Authentication with the specified repository's configured username and password.
	 */
	private void configureUsernamePasswordAuthenticationForOnDemand(RestClientConfiguration configuration) {
		configuration.setNtlmEnabled(false);
		// getAttributeChecked is used for both values, so both must be configured.
		configuration.setBasicAuthUsername(repository.getAttributeChecked(TfsRepositorySchema.USERNAME));
		configuration.setBasicAuthPassword(repository.getAttributeChecked(TfsRepositorySchema.PASSWORD));
		configuration.enablePreemptiveBasicAuthentication();
	}

	/**
	 * Configure username/password authentication for the specified repository's configured username and password,
	 * generating the appropriate User Account Name based on the repository's configuration, and then configure NTLM
	 * and/or Basic Authentication based on the repository's configuration.
	 */
	private void configureUsernamePasswordAuthenticationForOnPremise(RestClientConfiguration configuration) {
		// With NTLM on, preemptive Basic is not enabled. The qualified username and password below
		// are set in both cases.
		if (isNtlmEnabled()) {
			configuration.setNtlmEnabled(true);
		} else {
			configuration.setNtlmEnabled(false);
			configuration.enablePreemptiveBasicAuthentication();
		}

		configuration.setBasicAuthUsername(TfsQualifiedUserGenerator.getQualifiedUsername(repository));
		configuration.setBasicAuthPassword(repository.getAttributeChecked(TfsRepositorySchema.PASSWORD));
	}

	/**
	 * Check the NTLM authentication enabled attribute of the specified repository.
	 * 
	 * @return true, if the attribute is set to true; false otherwise.
	 */
	private boolean isNtlmEnabled() {
		Boolean ntlmEnabled = repository.getAttribute(TfsRepositorySchema.ENABLE_NTLM_AUTHENTICATION);
		// A missing attribute counts as false.
		return ntlmEnabled == null ? false : ntlmEnabled;
	}

	private void configureProcessors(RestClientConfiguration configuration) {
		// One builder serves both the serializer and the deserializer, so requests and responses
		// use the same adapters. serializeNulls writes null fields instead of omitting them.
		GsonBuilder builder = new GsonBuilder().serializeNulls()
				.registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());
		// This processor sends plain application/json.
		configuration.setRequestProcessor(new TfsTestItemRequestProcessor(new GsonSerializer(builder)));
		configuration.setResponseProcessor(new TfsResponseProcessor(new GsonDeserializer(builder)));
	}
}
