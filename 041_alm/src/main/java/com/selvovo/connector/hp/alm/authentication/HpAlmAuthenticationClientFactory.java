/*
 * Builds the REST client used for API key login from the repository's standard client
 * configuration, but with a Gson request serializer and a plaintext response deserializer. As a
 * result, the credential map goes out as JSON and the login reply body is read as text. Each call
 * to createApiKeyRestClient creates a new client.
 */
package com.selvovo.connector.hp.alm.authentication;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;
import com.selvovo.artifacts.rest.json.GsonSerializer;

import javax.inject.Inject;

public class HpAlmAuthenticationClientFactory {

	@Inject
	private RestClientFactory restClientFactory;

	@Inject
	private ArtifactRepository repository;

	@Inject
	HpAlmAuthenticationClientFactory() {
	}

	public RestClient createApiKeyRestClient() {
		return restClientFactory.newRestClient(createApiKeyRestClientConfiguration());
	}

	private RestClientConfiguration createApiKeyRestClientConfiguration() {
		return restClientFactory.newClientConfiguration(repository)
				.setRequestProcessor(new RequestProcessor(new GsonSerializer(new GsonBuilder())))
				.setResponseProcessor(new ResponseProcessor(new PlaintextDeserializer()));
	}
}
