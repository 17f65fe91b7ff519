/*
 * Holds the result of one HTTP exchange: the request URI and method captured at construction, the
 * raw HttpResponse for the status and headers, and a payload that the request side sets after
 * reading the body. Because the URI is captured when the response is built, a response created
 * after a redirect reports the redirect target.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.HttpMethod;
import com.selvovo.artifacts.rest.RestResponse;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class DefaultRestResponse<T> extends RestResponse<T> {

	private final HttpResponse response;

	@Nullable
	private T payload;
	/**
	 * Void.class marks a response that has no typed payload, and getPayload refuses such
	 * responses.
	 */
	private final Class<T> expectedPayloadType;

	@Nullable
	private final Object requestPayload;
	private final URI requestUri;
	private final HttpMethod requestMethod;

	/**
	 * The URI and method are read from the request right away, so later changes to the shared
	 * request base do not affect this response.
	 */
	public DefaultRestResponse(HttpRequestBase request, @Nullable Object requestPayload, HttpResponse response,
			Class<T> payloadType) {
		this.requestUri = request.getURI();
		this.requestMethod = HttpMethod.valueOf(request.getMethod());
		this.response = response;
		this.expectedPayloadType = payloadType;
		this.requestPayload = requestPayload;
	}

	@Override
	public URI getRequestURI() {
		return requestUri;
	}

	@Override
	public HttpMethod getRequestMethod() {
		return requestMethod;
	}

	@Override
	@Nullable
	public Object getRequestPayload() {
		return requestPayload;
	}

	@Override
	public int getResponseCode() {
		return response.getStatusLine().getStatusCode();
	}

	@NonNull
	@Override
	public T getPayload() {
		// The Void check comes first, so Void responses fail with ConnectorException. A null
		// payload, from a response with no entity or one that was streamed, fails with
		// IllegalStateException instead.
		if (expectedPayloadType == Void.class) {
			throw new ConnectorException("Unable to acquire payload for Void response");
		}
		Preconditions.checkState(payload != null, "Payload unavailable.");
		return Preconditions.checkNotNull(payload);
	}

	@Override
	public Class<T> getExpectedPayloadType() {
		return expectedPayloadType;
	}

	public void setPayload(@Nullable T payload) {
		this.payload = payload;
	}

	@Override
	public String getStatusPhrase() {
		return response.getStatusLine().getReasonPhrase();
	}

	@Override
	@Nullable
	public String getHeader(String name) {
		Preconditions.checkNotNull(name, "Header name must not be null.");
		// The outcome depends on the count: no headers gives null and one header gives its value.
		// Two or more, such as two Set-Cookie headers, throw IllegalStateException, so use
		// getHeaders for headers that may repeat.
		Header[] headers = response.getHeaders(name);
		if (headers.length == 0) {
			return null;
		}

		if (headers.length == 1) {
			return headers[0].getValue();
		}

		throw new IllegalStateException(MessageFormat.format("Found multiple \"{0}\" headers, only one expected.", name));
	}

	@Override
	public String getHeaderChecked(String name) {
		// Differs from getHeader only when the header is missing, which throws
		// IllegalArgumentException instead of returning null.
		String value = getHeader(name);
		if (value != null) {
			return value;
		}
		throw new IllegalArgumentException(MessageFormat.format("Header \"{0}\" was not present on response.", name));
	}

	@Override
	public List<String> getHeaders(String name) {
		Preconditions.checkNotNull(name, "Header name must not be null.");
		// Returns every value in response order, or an empty immutable list when the header is
		// missing.
		Header[] headers = response.getHeaders(name);
		List<String> headerValues = new ArrayList<>();
		for (Header header : headers) {
			headerValues.add(header.getValue());
		}
		return ImmutableList.copyOf(headerValues);
	}

}
