package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.HttpMethod;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to wrap the elements of the url needed for OAuth 1a signature generation.
 *
 */
class JiraOAuth1aUrl {

	private final HttpMethod httpMethod;
	private final URI uri;
	private final URL url;
	/**
	 * An immutable map of immutable lists. Keys and values are already URL-decoded.
	 */
	private final Map<String, List<String>> decodedUrlQueryParameters;

	/**
	 * Creates the map of query parameters present in the provided {@link URL} storing their keys and values already
	 * decoded
	 * 
	 * @param url {@link URL}
	 * @return {@link Map}
	 */
	private static Map<String, List<String>> createDecodedQueryParameters(URL url) {
		final String query = url.getQuery();
		Map<String, List<String>> map = new HashMap<>();
		if (!Strings.isNullOrEmpty(query)) {
			// Empty elements are dropped, so "a=1&&b=2" yields only a and b.
			final String[] queryElements = query.split("&");
			Arrays.stream(queryElements).filter(queryElement -> !Strings.isNullOrEmpty(queryElement))
					.forEach(queryElement -> {
						updateMapForQueryElement(map, queryElement);
					});
		}
		return ImmutableMap.copyOf(map);
	}

	/**
	 * Updates the provided {@link Map} with the key and value read from the provided {@link String}
	 * 
	 * @param map {@link Map}
	 * @param queryElement {@link String}
	 */
	private static void updateMapForQueryElement(Map<String, List<String>> map, String queryElement) {
		try {
			// The limit of 2 keeps "=" inside values: "a=b=c" gives key "a" and value "b=c". An
			// element without "=", such as "flag", is ignored, and "flag=" gives an empty value.
			final String[] keyValuePair = queryElement.split("=", 2);

			if (keyValuePair.length == 2) {
				// URLDecoder turns "+" into a space as well as decoding percent escapes.
				final String key = URLDecoder.decode(keyValuePair[0], StandardCharsets.UTF_8.name());

				// Stored lists are immutable, so values go into a copy that then replaces the old
				// entry. Repeated keys accumulate in order: "a=1&a=2" gives [1, 2].
				List<String> list = new ArrayList<>(map.computeIfAbsent(key, (String x) -> {
					return new ArrayList<>();
				}));
				list.add(URLDecoder.decode(keyValuePair[1], StandardCharsets.UTF_8.name()));
				map.put(key, ImmutableList.copyOf(list));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always available in Java, so this branch is not expected to run.
			throw new ConnectorException("Unable to parse uri query parameters.", e);
		}
	}

	/**
	 * Creates a {@link JiraOAuth1aUrl}
	 * 
	 * @param httpMethod {@link HttpMethod}
	 * @param uri {@link URI}
	 */
	JiraOAuth1aUrl(HttpMethod httpMethod, URI uri) {
		try {
			// A URI that is not absolute makes toURL throw IllegalArgumentException, which is not
			// wrapped here.
			this.url = uri.toURL();
			this.uri = uri;
			this.httpMethod = httpMethod;
			// The raw query is read from the URL and decoded once, when the object is constructed.
			this.decodedUrlQueryParameters = createDecodedQueryParameters(url);
		} catch (MalformedURLException e) {
			throw new ConnectorException("Unable to convert uri to url", e);
		}
	}

	URL getURL() {
		return this.url;
	}

	String getScheme() {
		return this.uri.getScheme();
	}

	HttpMethod getHttpMethod() {
		return this.httpMethod;
	}

	/**
	 * The query parameters with keys and values already decoded
	 * 
	 * @return {@link Map}
	 */
	Map<String, List<String>> getDecodedUrlQueryParameters() {
		return this.decodedUrlQueryParameters;
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("httpMethod", httpMethod).add("uri", uri).add("url", url)
				.add("decodedUrlQueryParameters", decodedUrlQueryParameters).toString();
	}

}
