package com.selvovo.connector.atlassian.jira.authentication.oauth1a;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSortedMap;
import com.google.common.collect.Ordering;
import com.selvovo.artifacts.rest.HttpMethod;

import java.security.PrivateKey;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.StringJoiner;

/**
 * Create the Authorization header made from all the OAuth parameters, hashed and encoded.
 */
class JiraOAuth1aAuthorizationHeaderCreator {
	/**
	 * These are the keys used for generating the Authorization header.
	 */
	private static final Set<String> OAUTH1_KEYS = ImmutableSet.<String> builder() //
			.add("realm") //
			.add("oauth_callback") //
			.add("oauth_consumer_key") //
			.add("oauth_nonce") //
			.add("oauth_signature") //
			.add("oauth_signature_method") //
			.add("oauth_timestamp") //
			.add("oauth_token") //
			.add("oauth_verifier") //
			.add("oauth_version") //
			.build();
	/**
	 * Shared by all instances; each nonce takes 64 random bits from it.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	private final JiraOAuth1aEscaper escaper;
	private final JiraOAuth1aDigitalSigner digitalSigner;

	JiraOAuth1aAuthorizationHeaderCreator() {
		this.escaper = new JiraOAuth1aEscaper();
		this.digitalSigner = new JiraOAuth1aDigitalSigner();
	}

	/**
	 * Create an authorization header for a temporary token request for the given URL, consumer key and
	 * {@link PrivateKey}.
	 *
	 * @param url The URL of the token request.
	 * @param consumerKey The consumer key.
	 * @param privateKey The private key used for the signature.
	 * @return The value for the authorization header.
	 */
	String createAuthorizationHeaderValueForTokenRequest(JiraOAuth1aUrl url,
			String consumerKey,
			PrivateKey privateKey) {
		// "oob" tells the provider there is no callback URL, so the verification code is shown on
		// a page, which the authorization requestor then reads.
		final String outOfBandRequestCallback = "oob";
		final ImmutableSortedMap.Builder<String, List<String>> builder = createUnescapedMapBuilderForTemporaryTokenRequest(consumerKey, outOfBandRequestCallback);

		// The signature covers every parameter except oauth_signature itself, so the escaped map
		// is built before the signature is put into the same builder.
		final Map<String, List<String>> escapedMapInputs = createEscapedInputsMap(builder.build());

		final String requestSignature = computeRequestSignature(escapedMapInputs, url, privateKey);
		return createAuthorizationHeaderValue(builder, requestSignature);
	}

	/**
	 * Header for requests made after the temporary token is issued. It carries oauth_token, adds
	 * oauth_verifier only when asked, and also signs the URL's query parameters.
	 */
	String createAuthorizationHeaderValue(JiraOAuth1aRequestSignatureParameters parameters, boolean includeOauthVerifier) {
		final ImmutableSortedMap.Builder<String, List<String>> unescapedMapBuilderMinimalSettings = createUnescapedMapBuilderWithMinimumOAuthSettings(parameters.getConsumerKey());

		if (includeOauthVerifier) {
			unescapedMapBuilderMinimalSettings.put("oauth_verifier", ImmutableList.of(parameters.getVerificationCode()));
		}
		unescapedMapBuilderMinimalSettings.put("oauth_token", ImmutableList.of(parameters.getToken()));

		final JiraOAuth1aUrl url = parameters.getUrl();

		updateMapForQueryParameters(unescapedMapBuilderMinimalSettings, url);

		final Map<String, List<String>> escapedMapInputs = createEscapedInputsMap(unescapedMapBuilderMinimalSettings.build());
		final String requestSignature = computeRequestSignature(escapedMapInputs, url, parameters.getPrivateKey());
		return createAuthorizationHeaderValue(unescapedMapBuilderMinimalSettings, requestSignature);
	}

	/**
	 * Generate the Authorization header value in string form.
	 *
	 * @param unescapedMapBuilder The unescaped builder used for generating the authorization string.
	 * @return The resulting string based on the given unescapedMapBuilder.
	 */
	private String createAuthorizationHeaderValue(ImmutableSortedMap.Builder<String, List<String>> unescapedMapBuilder,
			String requestSignature) {

		// Added only after signing. The builder is built a second time here, now holding the extra
		// entry.
		unescapedMapBuilder.put("oauth_signature", ImmutableList.of(requestSignature));
		return createAuthorizationStringFromBuilder(unescapedMapBuilder.build());
	}

