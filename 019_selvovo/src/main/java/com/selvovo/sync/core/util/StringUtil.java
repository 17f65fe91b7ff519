package com.selvovo.sync.core.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Strings;

import java.io.StringReader;
import java.util.NoSuchElementException;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer;
import org.eclipse.mylyn.commons.core.StatusHandler;

/**
 * Utility methods related to String comparisons.
 */
public final class StringUtil {

	/**
	 * Accumulates a sequence of strings to a StringBuilder. If only one element is ever added, no separator will be
	 * used.
	 * 
	 */
	public static class AppendableJoiner<T> {
		private final StringBuilder accumulator;
		private final String separator;
		private final Predicate<T> filter;
		/**
		 * Stays true until the first element passes the filter, so the separator is written only
		 * before later elements.
		 */
		private boolean empty;

		public AppendableJoiner(String separator) {
			this(separator, Predicates.<T> alwaysTrue());
		}

		public AppendableJoiner(String separator, Predicate<T> filter) {
			accumulator = new StringBuilder();
			this.separator = Preconditions.checkNotNull(separator);
			this.filter = Preconditions.checkNotNull(filter);
			empty = true;
		}

		/**
		 * Appends an element to this string
		 */
		public AppendableJoiner<T> append(T obj) {
			// Elements rejected by the filter leave nothing behind, not even a separator.
			if (filter.apply(obj)) {
				if (!empty) {
					accumulator.append(separator);
				}
				accumulator.append(obj.toString());
				empty = false;
			}
			return this; // enable chaining
		}

		/**
		 * Appends all elements to this string
		 */
		public AppendableJoiner<T> appendAll(Iterable<T> objects) {
			for (T obj : objects) {
				append(obj);
			}
			return this; // enable chaining
		}

		@Override
		public String toString() {
			return accumulator.toString();
		}
	}

	/**
	 * Null and "" fail this predicate, but a whitespace-only string passes.
	 */
	public static Predicate<String> notNullOrEmpty = new Predicate<String>() {

		@Override
		public boolean apply(String string) {
			return !Strings.isNullOrEmpty(string);
		};
	};

