/*
 * Obtains an XRay cloud token and stores it as authentication state under
 * X_RAY_CLOUD_TOKEN_STATE_KEY. authenticate builds a REST client aimed at the XRay cloud endpoint,
 * with Gson request serialization and the XRay response processor, then calls
 * performSharedXRayCloudAuthentication. That method is public and static, so it works with any
 * client and state callback. Nothing is requested unless the repository schema has both XRay
 * client fields and both are filled in.
 */
package com.selvovo.connector.atlassian.jira.authentication;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.spi.PerformAuthentication;
import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestClientConfiguration;
import com.selvovo.artifacts.rest.RestClientFactory;
import com.selvovo.artifacts.rest.json.GsonSerializer;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateKey;
import com.selvovo.connector.atlassian.jira.rest.JiraRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.schema.JiraRepositorySchema;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudResponseProcessor;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudRestClient;

import javax.inject.Inject;

public class JiraSharedPerformAuthentication extends PerformAuthentication {

	public static final AuthenticationStateKey<String> X_RAY_CLOUD_TOKEN_STATE_KEY = AuthenticationStateKey
			.createStringKey("xRayCloudToken");

	@Inject
	private RestClientFactory restClientFactory;

	@Override
	protected void authenticate(ArtifactRepository artifactRepository) throws AuthenticationFailedException {
		performSharedXRayCloudAuthentication(
				restClientFactory.newRestClient(createConfiguration(artifactRepository)),
				artifactRepository, (k, v) -> {
					addAuthenticationState(k, v);
				});
	}

	public static void performSharedXRayCloudAuthentication(RestClient client,
			ArtifactRepository artifactRepository,
			JiraSharedPerformAuthentication.addAuthenticationStateMethod addAuthenticationState) {
		if (xRayCredentialsProvided(artifactRepository)) {
			String xRayToken = XRayCloudRestClient.generateXrayCloudAuthToken(client,
					artifactRepository);
			// A null token leaves the state unset; this method raises no error for it.
			if (xRayToken != null) {
				addAuthenticationState.add(X_RAY_CLOUD_TOKEN_STATE_KEY, xRayToken);
			}
		}
	}

	public static boolean xRayCredentialsProvided(ArtifactRepository artifactRepository) {
		// Schema presence of both fields is checked first, and the && chain stops when either is
		// absent, so isAttributeEmpty is only reached for fields the schema has; an ID with an
		// empty secret gives false.
		boolean hasXrayFields = artifactRepository.getSchema().hasField(JiraRepositorySchema.XRAY_CLOUD_CLIENT_ID)
				&& artifactRepository.getSchema().hasField(JiraRepositorySchema.XRAY_CLOUD_CLIENT_SECRET);
		return hasXrayFields
				&& !artifactRepository
						.isAttributeEmpty(JiraRepositorySchema.XRAY_CLOUD_CLIENT_ID)
				&& !artifactRepository.isAttributeEmpty(
						JiraRepositorySchema.XRAY_CLOUD_CLIENT_SECRET);
	}

	private RestClientConfiguration createConfiguration(ArtifactRepository artifactRepository) {
		return restClientFactory.newClientConfiguration(artifactRepository)
				.setRequestProcessor(
						new RequestProcessor(
								new GsonSerializer(
										JiraRestClientConfigurator.createDefaultGsonBuilder())))
				.setResponseProcessor(new XRayCloudResponseProcessor())
				.setBasePath(XRayCloudRestClient.getXrayCloudRestEndpoint());
	}

	/**
	 * Callback receiving the key and token to record; authenticate passes a lambda over
	 * addAuthenticationState.
	 */
	public static interface addAuthenticationStateMethod {
		public void add(AuthenticationStateKey<String> token, String val);
	}
}
