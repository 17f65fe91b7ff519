/*
 * Deserializes Rally responses and turns failures into connector exceptions. After the base
 * processor reads the payload, a new RallyErrorHandler checks any non-null result against the
 * request path. Exceptions from reading are rethrown, except non-temporary failures on successful
 * HTTP responses, which are wrapped for retry. HTML error pages are classified by their text into
 * transport, expired-authentication or retry exceptions, and HTML bodies never count as
 * successful.
 */
package com.selvovo.connector.rally.rest;

import com.google.common.base.Objects;
import com.selvovo.artifacts.exceptions.AuthenticationStateExpiredException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorTransportException;
import com.selvovo.artifacts.rest.ResponseProcessor;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.Deserializer;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;

import java.io.Reader;

import org.eclipse.jdt.annotation.Nullable;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RallyResponseProcessor extends ResponseProcessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(RallyResponseProcessor.class);

    public RallyResponseProcessor(Deserializer deserializer) {
        super(deserializer);
    }

    /**
     * Processes the response and validates a non-null payload for Rally errors. Non-temporary failures on successful
     * responses are retried.
     */
    @Nullable
    @Override
    public <T> T process(Class<T> payloadType, RestResponse<?> response, Reader reader) {
        T payload = null;
        try {
            payload = super.process(payloadType, response, reader);
        } catch (ConnectorException e) {
            // This helper always throws, so a failed read never reaches the validation below.
            handleSuccessfulResponseException(e, response);
        }

        if (payload != null) {
            new RallyErrorHandler().validate(payload, response.getRequestURI().getPath());
        }
        return payload;
    }

    @Override
    protected void handleRetryableHtmlErrorResponse(RestResponse<?> response, String html) {
        handleHtmlErrorResponse(response, html);
        super.handleRetryableHtmlErrorResponse(response, html);
    }

    /**
     * Branches are checked in order. Unavailability and the ORA-30006 text give transport
     * exceptions. A 500 page asking to log out and log in again, or a logging-out page, expires
     * the authentication state. Anything else is retried with the page title as its message.
     */
    protected void handleHtmlErrorResponse(RestResponse<?> response, String html) {
        if (html.contains("is temporarily unavailable")) {
            throw new ConnectorTransportException("Rally server reports that it is temporarily unavailable.");
        } else if (html.contains("ORA-30006")) {
            throw new ConnectorTransportException("Rally server timed-out.");
        } else if (Objects.equal(response.getResponseCode(), 500) && html.contains("logout from")
                && html.contains("and then login again.")) {
            throw new AuthenticationStateExpiredException("An unexpected error occurred. Suggest retry.");
        } else if (html.contains("Logging Out")) {
            throw new AuthenticationStateExpiredException("Rally user has been logged out. Suggest retry.");
        } else {
            String errorMessage = getErrorMessageFromHtmlTitle(html);
            throw new RetryOperationException(new ConnectorException(errorMessage));
        }
    }

    private void handleSuccessfulResponseException(ConnectorException e, RestResponse<?> response) {
        if (e.isTemporaryFailure()) {
            throw e;
        } else {
            // Here the failure is never temporary, so only the HTTP success flag decides between
            // retrying and rethrowing.
            if (response.isSuccess() && !e.isTemporaryFailure()) {
                throw new RetryOperationException(e);
            } else {
                throw e;
            }
        }
    }

    private String getErrorMessageFromHtmlTitle(String html) {
        String htmlTitle = getHtmlTitle(html);
        if (htmlTitle == null) {
            htmlTitle = "Unable to retrieve error message from the title of the HTML response.  Please check logs for details.";
        }
        return htmlTitle;
    }

    @Nullable
    private String getHtmlTitle(String html) {
        try {
            Document doc = Jsoup.parse(html);
            // A page without a title makes first() return null. The exception that follows, like
            // any parse failure, is logged with the HTML and yields null.
            return doc.select("title").first().text();
        } catch (Exception e) {
            LOGGER.debug("HTML content received: {}", html);
        }
        return null;
    }

    protected boolean isSuccessful(RestResponse<?> response) {
        // A 2xx response whose body is HTML is treated as a failure.
        return response.isSuccess() && !isHtmlResponse(response);
    }
}
