/*
 * Cleans comment HTML in the same spirit as the older cleaners, but each call builds one instance
 * whose fields hold the scan state, and faults are reported instead of hidden. clean passes each
 * token through isEarlyExit and then processToken. processToken skips everything before the first
 * text or opening tag, writes text, and hands tags to processTag, which keeps tagStack and the
 * output in step. A closing tag whose name differs from the innermost open tag throws a
 * CoreException carrying the input, partial output and state. After the loop, unclosed tags are
 * cut from the output.
 */
package com.selvovo.internal.hp.qc.core.model.comments;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer.Token;
import org.eclipse.mylyn.commons.core.HtmlTag;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.osgi.util.NLS;

@SuppressWarnings("rawtypes")
public class QcCommentHtmlCleanUp_R_2_8_0 {
	private final String inputHtml;
	/**
	 * Becomes true at the first text or opening tag and then stays true.
	 */
	boolean seenStart = false;
	/**
	 * Cleared by the first opening div or by a closing div met with nothing open. Once it is
	 * false, a closing tag on an empty stack ends the scan.
	 */
	boolean lookForErrantDiv = true;
	StringBuilder cleanedHtml = new StringBuilder();
	Stack<Token> tagStack = new Stack<Token>();
	private HtmlStreamTokenizer tokenizer;

	/**
	 * A null input returns an empty string without creating an instance.
	 */
	public static String cleanHtml(String inputHtml) throws CoreException {
		if (inputHtml == null) {
			return "";
		}

		return new QcCommentHtmlCleanUp_R_2_8_0(inputHtml).run();
	}

	private QcCommentHtmlCleanUp_R_2_8_0(String inputHtml) {
		super();
		this.inputHtml = inputHtml;
	}

