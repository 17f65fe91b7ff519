/*
 * Streams the HTML through the Mylyn tokenizer in one pass and tracks open tags on a stack. It
 * keeps text and tags from the first text or opening tag onward. A closing div with nothing open
 * gets a "<div>" prepended. Output stops at a closing tag that does not match the innermost open
 * tag, or at any unmatched closing tag once a div has been seen. Afterwards each tag still open
 * loses its last copy from the output.
 */
package com.selvovo.internal.hp.qc.core.model.comments;

import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer.Token;
import org.eclipse.mylyn.commons.core.HtmlTag;

import java.io.StringReader;
import java.util.Stack;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;

public class QcCommentHtmlCleanUp_PRE_2_6_0 {

	public QcCommentHtmlCleanUp_PRE_2_6_0() {
	}

	public static String cleanHtml(String inputHtml) {
		StringBuilder cleanedHtml = new StringBuilder();
		Stack<Token> tagStack = new Stack<Token>();
		// A null input skips tokenizing and yields an empty string.
		if (inputHtml != null) {
			try {
				HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(inputHtml), null);
				boolean seenStart = false;
				boolean seenErrantDiv = false;
				for (Token token = tokenizer.nextToken(); token.getType() != Token.EOF; token = tokenizer
						.nextToken()) {
					// discard any errors until the first good tag
					if (token.getType() == Token.TEXT // 
							|| (token.getType() == Token.TAG // 
							&& !((HtmlTag) token.getValue()).isEndTag())) {
						seenStart = true;
					}
					if (!seenStart) {
						continue;
					}
					// Token types other than text and tag are dropped from the output.
					if (token.getType() == Token.TEXT || token.getType() == Token.TAG) {
						// we now have a verifiable bit of text
						if (token.getType() == Token.TAG) {
							if (((HtmlTag) token.getValue()).isEndTag()) {
								if (tagStack.isEmpty()) {
									if (seenErrantDiv) {
										// garbage after a proper closing tag
										break;
									}
									// Example: "abc</div>" becomes "<div>abc</div>". An unmatched
									// closing tag other than div falls through and is appended as
									// is.
									if (((HtmlTag) token.getValue()).getTagName().contains("div")) {
										seenErrantDiv = true;
										cleanedHtml.insert(0, "<div>");
										cleanedHtml.append(token.getWhitespace());
										cleanedHtml.append(token.getValue());
										continue;
									}
								} else {
									// Example: "<b>x</i>y" pops <b> and finds no match. It pushes
									// <b> back and stops with "<b>x", which the final loop trims
									// to "x".
									Token startTag = tagStack.pop();
									if (!((HtmlTag) startTag.getValue()).getTagName().equals(
											((HtmlTag) token.getValue()).getTagName())) {
										// close tags do not match
										tagStack.push(startTag);
										break;
									}
								}
							} else {
								// open tag
								if (!((HtmlTag) token.getValue()).isSelfTerminating()
										&& !((HtmlTag) token.getValue()).getTagName().equals("br")) {
									tagStack.push(token);
									if (((HtmlTag) token.getValue()).getTagName().contains("div")) {
										seenErrantDiv = true;
									}
								}
							}
						}
						cleanedHtml.append(token.getWhitespace());
						cleanedHtml.append(token.getValue());
					}
				}
			} catch (Exception e) {
				StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core",
						com.selvovo.internal.hp.qc.core.util.Messages.QCUtil_Error_while_cleaning_html, e));
				// A tokenizer failure returns the input unchanged instead of a partial result.
				return inputHtml;
			}
		}
		while (!tagStack.isEmpty()) {
			String invalidTag = tagStack.pop().toString();
			int idx = cleanedHtml.lastIndexOf(invalidTag);
			cleanedHtml.delete(idx, idx + invalidTag.length());
		}
		return cleanedHtml.toString();
	}
}
