/*
 * Authenticates requests with a bearer personal access token, read from the repository's
 * authentication settings on each process call. The payload is ignored and no delegate is called,
 * so the Authorization header is the only change made to the request.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;
import com.selvovo.connector.atlassian.jira.authentication.personal.access.token.JiraPersonalAccessTokenAuthenticationSchema;

import org.eclipse.jdt.annotation.Nullable;

class JiraPersonalAccessTokenRequestProcessor extends RequestProcessor {
	private final ArtifactRepository artifactRepository;

	JiraPersonalAccessTokenRequestProcessor(Serializer serializer, ArtifactRepository artifactRepository) {
		super(serializer);
		this.artifactRepository = artifactRepository;
	}

	@Override
	public void process(RestRequest restRequest, @Nullable Object requestPayload) {
		updateRequestWithPersonalAccessTokenAuthentication(restRequest);
	}

	private void updateRequestWithPersonalAccessTokenAuthentication(RestRequest restRequest) {
		AuthenticationSettings authenticationSettings = artifactRepository.getAuthenticationSettings();
		String patToken = authenticationSettings.getAttributeChecked(JiraPersonalAccessTokenAuthenticationSchema.PERSONAL_ACCESS_TOKEN);
		// The value is Bearer, one space, then the stored token without any encoding; a token abc
		// gives Bearer abc.
		restRequest.httpHeader("Authorization", "Bearer " + patToken);
	}
}
