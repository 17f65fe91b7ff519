/*
 * Carries a raw Apache HttpResponse together with a DefaultRestResponse of the same type
 * parameter, so both can be passed around as one value. Both fields are final and set only by the
 * constructor.
 */
package com.selvovo.internal.artifacts.rest;

import org.apache.http.HttpResponse;

class ResponseContainer<T> {
    private final HttpResponse httpResponse;
    private final DefaultRestResponse<T> restResponse;

    public ResponseContainer(HttpResponse httpResponse, DefaultRestResponse<T> restResponse) {
        this.httpResponse = httpResponse;
        this.restResponse = restResponse;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }

    public DefaultRestResponse<T> getRestResponse() {
        return restResponse;
    }

}
