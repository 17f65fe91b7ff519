/*
 * Configures the REST client for a Jira repository. One GsonBuilder that serializes nulls and
 * carries the shared adapters feeds both the standard request serializer and the response
 * deserializer. The injected repository's authenticator ID then decides the cookie and
 * basic-authentication settings. OAuth 1 turns cookies off. Basic authentication, meaning the
 * chain SSL method or the connector's own ID, turns on preemptive basic authentication only when a
 * system property says true. The static builders are also used by the request processor factory
 * for entity serializers.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.gson.GsonBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.CookiePolicy;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.json.DynamicAttributesTypeAdapterFactory;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrOnPremiseCycleQueryResponse;

import javax.inject.Inject;

public class JiraRestClientConfigurator extends Configurator<RestClientConfiguration> {
	@Inject
	private ArtifactRepository artifactRepository;
	private final JiraRequestProcessorFactory requestProcessorFactory = new JiraRequestProcessorFactory();

	@Override
	public void configure(RestClientConfiguration configuration) {
		// The same builder instance is passed to both the request serializer and the response
		// deserializer.
		GsonBuilder gsonBuilder = createDefaultGsonBuilder();
		RequestProcessor standardRequestProcessor = requestProcessorFactory.createStandardRequestProcessor(
				new GsonSerializer(gsonBuilder), artifactRepository);
		configuration.setRequestProcessor(standardRequestProcessor);
		configuration.setResponseProcessor(new JiraResponseProcessor(new JiraGsonDeserializer(gsonBuilder)));
		if (isUsingOauthAuthentication()) {
			configuration.setCookiePolicy(CookiePolicy.DISABLED);
		}
		// Preemptive mode is considered only for the basic authenticator IDs. For OAuth or any
		// other ID the property is ignored.
		if (isUsingBasicAuthentication()) {
			if (isPreemptiveBasicAuthenticationEnabled()) {
				configuration.enablePreemptiveBasicAuthentication();
			}
		}
	}

	/**
	 * @return whether to enable preemptive basic authentication
	 */
	private boolean isPreemptiveBasicAuthenticationEnabled() {
		// Boolean.valueOf is true only for the text true in any letter case; an unset property
		// gives false.
		return Boolean.valueOf(System.getProperty("jira.enable.preemptive.basic.authentication"));
	}

	/**
	 * @return if the repo is using OAuth authentication
	 */
	private boolean isUsingOauthAuthentication() {
		return artifactRepository.getAuthenticationSettings().getAuthenticatorId()
				.equals(JiraAuthenticatorMethod.OAUTH_1.getId());
	}

	/**
	 * @return if the repo is using basic authentication
	 */
	private boolean isUsingBasicAuthentication() {
		// Two IDs count as basic authentication: the chain SSL method's ID and the literal
		// connector ID.
		return artifactRepository.getAuthenticationSettings().getAuthenticatorId()
				.equals(JiraAuthenticatorMethod.CHAIN_SSL.getId())
				|| artifactRepository.getAuthenticationSettings().getAuthenticatorId()
						.equals("com.selvovo.connector.atlassian.jira");
	}

	/**
	 * Provides a configured GsonBuilder that can be used to serialize Json with the same characteristics recognized by
	 * the JiraRestClientConfigurator.
	 * 
	 */
	public static GsonBuilder createDefaultGsonBuilder() {
		return configureGsonBuilder(new GsonBuilder().serializeNulls());
	}

	/**
	 * Provides a configured GsonBuilder for serializing entities; unlike the default one it does not serialize nulls.
	 * 
	 */
	static GsonBuilder createGsonBuilderForEntities() {
		return configureGsonBuilder(new GsonBuilder());
	}

	private static GsonBuilder configureGsonBuilder(final GsonBuilder gsonBuilder) {
		// Both builder variants get these settings, so entity and default Gson differ only in null
		// serialization.
		gsonBuilder.registerTypeAdapterFactory(new DynamicAttributesTypeAdapterFactory());
		gsonBuilder.registerTypeAdapter(ZephyrOnPremiseCycleQueryResponse.class,
				new ZephyrOnPremiseCycleQueryResponseDeserializer());
		// Dates use a four-digit year, milliseconds and a numeric zone offset such as +0100.
		gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		return gsonBuilder;
	}

}
