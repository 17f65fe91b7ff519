/*
 * Response handling for ALM: an HTML body on a non-attachment request counts as a failure even
 * when the status is successful. Every failed response goes through the ALM error handler before
 * the base exception is built.
 */
package com.selvovo.connector.hp.alm;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;

import java.io.Reader;

public class HpAlmResponseProcessor extends ResponseProcessor {

    public HpAlmResponseProcessor(Deserializer deserializer) {
        super(deserializer);
    }

    @Override
    protected ConnectorException createUnsuccessfulException(RestResponse<?> response, Reader reader) {
        // Give the error handler an opportunity to process the response before the default exception is created.
        HpAlmErrorHandler errorHandler = new HpAlmErrorHandler(response);
        // The same reader is then passed on to the base class.
        errorHandler.handle(reader);
        return super.createUnsuccessfulException(response, reader);
    }

    @Override
    protected boolean isSuccessful(RestResponse<?> response) {
        // For example, a 200 response carrying an HTML page instead of XML is reported as
        // unsuccessful.
        return super.isSuccessful(response) && !isHtmlContent(response);
    }

    private boolean isHtmlContent(RestResponse<?> response) {
        // attachment retrievals are never treated as HTML content
        final boolean isAttachment = response.getRequestURI().getPath()
                .matches(".*/projects/.*/attachments/[^/]+$");
        return isHtmlResponse(response) && !isAttachment;
    }
}
