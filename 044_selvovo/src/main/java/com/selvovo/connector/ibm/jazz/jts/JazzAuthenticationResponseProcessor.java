/*
 * Response processor for authentication requests. It steps aside for OAuth handshake responses and
 * turns HTTP 400 into a RetryOperationException. Everything else goes to the XML-deserializing
 * base processor.
 */
package com.selvovo.connector.ibm.jazz.jts;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.xml.XmlDeserializer;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;

import java.io.Reader;
import java.net.HttpURLConnection;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class JazzAuthenticationResponseProcessor extends ResponseProcessor {

    public JazzAuthenticationResponseProcessor() {
        super(new XmlDeserializer());
    }

    @Override
    public <T> @Nullable T process(Class<T> payloadType, RestResponse<?> response, Reader reader)
            throws ConnectorException {

        // Redirects, OAuth challenges and 200 "authrequired" replies carry no payload to parse, so
        // null is returned instead of deserializing.
        if (JazzOAuthAuthenticator.isAnOAuthProtocolResponse(response)) {
            // OAuth protocol responses are handled by the authenticator itself
            return null;
        }
        // A 400 is wrapped rather than thrown directly so that the failure is marked as retryable.
        if (response.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
            throw new RetryOperationException(new ConnectorException(MessageFormat.format(
                    "Bad request during authentication: {0}", response.getStatusPhrase())));
        }
        return super.process(payloadType, response, reader);
    }

}
