/*
 * Deserializes REST payloads as XML, except that responses belonging to the JTS login exchange
 * yield null instead of being parsed.
 */
package com.selvovo.connector.ibm.jazz.jts;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;

import java.io.Reader;

import org.eclipse.jdt.annotation.Nullable;

public class JtsAuthenticationResponseProcessor extends ResponseProcessor {

	public JtsAuthenticationResponseProcessor() {
		super(new XmlDeserializer());
	}

	@SuppressWarnings("null")
	@Override
	@Nullable
	public <T> T process(Class<T> payloadType, RestResponse<?> response, Reader rawPayloadReader)
			throws ConnectorException {
		// Redirects, authentication challenges and credential requests do not carry the requested
		// resource, so callers get null for them.
		if (JtsOAuthAuthenticator.isAnOAuthProtocolResponse(response)) {
			// omit payload processing for OAuth protocol responses
			return null;
		}

		return super.process(payloadType, response, rawPayloadReader);
	}
}
