/*
 * Whitespace helpers for HTML text nodes and strings, used while finding and cleaning comment
 * metadata lines.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;

import org.jsoup.nodes.TextNode;

class HtmlStrings {

	public static boolean hasContent(TextNode textNode) {
		String text = textNode.getWholeText();
		return text != null && CharMatcher.WHITESPACE.negate().matchesAnyOf(text);
	}

	public static boolean lastCharIsWhitespace(TextNode textNode) {
		String whole = textNode.getWholeText();
		if (whole == null || whole.isEmpty() || !isWhitespace(whole.charAt(whole.length() - 1))) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Maps each whitespace character to a space, collapses runs of spaces to one, and trims.
	 * Example: " a\n\n b " becomes "a b". An empty string is returned unchanged and null throws.
	 */
	public static String cleanString(String source) {
		if (Preconditions.checkNotNull(source).isEmpty()) {
			return source;
		}

		char last = 0;
		StringBuilder buf = new StringBuilder(source.length());
		for (int x = 0; x < source.length(); x++) {
			char c = source.charAt(x);
			if (isWhitespace(c)) {
				c = ' ';
			}
			// A character is dropped only when it and the previous character are both spaces after
			// mapping.
			if (last != ' ' || last != c) {
				buf.append(c);
			}
			last = c;
		}
		return buf.toString().trim();
	}

	private static boolean isWhitespace(char c) {
		return CharMatcher.WHITESPACE.matches(c);
	}

	private HtmlStrings() {
	}
}
