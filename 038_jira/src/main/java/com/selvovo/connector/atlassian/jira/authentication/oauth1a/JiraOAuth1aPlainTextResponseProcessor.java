package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.data.PlaintextDeserializer;

/**
 * ResponseProcessor for plain text Jira OAuth 1.0a responses.
 *
 */
class JiraOAuth1aPlainTextResponseProcessor extends ResponseProcessor {

	/**
	 * Create a plain text response processor.
	 */
	public JiraOAuth1aPlainTextResponseProcessor() {
		// Only plain text deserialization; unlike the authorization processor, no success or
		// payload checks are made.
		super(new PlaintextDeserializer());
	}

}
