/*
 * Escapes a substituted value as a query form parameter if its placeholder starts at or after the
 * URL's first '?', and as a path segment otherwise.
 */
package com.selvovo.internal.artifacts.rest.url;

import com.google.common.net.UrlEscapers;

public class ReplacementEncoder {
	private final int queryIndicatorIndex;

	public ReplacementEncoder(String url) {
		queryIndicatorIndex = url.indexOf('?');
	}

	public String encode(UrlVariableMatch variableMatch, String valueToEncode) {
		if (variableMatch.isEncodingRequired()) {
			// With no '?' in the URL the index is -1, so every value gets path-segment escaping.
			if (variableMatch.getStartIndex() >= queryIndicatorIndex && queryIndicatorIndex != -1) {
				return UrlEscapers.urlFormParameterEscaper().escape(valueToEncode);
			}else{
				return UrlEscapers.urlPathSegmentEscaper().escape(valueToEncode);
			}
		}else{
			return valueToEncode;
		}
	}

}
