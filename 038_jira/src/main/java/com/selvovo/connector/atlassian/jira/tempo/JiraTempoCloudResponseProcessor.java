/*
 * Maps failed Tempo API responses to connector exceptions. An HTTP 401 becomes a dedicated
 * authentication failure that asks for a valid token, and every other unsuccessful response keeps
 * the base class's exception.
 */
package com.selvovo.connector.atlassian.jira.tempo;

import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.Reader;

public class JiraTempoCloudResponseProcessor extends ResponseProcessor {

    public JiraTempoCloudResponseProcessor(Deserializer deserializer) {
        super(deserializer);
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        // Only 401 is handled here. A 403 or 500, for example, falls through to the base class and
        // gets its generic exception.
        if (response.getResponseCode() == 401) {
            return new AuthenticationFailedException(
                    "Could not authenticate against Tempo API. Please ensure you've provided a valid Tempo API Token");
        }
        return super.createUnsuccessfulException(response, reader);
    }
}