	/**
	 * Add keys/values from the URL request query parameters
	 *
	 * @param builder The unescaped builder to update.
	 * @param url The request URL holding additional values to add to the builder.
	 */
	private void updateMapForQueryParameters(ImmutableSortedMap.Builder<String, List<String>> builder,
			JiraOAuth1aUrl url) {
		// These parameters are signed but kept out of the header. A query parameter named like a
		// key already put makes build() throw IllegalArgumentException, since the sorted builder
		// rejects duplicate keys.
		builder.putAll(url.getDecodedUrlQueryParameters());
	}

	/**
	 * Only keys in OAUTH1_KEYS reach the header, in the map's sorted key order. Keys and values
	 * are percent escaped and quoted, giving e.g. OAuth oauth_consumer_key="k",
	 * oauth_nonce="3f2a".
	 */
	private String createAuthorizationStringFromBuilder(Map<String, List<String>> unescapedValueMap) {
		final StringJoiner joiner = new StringJoiner(", ");
		for (Map.Entry<String, List<String>> entry : unescapedValueMap.entrySet()) {
			final String key = entry.getKey();
			if (OAUTH1_KEYS.contains(key)) {// query parameters are signed but not placed in the header

				final List<String> listValue = entry.getValue();
				if (listValue == null || listValue.isEmpty()) {
					joiner.add(MessageFormat.format("{0}=\"{1}\"", escaper.escapeValue(key), null));
				} else {
					listValue.stream().forEach(
							stringValue -> joiner.add(MessageFormat.format("{0}=\"{1}\"", escaper.escapeValue(key), escaper.escapeValue(stringValue))));
				}
			}
		}
		return MessageFormat.format("OAuth {0}", joiner);
	}

	/**
	 * Convenience method for creating an minimum base set of oauth keys/values for
	 * {@link JiraOAuth1aTemporaryTokenRequestor#getRequestToken()}. This adds the callback key as well.
	 *
	 * @param consumerKey The consumer key to place into the map.
	 * @param callback The callback to place into the map.
	 * @return The builder resulting from the consumerKey and callback.
	 */
	private ImmutableSortedMap.Builder<String, List<String>> createUnescapedMapBuilderForTemporaryTokenRequest(String consumerKey,
			String callback) {
		final ImmutableSortedMap.Builder<String, List<String>> unescapedMapBuilder = createUnescapedMapBuilderWithMinimumOAuthSettings(consumerKey);

		unescapedMapBuilder.put("oauth_callback", ImmutableList.of(callback));
		return unescapedMapBuilder;
	}

	/**
	 * Create a map of escaped inputs from the unescaped inputs.
	 *
	 * @param mapUnescapedValues The unescaped inputs for the signature.
	 * @return The escaped map.
	 */
	@VisibleForTesting
	Map<String, List<String>> createEscapedInputsMap(ImmutableSortedMap<String, List<String>> mapUnescapedValues) {
		// Entries whose value list is null are dropped and so are not signed.
		final ImmutableSortedMap.Builder<String, List<String>> escapedMapBuilder = createImmutableSortedMapBuilder();
		mapUnescapedValues.entrySet()
				.stream()
				.filter(entry -> entry.getValue() != null) //
				.forEach(entry -> createEscapedEntry(entry, escapedMapBuilder));
		return escapedMapBuilder.build();
	}

	private void createEscapedEntry(Map.Entry<String, List<String>> unescapedEntry,
			ImmutableSortedMap.Builder<String, List<String>> escapedMapBuilder) {
		final List<String> unescapedValues = unescapedEntry.getValue();
		final List<String> escapedValues = new ArrayList<>();
		for (String unescapedValue : unescapedValues) {
			escapedValues.add(escaper.escapeValue(unescapedValue));
		}
		escapedMapBuilder.put(unescapedEntry.getKey(), escapedValues);
	}

	/**
	 * Convenience method for creating an minimum base set of oauth keys/values for
	 * {@link JiraOAuth1aTemporaryTokenRequestor#getRequestToken()} and the like.
	 *
	 * @param consumerKey The consumer key to place into the map.
	 * @return The builder resulting from the consumerKey.
	 */
	@VisibleForTesting
	ImmutableSortedMap.Builder<String, List<String>> createUnescapedMapBuilderWithMinimumOAuthSettings(String consumerKey) {
		// A fresh nonce and timestamp are drawn each time a builder is made, so two headers for
		// the same request differ.
		return createImmutableSortedMapBuilder() //
				.put("oauth_consumer_key", ImmutableList.of(consumerKey)) //
				.put("oauth_nonce", ImmutableList.of(computeNonce())) //
				.put("oauth_timestamp", ImmutableList.of(computeTimestamp())) //
				.put("oauth_signature_method", ImmutableList.of(digitalSigner.getSignatureMethod()));
	}

