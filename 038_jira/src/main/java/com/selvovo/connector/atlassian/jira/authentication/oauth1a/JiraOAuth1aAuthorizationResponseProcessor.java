/*
 * Deserializes a plain-text response and rejects it unless the response reports success and its
 * body is non-empty. process is the entry point; it runs validateResponseForAuthorizationForm only
 * after the superclass has read the body.
 */
package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;

import java.io.Reader;
import java.text.MessageFormat;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Process the plain text response from the authorization request and validate that the response is successful and
 * has a payload for the OAuth approval form.
 */
class JiraOAuth1aAuthorizationResponseProcessor extends ResponseProcessor {

	JiraOAuth1aAuthorizationResponseProcessor() {
		super(new PlaintextDeserializer());
	}

	@SuppressWarnings("unchecked")
	@Override
	@Nullable
	public <T> T process(Class<T> payloadType, RestResponse<?> response, Reader reader) {
		// Only String payloads are accepted, because validation casts the deserialized payload to
		// String. Any other type fails with IllegalArgumentException before the reader is read.
		Preconditions.checkArgument(Objects.equals(String.class, payloadType));
		final T payload = super.process(payloadType, response, reader);
		validateResponseForAuthorizationForm((String) payload, response);
		return payload;
	}

	@VisibleForTesting
	void validateResponseForAuthorizationForm(@Nullable String payload, RestResponse<?> response) {
		
		// Status is checked before the body, so a failed response reports its response code even
		// when its body is also empty.
		if(!response.isSuccess()) {
			throw new ConnectorException(MessageFormat.format("Response is not successful for authorization.  Response={0}", response.getResponseCode()));
		}
		if (Strings.isNullOrEmpty(payload)) {
			throw new ConnectorException("Form payload does not contain OAuth approval mechanism.");
		}
	}
}
