package com.selvovo.connector.hp.alm.convert.values;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class that can be used to clean up HTML text from HP ALM, e.g. for use in the descriptions of tasks and in
 * comments.
 * 
 */
class HpAlmHtmlConversion {

	private static final String PREFORMATTED_BLOCK_START = "<pre>";
	private static final String PREFORMATTED_BLOCK_END = "</pre>";

	// Regex to find line breaks at the end of div sections, possibly followed by closing span or font tags or closing
	// paragraph tags or white space
	// \2 = second group = the closing tags
	private static final Pattern DIV_LINE_ENDING_PATTERN = Pattern
			.compile("(?<!(<br ?/>))<br ?/>((</span>)?(</font>)?(<p></p>)?\\s?(</div>))");

	// Regex to find line breaks at the end of body sections
	// \2 = second group = the closing body tag
	private static final Pattern BODY_LINE_ENDING_PATTERN = Pattern.compile("(?<!(<br ?/>))<br ?/>(</body>)");

	/**
	 * Clean up HTML.
	 * 
	 * @param htmlValue
	 *            the HTML value to be cleaned up.
	 * @return the resulting HTML string
	 */
	public String getHtml(String htmlValue) {
		// Newlines are stripped first so that a break split from its closing tags by a line
		// ending, as in "<br />\n</div>", becomes adjacent and the end-of-line patterns can match
		// it.
		String lineBreaksRemoved = removeLineBreaks(htmlValue, 0);
		String endOfDivLineBreaksRemoved = removeBreaksAtEndOfLine(lineBreaksRemoved, DIV_LINE_ENDING_PATTERN);
		return removeBreaksAtEndOfLine(endOfDivLineBreaksRemoved, BODY_LINE_ENDING_PATTERN);
	}

	/**
	 * Locate parts of the content which don't represent pre-formatted text, and remove stray newlines from that content.
	 * 
	 * @param text
	 *            The potentially preformatted text.
	 * @return The content with new lines removed, except where preformatted.
	 */
	private String removeLineBreaks(String text, int nestedPreLevel) {
		// Identify the next blocks of pre-formatted content:
		int nextPreBlockStartIndex = text.indexOf(PREFORMATTED_BLOCK_START);
		int nextPreBlockEndIndex = text.indexOf(PREFORMATTED_BLOCK_END);

		// A start tag with no end tag after it fails this test, and the rest of the text then
		// falls through to the last branch.
		if ((nextPreBlockStartIndex >= 0 && nextPreBlockStartIndex < nextPreBlockEndIndex)) {
			String beforePreBlockStartText = text.substring(0, nextPreBlockStartIndex);
			String afterPreBlockStartText = text.substring(nextPreBlockStartIndex + PREFORMATTED_BLOCK_START.length());
			return stripIfNotNested(beforePreBlockStartText, nestedPreLevel) + PREFORMATTED_BLOCK_START
					+ removeLineBreaks(afterPreBlockStartText, nestedPreLevel + 1);
		} else if (nextPreBlockEndIndex >= 0) {
			// Text up to a closing tag lies inside a block, so it is kept unchanged.
			String beforePreBlockEndText = text.substring(0, nextPreBlockEndIndex);
			String afterPreBlockEndText = text.substring(nextPreBlockEndIndex + PREFORMATTED_BLOCK_END.length());
			return beforePreBlockEndText + PREFORMATTED_BLOCK_END
					+ removeLineBreaks(afterPreBlockEndText, nestedPreLevel - 1);
		} else {
			// No preformatted block.
			return stripIfNotNested(text, nestedPreLevel);
		}
	}

	private String stripIfNotNested(String text, int nestedLevel) {
		// Only level 0 is outside every block. Example: "a\n<pre>b\n</pre>c\n" becomes
		// "a<pre>b\n</pre>c".
		if (nestedLevel == 0) {
			return stripNewlines(text);
		}
		return text;
	}

	/**
	 * Strip out newline characters.
	 */
	private String stripNewlines(String text) {
		// CR and LF are removed separately, so "\r\n" vanishes entirely. No space is inserted, so
		// words on adjacent lines run together.
		return text.replaceAll("(\\r|\\n)", "");
	}

	/**
	 * Removes a single line break that directly precedes the closing tags matched by the pattern. Example:
	 * {@code "<br /></div>"} is translated into {@code "</div>"}.
	 */
	private String removeBreaksAtEndOfLine(String content, Pattern pattern) {
		Matcher matcher = pattern.matcher(content);
		// Only the closing tags (group 2) are kept, which drops the break. Because of the
		// lookbehind, a doubled "<br /><br /></div>" is left untouched.
		if (matcher.find()) {
			return matcher.replaceAll("$2");
		}
		return content;
	}

}
