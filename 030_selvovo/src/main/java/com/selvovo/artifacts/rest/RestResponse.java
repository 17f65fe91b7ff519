package com.selvovo.artifacts.rest;

import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a rest response
 */
public abstract class RestResponse<T> {
    public abstract URI getRequestURI();

    public abstract HttpMethod getRequestMethod();

    public abstract int getResponseCode();

    public abstract String getStatusPhrase();

    /**
     * Success is the range 200 to 299: 200 and 204 pass, while 1xx, 3xx redirects, 4xx and 5xx
     * fail. For example, 299 is true and 300 is false.
     */
    public boolean isSuccess() {
        int responseCode = getResponseCode();
        return responseCode >= HttpURLConnection.HTTP_OK && responseCode < HttpURLConnection.HTTP_MULT_CHOICE;
    }

    /**
     * For doHead the type is Void, so no payload is expected.
     */
    public abstract T getPayload();

    public abstract Class<T> getExpectedPayloadType();

    public abstract @Nullable Object getRequestPayload();

    /**
     * Returns the response header with the given name. Returns <code>null</code> if the response does not have the
     * requested header.
     * 
     * @param headerName
     *            The name of the header to read.
     * @return The value of the response header with the given name, or <code>null</code> if the response does not
     *         have the requested header.
     */
    public abstract @Nullable String getHeader(String headerName);

    /**
     * Returns the response header with the given name. Throws an <code>IllegalArgumentException</code> if the
     * response does not have the requested header.
     * 
     * @param name
     *            The name of the header to read.
     * @return The value of the response header with the given name.
     */
    public abstract String getHeaderChecked(String name);

    /**
     * Returns the response headers with the given name.
     * 
     * @param name
     *            The name of the header to read.
     * 
     * @return A list containing all headers for the given name. This can be an empty list, in case of no headers for
     *         the given name.
     */
    public abstract List<String> getHeaders(String name);
}
