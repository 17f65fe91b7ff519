/*
 * Logs the request line before each call, and the response code, status phrase and request line
 * after it, at TRACE level. Both hooks first call isInterceptEnabled. That method and trace are
 * package-visible, so code in this package can override them.
 */
package com.selvovo.internal.artifacts.rest;

import com.selvovo.artifacts.rest.RestCallInterceptor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.rest.RestResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link RestCallInterceptor} that log requests and responses at TRACE level with the slf4j Logger.
 * 
 */
public class TraceRestCallInterceptor extends RestCallInterceptor {

    private final Logger logger = LoggerFactory.getLogger(TraceRestCallInterceptor.class);

    @Override
    public void interceptResponse(RestRequest request, RestResponse<?> response) {
        // Checking first skips building the varargs array when TRACE is off.
        if (isInterceptEnabled()) {
            trace("Response: {} {} on request {}", response.getResponseCode(), response.getStatusPhrase(), request
                    .getRequestLine());
        }
    }

    @Override
    public void interceptRequest(RestRequest request) {
        if (isInterceptEnabled()) {
            trace("Request: {}", request.getRequestLine());
        }
    }

    boolean isInterceptEnabled() {
        return logger.isTraceEnabled();
    }

    void trace(String message, Object... arguments) {
        logger.trace(message, arguments);
    }
}
