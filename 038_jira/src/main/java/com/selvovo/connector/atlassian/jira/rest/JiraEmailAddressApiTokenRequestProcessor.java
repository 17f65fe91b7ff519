/*
 * Authenticates each request with HTTP Basic credentials built from the repository's email address
 * and API token. It also sends x-atlassian-force-account-id set to true. The payload is ignored
 * and no delegate is called.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;
import com.selvovo.connector.atlassian.jira.authentication.apitoken.JiraEmailAddressApiTokenAuthenticationSchema;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Base64;

import org.eclipse.jdt.annotation.Nullable;

class JiraEmailAddressApiTokenRequestProcessor extends RequestProcessor {
	private final ArtifactRepository artifactRepository;

	JiraEmailAddressApiTokenRequestProcessor(Serializer serializer, ArtifactRepository artifactRepository) {
		super(serializer);
		this.artifactRepository = artifactRepository;
	}

	@Override
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {
		updateRequestForEmailApiTokenAuthentication(restRequest);
		restRequest.httpHeader("x-atlassian-force-account-id", "true");
	}

	private void updateRequestForEmailApiTokenAuthentication(RestRequest restRequest) {
		AuthenticationSettings authenticationSettings = artifactRepository.getAuthenticationSettings();
		String email = authenticationSettings.getAttributeChecked(JiraEmailAddressApiTokenAuthenticationSchema.EMAIL);
		String apiToken = authenticationSettings.getAttributeChecked(JiraEmailAddressApiTokenAuthenticationSchema.API_TOKEN);
		// The two values are joined with a colon, so user and abc give user:abc.
		String unencodedBasicAuthValue = MessageFormat.format("{0}:{1}", email, apiToken);
		// The pair is encoded as UTF-8 bytes and then Base64, so user:abc becomes dXNlcjphYmM= in
		// the header after the word Basic and a space.
		String encodedBasicAuthValue = Base64.getEncoder().encodeToString(unencodedBasicAuthValue.getBytes(StandardCharsets.UTF_8));
		restRequest.httpHeader("Authorization", "Basic " + encodedBasicAuthValue);
	}
}
