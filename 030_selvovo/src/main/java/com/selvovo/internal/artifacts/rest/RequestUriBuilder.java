/*
 * Joins a fixed base URI and base path with a per-call resource to form a URI. An absolute
 * resource is used as it is. A query or fragment string is appended directly after the part before
 * it, without a slash. Otherwise the non-empty parts are joined with single slashes, keeping a
 * trailing slash when the base path or the resource supplied one. Malformed input surfaces as
 * ConnectorException from toUri.
 */
package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class RequestUriBuilder {

	private final String baseUri;
	private final String basePath;

	public RequestUriBuilder(String baseUri, String basePath) {
		this.baseUri = baseUri;
		this.basePath = basePath;
	}

	/**
	 * Build a URI for a given request resource
	 * 
	 * @param requestResource
	 *            A resource identified by user, may be <code>null</code>
	 * @return A new URI
	 */
	public URI build(@Nullable String requestResource) {
		if (isAbsolute(requestResource)) {
			return toUri(Preconditions.checkNotNull(requestResource));
		}

		// basePath must not be null, because isEmpty is called on it. When both basePath and the
		// resource are empty, the base URI is returned exactly as given, trailing slash included.
		if (basePath.isEmpty() && (requestResource == null || requestResource.isEmpty())) {
			return toUri(baseUri);
		} else if (isQueryOrFragment(basePath)) {
			return toUri(normalize(baseUri).get(0) + basePath + (requestResource == null ? "" : requestResource));
		} else if (isQueryOrFragment(requestResource)) {
			return toUri(Joiner.on("/").join(normalize(baseUri, basePath)) + requestResource);
		} else {
			return buildFromPath(requestResource);
		}
	}

	private URI buildFromPath(@Nullable String requestResource) {
		if ((requestResource == null || requestResource.isEmpty()) && basePath.endsWith("/")) {
			return toUri(Joiner.on("/").join(normalize(baseUri, basePath)) + "/");
		} else if (requestResource != null && requestResource.endsWith("/"))
			return toUri(Joiner.on("/").join(normalize(baseUri, basePath, requestResource)) + "/");
		else {
			return toUri(Joiner.on("/").join(normalize(baseUri, basePath, requestResource)));
		}
	}

	private boolean isAbsolute(@Nullable String requestResource) {
		return requestResource != null && toUri(requestResource).isAbsolute();
	}

	private boolean isQueryOrFragment(@Nullable String pathSegment) {
		if (pathSegment != null) {
			return pathSegment.startsWith("?") || pathSegment.startsWith("#");
		}
		return false;
	}

	private List<String> normalize(String... uriElements) {
		List<String> normalizedElements = new ArrayList<String>();
		for (String element : uriElements) {
			if (element != null && !element.isEmpty()) {
				String normalizedElement = element;
				// Only one slash is stripped from each end, so "//x" becomes "/x" and later joins
				// into a double slash. An element that ends up empty, such as "/", is dropped.
				if (normalizedElement.startsWith("/")) {
					normalizedElement = normalizedElement.substring(1, element.length());
				}
				if (normalizedElement.endsWith("/")) {
					normalizedElement = normalizedElement.substring(0, normalizedElement.length() - 1);
				}
				if (!normalizedElement.isEmpty()) {
					normalizedElements.add(normalizedElement);
				}
			}
		}
		return normalizedElements;
	}

	private URI toUri(String uri) {
		try {
			return new URI(uri);
		} catch (URISyntaxException e) {
			throw new ConnectorException(MessageFormat.format("Failure generating URI {0}", uri), e);
		}
	}

}