	/**
	 * Create an {@link ImmutableSortedMap.Builder} for key's with Strings as values. The ordering is the natural order
	 * for Strings.
	 *
	 * @return The {@link ImmutableSortedMap.Builder} to generate the map.
	 */
	@SuppressWarnings("javadoc")
	protected ImmutableSortedMap.Builder<String, List<String>> createImmutableSortedMapBuilder() {
		// The base string and the header both list parameters in this key order.
		return new ImmutableSortedMap.Builder<>(Ordering.natural());
	}

	/**
	 * Compute the oauth_signature.
	 *
	 * @param escapedMapInputs The escaped key values to hash.
	 * @param url The URL to hash.
	 * @param privateKey The private key used for the signature.
	 * @return The encoded hash of the parameters.
	 */
	// create the signature
	private String computeRequestSignature(Map<String, List<String>> escapedMapInputs,
			JiraOAuth1aUrl url, PrivateKey privateKey) {

		// Keys and values arrive already escaped. A key with several values is repeated, e.g.
		// {a=[1, 2], b=[x]} gives "a=1&a=2&b=x".
		final Joiner parameterJoiner = Joiner.on("&").skipNulls();
		final List<String> parameterStrings = new ArrayList<>();
		for (Map.Entry<String, List<String>> entry : escapedMapInputs.entrySet()) {
			final List<String> list = entry.getValue();
			if (list == null || list.isEmpty()) {
				parameterStrings.add(MessageFormat.format("{0}={1}", entry.getKey(), null));
			} else {
				list.stream().forEach(stringValue -> parameterStrings.add(
						MessageFormat.format("{0}={1}", entry.getKey(), stringValue)));
			}
		}
		final String parametersString = parameterJoiner.join(parameterStrings);

		// The URI part leaves out the query; query values enter only through the parameter string.
		final String uriString = createUriAsString(url);
		final String baseStringToSign = createBaseStringToSign(url.getHttpMethod(), uriString, parametersString);
		return digitalSigner.computeSignature(baseStringToSign, privateKey);
	}

	/**
	 * Create the base string to be signed as described in the RFC.
	 *
	 * @param httpMethod POST or GET for this request
	 * @param uriString The URI for the request.
	 * @param parametersString The parameters for the request as described by RFC 5849 - Section 3.4.1.3.2.
	 * @return The string for the signature generator.
	 */
	@VisibleForTesting
	String createBaseStringToSign(HttpMethod httpMethod, String uriString, String parametersString) {
		StringBuilder sb = new StringBuilder();
		sb.append(escaper.escapeValue(httpMethod.toString())).append('&');
		sb.append(escaper.escapeValue(uriString)).append('&');
		sb.append(escaper.escapeValue(parametersString));
		return sb.toString();
	}

	/**
	 * Create the URI as defined by RFC 5849 - Section 3.4.1.2.
	 *
	 * @param url The URL to convert to a string.
	 * @return A String representation of the URI. The default ports will be dropped as described by the RFC.
	 */
	@VisibleForTesting
	String createUriAsString(JiraOAuth1aUrl url) {
		final String scheme = url.getScheme();
		final String host = url.getURL().getHost();
		// do not include query parts
		final String path = url.getURL().getPath();
		// getPort returns -1 when the URL names no explicit port.
		int port = url.getURL().getPort();
		if ((Objects.equals("http", scheme) && port == 80) || (Objects.equals("https", scheme) && port == 443)) {
			// set port to not used if it matches the default for HTTP and HTTPS as described by RFC-5849-Section 3.4.1.2
			port = -1;
		}

		final String returnValue;
		if (port != -1) {
			// path starts with '/' as does the ':', so we can create this string directly.
			returnValue = scheme + "://" + host + ":" + port + path;
		} else {
			returnValue = scheme + "://" + host + path;
		}
		return returnValue;
	}

	private String computeNonce() {
		// toHexString reads the long as unsigned, so the nonce is 1 to 16 lowercase hex digits; -1
		// gives "ffffffffffffffff".
		return Long.toHexString(RANDOM.nextLong());
	}

	private String computeTimestamp() {
		// Whole seconds, truncated: 1700000000999 ms gives "1700000000".
		return Long.toString(System.currentTimeMillis() / 1000);
	}
}
