/*
 * Defines a request built by RestClient.createRequest: method, URI, headers and cookies, with the
 * body supplied only when it is executed. The execute overloads send the request with or without a
 * payload and return a typed RestResponse, while the two stream methods deliver the response body
 * into a ContentSink.
 */
package com.selvovo.artifacts.rest;

import com.selvovo.artifacts.io.ContentSink;

import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a REST request, that is, all the information that makes up the request except for the payload.
 */
public abstract class RestRequest {

    public abstract <T> RestResponse<T> execute(Class<T> responsePayloadType, Object payload);

    public abstract <T> RestResponse<T> execute(Class<T> payloadType);

    public abstract void executeStreamInto(ContentSink sink);

    public abstract void executeIntoStream(ContentSink sink, Object payload);

    public abstract URI getURI();

    public abstract void setURI(URI uri);

    /**
     * Returns a RestRequest, so it can be chained with httpHeader before execute is called.
     */
    public abstract RestRequest ignoreRedirects();

    public abstract RestRequest httpHeader(String headerName, String headerValue);

    public abstract List<String> getCookieNames();

    public abstract @Nullable String getCookieValue(String cookieName);

    public abstract void addCookie(HttpCookie cookie);

    public abstract String getRequestLine();

    public abstract HttpMethod getMethod();
}