	private String run() throws CoreException {
		try {
			return clean();
		} catch (Exception e) {
			// A CoreException already carries its own diagnostic status, so it passes through;
			// other failures are wrapped with the current scan state.
			if (e instanceof CoreException) {
				throw (CoreException) e;
			}

			MultiStatus status = new MultiStatus("com.selvovo.hp.qc.core", 7,
					Messages.QcCommentHtmlCleanUp_R_2_8_0_Error_while_cleaning_html, e);
			status.add(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core", 7,
					Messages.QcCommentHtmlCleanUp_R_2_8_0_Error_while_cleaning_html));
			appendCurrentCleanState(status);

			throw new CoreException(status);
		}
	}

	private String clean() throws IOException, ParseException, CoreException {
		tokenizer = new HtmlStreamTokenizer(new StringReader(inputHtml), null);
		// isEarlyExit runs before processToken, so a mismatched closing tag throws before anything
		// from it is written. Example: "<div>a</div>b</p>" yields "<div>a</div>b", because the
		// closing p meets an empty stack after the div cleared lookForErrantDiv.
		for (Token token = tokenizer.nextToken(); token.getType() != Token.EOF && !isEarlyExit(token); token = tokenizer
				.nextToken()) {
			processToken(token);
		}

		removeUnclosedTagsFromEnd();

		return cleanedHtml.toString();
	}

	private boolean seenStart(Token token) {
		if (seenStart || isStart(token)) {
			seenStart = true;
		}
		return seenStart;
	}

	private void processToken(Token token) throws CoreException {
		if (!seenStart(token)) {
			return;
		}
		if (token.getType() == Token.TAG) {
			processTag(token);
		} else if (token.getType() == Token.TEXT) {
			appendToken(token);
		}
	}

	private void appendToken(Token token) {
		cleanedHtml.append(token.getWhitespace());
		cleanedHtml.append(token.getValue());
	}

	private void processTag(Token token) throws CoreException {
		HtmlTag tag = (HtmlTag) token.getValue();
		if (tag.isEndTag()) {
			if (tagStack.isEmpty()) {
				// Unlike in the older cleaners, any unmatched closing tag other than the first
				// errant div is dropped. Example: "abc</div>" becomes "<div>abc</div>".
				if (!isDivTag(tag) || !lookForErrantDiv) {
					return;
				}
				lookForErrantDiv = false;
				cleanedHtml.insert(0, "<div>");

			} else {
				// Within clean, failOnTagMismatch has already passed this token, so the top name
				// equals this tag's name.
				if (!isOnTopOfStack(tag)) {
					return;
				}
				tagStack.pop();
			}
		} else {
			if (!isSelfTerminatingOrBrTag((HtmlTag) token.getValue())) {
				tagStack.push(token);
				if (isDivTag(tag)) {
					lookForErrantDiv = false;
				}
			}
		}
		appendToken(token);
	}

	private boolean isOnTopOfStack(HtmlTag tag) {
		return ((HtmlTag) tagStack.lastElement().getValue()).getTagName().equalsIgnoreCase(tag.getTagName());
	}

	private boolean isDivTag(HtmlTag tag) {
		return tag.getTagName().contains("div");
	}

	/**
	 * br is matched case-insensitively. A name ending in "/" counts as self-closing, so it is
	 * written out but never pushed.
	 */
	private boolean isSelfTerminatingOrBrTag(HtmlTag tag) {
		boolean isBrTag = StringUtils.equalsIgnoreCase(tag.getTagName(), "br");
		boolean endsWithSlash = tag.getTagName().endsWith("/");
		if (!tag.isSelfTerminating() && !isBrTag && !endsWithSlash) {
			return false;
		}
		return true;
	}

	private boolean isEarlyExit(Token token) throws CoreException {
		if (isEndTag(token)) {
			failOnTagMismatch((HtmlTag) token.getValue());
		}
		// While lookForErrantDiv is still true, leading or unmatched closing tags do not end the
		// scan.
		if (!lookForErrantDiv && isEndTag(token) && tagStack.isEmpty()) {
			return true;
		}
		return false;
	}

	private void failOnTagMismatch(HtmlTag tag) throws CoreException {
		if (tagStack.isEmpty()) {
			return;
		}
		Token startTag = tagStack.lastElement();
		// Names are compared with exact equals, which is stricter than the equalsIgnoreCase used
		// in isOnTopOfStack.
		boolean sameTagName = equalTagName(tag, (HtmlTag) startTag.getValue());
		if (!sameTagName) {
			MultiStatus status = new MultiStatus("com.selvovo.hp.qc.core", 7,
					Messages.QcCommentHtmlCleanUp_R_2_8_0_Error_while_cleaning_html, null);
			appendUncloseTagStati(tag, startTag, status);
			appendCurrentCleanState(status);

			throw new CoreException(status);
		}
	}

	private void appendUncloseTagStati(HtmlTag tagToProcess, Token startTag, MultiStatus status) {
		status.add(new RepositoryStatus(IStatus.ERROR, "com.selvovo.hp.qc.core", 7, NLS.bind(
				Messages.QcCommentHtmlCleanUp_R_2_8_0_encountered_fault_unclosed_html_tag_0_while_processing_tag_1,
				startTag.getValue().toString(), tagToProcess.getTagName())));
		status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core",
				Messages.QcCommentHtmlCleanUp_R_2_8_0_use_following_information_to_fix));
		String excerpt = cleanedHtml.toString();
		// expect starTag to be at the end of the cleanedHtml string an other
		// faults before the end of the cleaned string;
		if (excerpt.length() > 100) {
			excerpt = excerpt.substring(excerpt.length() - 100);
		}
		excerpt = StringUtils.replace(excerpt, startTag.getValue().toString(), "---> "
				+ startTag.getValue().toString() + " <---");
		status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
				Messages.QcCommentHtmlCleanUp_R_2_8_0_faulty_tag_0_marked_with_marking_found_at_1, startTag.getValue()
						.toString(), excerpt)));
	}

	private boolean equalTagName(HtmlTag tag1, HtmlTag tag2) {
		return tag1.getTagName().equals(tag2.getTagName());
	}

	private boolean isEndTag(Token token) {
		if (token.getType() == Token.TAG && ((HtmlTag) token.getValue()).isEndTag()) {
			return true;
		}
		return false;
	}

	private boolean isStart(Token token) {
		if ((token.getType() == Token.TEXT) || (token.getType() == Token.TAG && !isEndTag(token))) {
			return true;
		}
		return false;
	}

	/**
	 * Adds five info entries: the raw input, the output so far, seenStart, lookForErrantDiv and
	 * the stack contents.
	 */
	private void appendCurrentCleanState(MultiStatus status) {
		status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
				Messages.QcCommentHtmlCleanUp_R_2_8_0_Input_0, inputHtml)));
		status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
				Messages.QcCommentHtmlCleanUp_R_2_8_0_cleaned_so_far_0, cleanedHtml.toString())));
		status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
				Messages.QcCommentHtmlCleanUp_R_2_8_0_seen_start_0, String.valueOf(seenStart))));
		status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
				Messages.QcCommentHtmlCleanUp_R_2_8_0_look_for_errant_div_0, String.valueOf(lookForErrantDiv))));
		status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
				Messages.QcCommentHtmlCleanUp_R_2_8_0_tag_stack_0, tagStack.toString())));
	}

	/**
	 * Pops innermost first and deletes only the last occurrence of each tag's value text. For
	 * example, "<p>text" ends as "text".
	 */
	private void removeUnclosedTagsFromEnd() {
		while (!tagStack.isEmpty()) {
			String invalidTag = tagStack.pop().getValue().toString();
			int idx = cleanedHtml.lastIndexOf(invalidTag);
			cleanedHtml.delete(idx, idx + invalidTag.length());
		}
	}
}
