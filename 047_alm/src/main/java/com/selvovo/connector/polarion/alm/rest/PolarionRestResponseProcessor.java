/*
 * Turns unsuccessful REST replies into connector exceptions, mapping a 404 on an attachment
 * request to AttachmentNotFoundException and passing every other failure to the base processor.
 */
package com.selvovo.connector.polarion.alm.rest;

import com.selvovo.artifacts.exceptions.AttachmentNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.Reader;

public class PolarionRestResponseProcessor extends ResponseProcessor {

    public PolarionRestResponseProcessor(Deserializer deserializer) {
        super(deserializer);
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        // Both checks must hold: a 404 on a path like /x/attachment/y gives
        // AttachmentNotFoundException, while a 404 elsewhere or a 500 on an attachment path falls
        // through to the base handling.
        if (isResponseCodeNotFound(response) && isRetrieveAttachment(response)) {
            return new AttachmentNotFoundException();
        }

        return super.createUnsuccessfulException(response, reader);
    }

    private boolean isResponseCodeNotFound(RestResponse<?> response) {
        return response.getResponseCode() == 404;
    }

    private boolean isRetrieveAttachment(RestResponse<?> response) {
        // Plain substring match on the request path, so any segment that merely contains
        // "attachment" also counts.
        return response.getRequestURI().getPath().contains("attachment");
    }

}
