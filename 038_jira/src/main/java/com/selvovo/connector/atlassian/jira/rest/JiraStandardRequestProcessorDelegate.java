/*
 * Picks, on every request, the request processor that matches the authenticator configured in the
 * artifact repository and hands the request to it. process asks createRequestProcessor for a new
 * processor on each call, so a change to the authentication settings applies from the next request
 * without rebuilding this delegate.
 */
package com.selvovo.connector.atlassian.jira.rest;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.authentication.AuthenticationSettings;
import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.data.Serializer;
import com.selvovo.connector.atlassian.jira.authentication.JiraAuthenticatorMethod;

import java.util.Objects;
import java.util.Optional;

import org.eclipse.jdt.annotation.Nullable;

class JiraStandardRequestProcessorDelegate extends RequestProcessor {

	/**
	 * Source of the authentication settings read on each call, and also handed to the token-based
	 * processors.
	 */
	private final ArtifactRepository artifactRepository;

	JiraStandardRequestProcessorDelegate(Serializer serializer, ArtifactRepository artifactRepository) {
		super(serializer);
		this.artifactRepository = artifactRepository;
	}

	@Override
	public void process(RestRequest restRequest, @Nullable final Object requestPayload) {
		RequestProcessor requestProcessor = createRequestProcessor(getSerializer());
		requestProcessor.process(restRequest, requestPayload);
	}

	/**
	 * Maps the configured authenticator id to a processor: the email-plus-API-token and
	 * personal-access-token methods each get their own processor, while an id that getById does
	 * not recognise (empty Optional) or any other method falls back to a plain RequestProcessor.
	 */
	@VisibleForTesting
	RequestProcessor createRequestProcessor(Serializer serializer) {
		AuthenticationSettings authenticationSettings = artifactRepository.getAuthenticationSettings();
		Optional<JiraAuthenticatorMethod> authenticatorMethod = JiraAuthenticatorMethod
				.getById(authenticationSettings.getAuthenticatorId());
		final RequestProcessor returnValue;
		if (authenticatorMethod.isPresent()
				&& Objects.equals(authenticatorMethod.get(), JiraAuthenticatorMethod.CLOUD_EMAIL_API_TOKEN)) {
			returnValue = new JiraEmailAddressApiTokenRequestProcessor(serializer, artifactRepository);
		} else if (authenticatorMethod.isPresent()
				&& Objects.equals(authenticatorMethod.get(), JiraAuthenticatorMethod.PERSONAL_ACCESS_TOKEN)) {
			returnValue = new JiraPersonalAccessTokenRequestProcessor(serializer, artifactRepository);
		} else {
			returnValue = new RequestProcessor(serializer);

		}
		return returnValue;
	}

}
