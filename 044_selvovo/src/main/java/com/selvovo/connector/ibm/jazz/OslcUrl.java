package com.selvovo.connector.ibm.jazz;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encodes and decodes URL parts (path segments and OSLC query parameter values) as UTF-8.
 */
public final class OslcUrl {

	public static String encode(String value) {
		// URLEncoder writes a space as '+', which a path segment would keep as a plus: use %20.
		return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
	}

	public static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	private OslcUrl() {
	}
}
