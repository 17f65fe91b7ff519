/*
 * Static helpers that check jsoup text nodes for non-whitespace content or a trailing whitespace
 * character, and collapse whitespace runs in a string to single spaces, judging whitespace by
 * Guava's CharMatcher.whitespace() throughout.
 */
package com.selvovo.connector.hp.alm.comments;

import com.google.common.base.CharMatcher;
import com.google.common.base.Preconditions;

import org.jsoup.nodes.TextNode;

class HpAlmHtmlStrings {

	public static boolean hasContent(TextNode textNode) {
		String original = textNode.getWholeText();
		return original != null && CharMatcher.whitespace().negate().matchesAnyOf(original);
	}

	public static boolean lastCharIsWhitespace(TextNode textNode) {
		String original = textNode.getWholeText();
		return original != null && !original.isEmpty() && isWhitespace(original.charAt(original.length() - 1));
	}

	public static String cleanString(String input) {
		Preconditions.checkNotNull(input);
		if (input.isEmpty()) {
			return input;
		}
		char last = 0;
		StringBuilder buf = new StringBuilder(input.length());
		for (int x = 0; x < input.length(); ++x) {
			char c = input.charAt(x);
			if (isWhitespace(c)) {
				c = ' ';
			}
			// A character is skipped only when both it and the previous one are spaces, so "a
			// \t\nb" becomes "a b"; a single leading or trailing space survives until the trim.
			if (last != ' ' || last != c) {
				buf.append(c);
			}
			last = c;
		}
		return buf.toString().trim();
	}

	private static boolean isWhitespace(char c) {
		return CharMatcher.whitespace().matches(c);
	}

	private HpAlmHtmlStrings() {
	}
}