	/**
	 * Also counts Unicode space separators such as the no-break space, which
	 * Character.isWhitespace alone excludes.
	 */
	public static boolean isWhitespace(char c) {
		if (java.lang.Character.isWhitespace(c) || java.lang.Character.isSpaceChar(c)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns true if the two Strings represent the same text - ignores differences in whitespace; handles null strings
	 * and Strings of length 0 identically
	 * 
	 */
	public static boolean equivalent(String s1, String s2) {
		if (s1 != null && s1.length() == 0) {
			s1 = null; // pretend that these two are the same
		}
		if (s2 != null && s2.length() == 0) {
			s2 = null; // pretend that these two are the same
		}

		if (s1 == s2) {
			return true;
		}
		// Equal strings skip the scan, and after the "" to null step only non-null pairs reach the
		// loop.
		if (s1 == null || !s1.equals(s2)) {
			if (s1 == null || s2 == null) {
				return false;
			}
			// Each whitespace run compares as one space, so "a  b" equals "a\tb", but "ab" differs
			// from "a b".
			int s1Index = 0;
			int s2Index = 0;
			// Both strings must be used up to match. "a " and "a" differ because whitespace after
			// the last compared char is never skipped.
			while (s1Index < s1.length() && s2Index < s2.length()) {
				char c1 = s1.charAt(s1Index);

				s1Index++;
				if (isWhitespace(c1)) {
					c1 = ' ';
					s1Index = eatWhitespace(s1, s1Index);
				}
				char c2 = s2.charAt(s2Index);
				s2Index++;
				if (isWhitespace(c2)) {
					c2 = ' ';
					s2Index = eatWhitespace(s2, s2Index);
				}

				if (c1 != c2) {
					return false;
				}
			}
			// at this point, we've reached the end of both strings, or of one
			if (s1Index >= s1.length() && s2Index >= s2.length()) {
				return true;
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * An iterator over the chars in a string skipping whitespace
	 */
	private static class CharIterator {
		int index = 0;
		String s;

		public CharIterator(String s) {
			this.s = s;
			// Skipping up front keeps index on a non-whitespace char or at the end, so hasNext()
			// only needs a bounds check.
			advanceToNextNonWhitespace();
		}

		private void advanceToNextNonWhitespace() {
			while (index < s.length()) {
				char c = s.charAt(index);
				if (isWhitespace(c)) {
					index++;
				} else {
					break;
				}
			}
		}

		public boolean hasNext() {
			if (index < s.length()) {
				return true;
			}
			return false;
		}

		public char next() {
			if (index < s.length()) {
				char c = s.charAt(index);
				index++;
				advanceToNextNonWhitespace();
				return c;
			}
			throw new NoSuchElementException();
		}
	}

	/**
	 * All whitespace is ignored, so "a b" equals "ab". Null equals "", but a whitespace-only
	 * string never equals null.
	 */
	public static boolean equivalentIgnoreWhitespace(String s1, String s2) {
		if (s1 != null && s1.length() == 0) {
			s1 = null; // pretend that these two are the same
		}
		if (s2 != null && s2.length() == 0) {
			s2 = null; // pretend that these two are the same
		}

		if (s1 == s2) {
			return true;
		}
		if (s1 == null || s2 == null) {
			return false;
		}

		CharIterator i1 = new CharIterator(s1);
		CharIterator i2 = new CharIterator(s2);
		while (i1.hasNext() && i2.hasNext()) {
			char c1 = i1.next();
			char c2 = i2.next();
			if (c1 != c2) {
				return false;
			}
		}
		if (i1.hasNext() || i2.hasNext()) {
			return false;
		}
		return true;
	}

	/**
	 * Advances i to the next non-whitespace character from the given index in the given string
	 * 
	 * @param s
	 * @param i
	 * @return i where s.charAt(i) is a non-whitespace character. return s.length() if no such index is found
	 */
	private static int eatWhitespace(String s, int i) {
		// Tests only Character.isWhitespace, not isSpaceChar, so a no-break space stops the scan
		// and empty() reports false for it.
		while (i < s.length()) {
			char c = s.charAt(i);
			if (java.lang.Character.isWhitespace(c)) {
				i++;
			} else {
				break;
			}
		}
		return i;
	}

	/**
	 * Returns true if the given s is null, length() == 0, or contains only whitespace
	 */
	public static boolean empty(String s) {
		if (s == null || s.length() == 0) {
			return true;
		}
		if (eatWhitespace(s, 0) >= s.length()) {
			// we ate past or to the end
			return true;
		}
		return false;
	}

	public static String getPlainTextFromHtml(String html) {
		StringBuilder plainTextString = new StringBuilder();
		// Any failure, including a null html that makes StringReader throw, is logged. The text
		// gathered so far is then returned.
		try {
			HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(html), null);
			HtmlStreamTokenizer.Token token = tokenizer.nextToken();
			while (token.getType() != HtmlStreamTokenizer.Token.EOF) {
				// Each tag or other non-text token becomes its preceding whitespace plus a
				// newline. Text keeps the whitespace before it.
				if (token.getType() != HtmlStreamTokenizer.Token.TEXT) {
					plainTextString.append(token.getWhitespace());
					plainTextString.append("\n");
				} else if (token.getType() == HtmlStreamTokenizer.Token.TEXT) {
					StringBuffer buffer = (StringBuffer) token.getValue();
					plainTextString.append(token.getWhitespace());
					plainTextString.append(buffer);
				}
				token = tokenizer.nextToken();
			}
		} catch (Exception e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.core", "Error getting plain text for HTML.", e)); //$NON-NLS-1$
		}
		String string = plainTextString.toString();
		// &nbsp; is replaced before the trim, so leading or trailing ones are trimmed too.
		string = string.replaceAll("&nbsp;", " "); //$NON-NLS-1$ //$NON-NLS-2$
		return string.trim();
	}

	public static String getStrippedTextFromHtml(String html) {
		String plain = getPlainTextFromHtml(html);
		// \\s removes every whitespace char, so isHtmlEquals treats "a b" and "ab" as equal.
		return plain.replaceAll("\\s", ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static boolean isHtmlEquals(String html1, String html2) {
		return getStrippedTextFromHtml(html1).equals(getStrippedTextFromHtml(html2));
	}

	public static String trimSlash(String url) {
		if (url != null && url.length() > 0 && url.charAt(url.length() - 1) == '/') {
			if (url.length() > 1 && url.charAt(url.length() - 2) != '/' || url.length() == 1) {
				return url.substring(0, url.length() - 1);
			}
		}
		return url;
	}

	/**
	 * Null on either side, even both, is unequal. Comparison stays case-sensitive after trimming.
	 */
	public static boolean areURLsEqual(String url1, String url2) {
		if (url1 == null || url2 == null) {
			return false;
		}
		url1 = url1.trim();
		url2 = url2.trim();
		url1 = trimSlash(url1);
		url2 = trimSlash(url2);
		return url1.equals(url2);
	}

	private StringUtil() {
		//
	}
}
