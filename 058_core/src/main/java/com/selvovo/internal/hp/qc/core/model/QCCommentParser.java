package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.model.comments.QcCommentHtmlCleanUp;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer;
import org.eclipse.mylyn.commons.core.HtmlTag;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class QCCommentParser {

	/**
	 * Exact separator looked for in HTML text tokens; the plain-text split uses the regex below.
	 */
	private static final String COMMENT_SEPERATOR = "_________________________";

	/**
	 * Twenty-five or more underscores separate comments in the plain text.
	 */
	private static final String COMMENT_SEPARATOR_REGEX = "_{25,}";

	private static final String FULL_NAME_FORMAT_DELIMETER_PRE_2_4_6 = "&gt;,";

	/**
	 * Reluctant, so the date is the shortest 4 to 18 characters before the next colon.
	 */
	public static final String GROUP_DATE_PART = "(.{4,18}?)";

	private static final String USERID_MATCH_2_8_2 = "[^,:]*?";

	private static final String USERID_MATCH_2_8_1 = "[^,]*?";

	private static final String USERNAME_USERID_PART_2_8_2 = "\\s*(\\S[^:]*?)&lt;\\s*(" + USERID_MATCH_2_8_2
			+ ")\\s*&gt;\\s*,\\s*";

	private static final String USERNAME_USERID_PART_2_8_1 = "\\s*(\\S[^:]*?)&lt;\\s*(" + USERID_MATCH_2_8_1
			+ ")\\s*&gt;\\s*,\\s*";

	private static final String USERNAME_USERID_PART_2_6_0 = "\\s*(\\S[^:]*?)&lt;(\\S+)&gt;\\s*,\\s*";

	/**
	 * No whitespace is allowed between "&gt;" and the comma for this revision.
	 */
	private static final String USERNAME_USERID_PART_2_5_4 = "\\s*(\\S[^:]*?)&lt;(\\S+)&gt;,\\s*";

	/**
	 * Requires a literal space before "&lt;" for this revision.
	 */
	private static final String USERNAME_USERID_PART_2_4_6 = "\\s*(\\S.*?) &lt;(\\S+)&gt;,\\s*";

	private static final String USERID_PART_2_8_2 = "\\s*(" + USERID_MATCH_2_8_2 + ")\\s*,\\s*";

	private static final String USERID_PART_2_8_1 = "\\s*(" + USERID_MATCH_2_8_1 + ")\\s*,\\s*";

	private static final String USERID_PART_2_6_0 = "\\s*([^\\s,]+)\\s*,\\s*";

	private static final String USERID_PART_2_4_6 = "\\s*([^\\s,]+),\\s*";

	/**
	 * Reluctant, so the metadata ends at the first comma followed by a date and colon.
	 */
	private static final String METADATA_START_PART = ".+?,\\s*";

	private static final String END_PART = ":\\s*";

	public static enum HtmlCleanUpRevision {
		PRE_2_6_0, R2_6_0, R2_8_0;
	}

	/**
	 * Different parser revisions.
	 */
	private static enum ParserRevision {
		CURRENT(PATTERN_USERNAME_USERID_DATE_2_8_2, PATTERN_USERID_DATE_2_8_2, PATTERN_METADATA_END_2_6_0,
				HtmlCleanUpRevision.R2_8_0), //
		R2_8_0(PATTERN_USERNAME_USERID_DATE_2_8_1, PATTERN_USERID_DATE_2_8_1, PATTERN_METADATA_END_2_6_0,
				HtmlCleanUpRevision.R2_8_0), //
		R2_7_0(PATTERN_USERNAME_USERID_DATE_2_8_1, PATTERN_USERID_DATE_2_8_1, PATTERN_METADATA_END_2_6_0,
				HtmlCleanUpRevision.R2_6_0), //
		R2_6_0(PATTERN_USERNAME_USERID_DATE_2_6_0, PATTERN_USERID_DATE_2_6_0, PATTERN_METADATA_END_2_6_0,
				HtmlCleanUpRevision.PRE_2_6_0), //
		R2_5_4(PATTERN_USERNAME_USERID_DATE_2_5_4, PATTERN_USERID_DATE_2_5_4, PATTERN_METADATA_END_2_5_4,
				HtmlCleanUpRevision.PRE_2_6_0), //
		R2_4_6(PATTERN_USERNAME_USERID_DATE_2_4_6, PATTERN_USERID_DATE_2_4_6, PATTERN_METADATA_END_PRE_2_5_4,
				HtmlCleanUpRevision.PRE_2_6_0), //
		/**
		 * No user patterns exist for this revision; its plain text is handled by a dedicated
		 * parser.
		 */
		PRE_2_4_6(null, null, PATTERN_METADATA_END_PRE_2_5_4, HtmlCleanUpRevision.PRE_2_6_0);

		/**
		 * The pattern to extract the comment username, user id and approximate date.
		 */
		private final Pattern userNamePattern;

		/**
		 * The pattern to extract the comment user id and approximate date.
		 */
		private final Pattern userIdPattern;

		/**
		 * The pattern to detect the end of the comment metadata in rich text content.
		 */
		private final Pattern metadataEndPattern;

		/**
		 * The HTML clean up revision for this parser revision.
		 */
		private final HtmlCleanUpRevision htmlCleanUpRevision;

		/**
		 * Constructor for a parser revision.
		 * 
		 * @param userNamePattern
		 *            the pattern to extract the comment user friendly name, user name and approximate date; {@code null}
		 *            if not applicable
		 * @param userIdPattern
		 *            the pattern to extract the comment user name and approximate date; {@code null} if not applicable
		 * @param metadataEndPattern
		 *            the pattern to detect and remove the comment metadata; {@code null} if not applicable
		 * @param htmlCleanUpRevision
		 *            the HTML clean up revision; {@code null} if not applicable
		 */
		private ParserRevision(final Pattern userNamePattern, final Pattern userIdPattern,
				final Pattern metadataEndPattern, final HtmlCleanUpRevision htmlCleanUpRevision) {
			this.userNamePattern = userNamePattern;
			this.userIdPattern = userIdPattern;
			this.metadataEndPattern = metadataEndPattern;
			this.htmlCleanUpRevision = htmlCleanUpRevision;
		}
	}

	/**
	 * Pattern to extract the comment username, user id and approximate date for version 2.8.2+.
	 */
	private static final Pattern PATTERN_USERNAME_USERID_DATE_2_8_2 = Pattern.compile(USERNAME_USERID_PART_2_8_2
			+ GROUP_DATE_PART + END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment username, user id and approximate date for versions 2.7.0 through 2.8.1.
	 */
	private static final Pattern PATTERN_USERNAME_USERID_DATE_2_8_1 = Pattern.compile(USERNAME_USERID_PART_2_8_1
			+ GROUP_DATE_PART + END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment username, user id and approximate date for version 2.6.0.
	 */
	private static final Pattern PATTERN_USERNAME_USERID_DATE_2_6_0 = Pattern.compile(USERNAME_USERID_PART_2_6_0
			+ GROUP_DATE_PART + END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment username, user id and approximate date for version 2.5.4.
	 */
	private static final Pattern PATTERN_USERNAME_USERID_DATE_2_5_4 = Pattern.compile(USERNAME_USERID_PART_2_5_4
			+ GROUP_DATE_PART + END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment username, user id and approximate date for versions 2.4.6 through 2.5.3.
	 */
	private static final Pattern PATTERN_USERNAME_USERID_DATE_2_4_6 = Pattern.compile(USERNAME_USERID_PART_2_4_6
			+ GROUP_DATE_PART + END_PART);

	/**
	 * Pattern to extract the comment user id and approximate date for version 2.8.2+.
	 */
	private static final Pattern PATTERN_USERID_DATE_2_8_2 = Pattern.compile(USERID_PART_2_8_2 + GROUP_DATE_PART
			+ END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment user id and approximate date for versions 2.7.0 through 2.8.1.
	 */
	private static final Pattern PATTERN_USERID_DATE_2_8_1 = Pattern.compile(USERID_PART_2_8_1 + GROUP_DATE_PART
			+ END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment user id and approximate date for version 2.6.0.
	 */
	private static final Pattern PATTERN_USERID_DATE_2_6_0 = Pattern.compile(USERID_PART_2_6_0 + GROUP_DATE_PART
			+ END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment user id and approximate date for version 2.5.4.
	 */
	private static final Pattern PATTERN_USERID_DATE_2_5_4 = Pattern.compile(USERID_PART_2_4_6 + GROUP_DATE_PART
			+ END_PART, Pattern.DOTALL);

	/**
	 * Pattern to extract the comment user id and approximate date for versions 2.4.6 through 2.5.3.
	 */
	private static final Pattern PATTERN_USERID_DATE_2_4_6 = Pattern.compile(USERID_PART_2_4_6 + GROUP_DATE_PART
			+ END_PART);

	/**
	 * Pattern to detect the end of the comment metadata in rich text content for versions 2.6.0+.
	 */
	private static final Pattern PATTERN_METADATA_END_2_6_0 = Pattern.compile(METADATA_START_PART + GROUP_DATE_PART
			+ END_PART, Pattern.DOTALL);

	/**
	 * Pattern to detect the end of the comment metadata in rich text content for version 2.5.4.
	 */
	private static final Pattern PATTERN_METADATA_END_2_5_4 = Pattern.compile(METADATA_START_PART + GROUP_DATE_PART
			+ END_PART);

	/**
	 * Pattern to detect the end of the comment metadata in rich text content for versions prior to 2.5.4.
	 */
	private static final Pattern PATTERN_METADATA_END_PRE_2_5_4 = Pattern.compile(METADATA_START_PART + "[0-9\\/\\.-]+:");

	static List<QCComment> parseCommentsFromCommentString(String originalCommentString,
			TaskRepository repository, String taskId) throws CoreException {

		String plainTextCommentString = QCUtil.getPlainText(originalCommentString, taskId);
		String[] commentsArrayString = plainTextCommentString.split(COMMENT_SEPARATOR_REGEX);

		List<QCComment> comments = parsePlainTextComments(commentsArrayString, repository);
		// Each non-empty chunk is also parsed with every older revision, for use as
		// alternative texts.
		List<Map<ParserRevision, String>> oldPlainTextComments = oldParsePlainTextComments(commentsArrayString);

		List<String> htmlCommentsStrings = splitHtmlCommentsFromCommentString(originalCommentString);
		QCConstants.QCServerVersion serverVersion = QCUtil.getServerVersionFromRepositoryVersion(repository);

		for (int x = 0; x < comments.size(); x++) {
			QCComment qcComment = comments.get(x);

			// have HTML strings been extracted?
			if (htmlCommentsStrings.size() == comments.size()) {
				String htmlContent = htmlCommentsStrings.get(x);
				addRichTextContentFromHtml(qcComment, htmlContent, taskId);
				addOldTexts(qcComment, oldPlainTextComments.get(x), htmlContent, repository, taskId);
			}

			// Builds rich text from the plain text when no HTML chunk was paired or when the HTML
			// did not reduce to the same text.
			if (qcComment.getRichText() == null && QCUtil.shouldParseComments(repository)) {
				qcComment.setRichText(QCUtil.fixHtml(serverVersion, qcComment.getText()));
			}
		}

		return comments;
	}

	/**
	 * Parse the plain text content of a set of QC comments and create the associated domain objects.
	 * 
	 * @param commentsStringArray
	 *            - A list of comments strings
	 * @param repository
	 *            - The task repository
	 * @return A list of parsed comments
	 */
	private static List<QCComment> parsePlainTextComments(String[] commentsStringArray, TaskRepository repository)
			throws CoreException {

		List<QCComment> comments = new ArrayList<QCComment>(commentsStringArray.length);

		// loop for each comment
		for (String comment : commentsStringArray) {

			comment = comment.trim();

			// Empty chunks, such as the one before a leading separator, are skipped, so the result
			// can hold fewer entries than the split array.
			if (!StringUtils.isEmpty(comment)) {
				// attempt to parse the comment using the current parser revision
				QCComment qcComment = parseMatchingComment(ParserRevision.CURRENT.userNamePattern, true, comment,
						repository);
				// The user-name pattern is tried first because the id-only pattern could also
				// match a "name &lt;id&gt;," prefix and take the name and markup as the user id.
				if (qcComment == null) {
					qcComment = parseMatchingComment(ParserRevision.CURRENT.userIdPattern, false, comment, repository);
				}

				// comment parsing has potentially failed if no qcComment object was returned or if no user id was
				// available
				if (qcComment == null || StringUtils.isBlank(qcComment.getUserId())) {
					if (!QCUtil.shouldParseCommentsLeniently(repository)) {
						MultiStatus status = new MultiStatus("com.selvovo.hp.qc.core", 7,
								Messages.QCComment_parse_comment_failed, null);
						status.add(new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.hp.qc.core",
								7, Messages.QCComment_parse_comment_failed));
						status.add(new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
								Messages.QCComment_unparseable_comment, comment)));
						status.add(createCommentHelpDocRefStatus());
						throw new CoreException(status);
					} else {
						// In lenient mode the whole chunk becomes the text, with null user name,
						// user id and date.
						qcComment = new QCComment(null, null, null, comment);
					}
				}

				// add parsed comment to the list of all comments
				comments.add(qcComment);
			}
		}

		return comments;
	}

	/**
	 * Creates a status that references the FAQ entry for comment parsing.
	 * 
	 * @return a non-{@code null} status instance that should be provided to users when comment parsing fails
	 */
	public static Status createCommentHelpDocRefStatus() {
		// Informational status that points the user to the FAQ entry on comment parsing.
		return new Status(IStatus.INFO, "com.selvovo.hp.qc.core", NLS.bind(
				Messages.QCCommentParser_See_0_for_more_information_on_this_issue,
				Messages.QCCommentParser_FAQ_Link_comment_parsing));
	}

	/**
	 * Parses a comment whose metadata matches the provided pattern.
	 * 
	 * @return The parsed comment or {@code null} if the provided comment string does not match the provided pattern
	 */
	private static QCComment parseMatchingComment(Pattern pattern, boolean hasUserNameField, String comment,
			TaskRepository repository) {

		Matcher matcher = pattern.matcher(comment);
		if (isMatch(matcher, comment)) {

			// For the id-only pattern group 1 is the user id, so the user name is set to the user
			// id.
			String userName = matcher.group(1);
			String userId = matcher.group(hasUserNameField ? 2 : 1);

			// Groups are name, id, date with a user-name field and id, date without; an
			// unparseable date yields a null date but the comment is still returned.
			Date commentDate = parseDate(repository, matcher.group(hasUserNameField ? 3 : 2));

			String commentText = stringRemainder(matcher, comment);

			userName = userName.replaceAll("\\s+", " ").trim();
			// Collapses each run of tab or line-break characters, with an optional neighbouring
			// space, into a single space.
			userId = userId.replaceAll("([\t\n\r\f]+ | ?[\t\n\r\f]+)", " ").trim(); // sanitizing tab and line break chars

			return new QCComment(userName, userId, commentDate, commentText);
		}
		return null;
	}

	/**
	 * Checks that the pattern matches the comment with nothing but whitespace before the match.
	 */
	private static boolean isMatch(Matcher matcher, String comment) {
		// find() may match anywhere, so the match counts only when everything before it is
		// whitespace.
		if (matcher.find() && comment.substring(0, matcher.start()).trim().length() == 0) {
			return true;
		}
		return false;
	}

	private static String stringRemainder(Matcher matcher, String comment) {
		return (matcher.end() < comment.length() ? comment.substring(matcher.end()) : "");
	}

	/**
	 * Parses the comment date.
	 * 
	 * @param repository
	 *            the task repository
	 * @param dateString
	 *            the string representation of the date
	 * @return the parsed date or {@code null} if the date could not be parsed
	 */
	private static Date parseDate(final TaskRepository repository, final String dateString) {
		try {
			// Only ParseException is caught; a null date string is passed straight to the
			// formatter.
			return QCComment.getDateFormatter(repository).parse(dateString);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Parse the plain text content of a set of QC comments with each of the old parser revisions.
	 * 
	 * @param commentsStringArray
	 * @return for each comment, the comment text parsed by each old parser revision
	 */
	private static List<Map<ParserRevision, String>> oldParsePlainTextComments(String[] commentsStringArray) {

		List<Map<ParserRevision, String>> allOldPlainTexts = new ArrayList<Map<ParserRevision, String>>();

		for (String comment : commentsStringArray) {
			// Empty chunks are skipped, as in parsePlainTextComments, so the entries line up with the comments.
			if (StringUtils.isEmpty(comment.trim())) {
				continue;
			}
			Map<ParserRevision, String> thisOldPlainTexts = new LinkedHashMap<ParserRevision, String>();
			// values() runs in declaration order, and the LinkedHashMap keeps it, so old texts are
			// added newest revision first.
			for (ParserRevision revision : ParserRevision.values()) {
				// for current parser revision, parsing already attempted so no need to re-try
				if (ParserRevision.CURRENT != revision) {
					// PRE_2_4_6 has null patterns and is routed to its own parser rather than to
					// the pattern matcher.
					if (ParserRevision.PRE_2_4_6 == revision) {
						thisOldPlainTexts.put(revision, parsePre246Comment(comment));
					} else {
						thisOldPlainTexts.put(revision, parseOldRevisionComment(revision, comment));
					}
				}
			}
			allOldPlainTexts.add(thisOldPlainTexts);
		}

		return allOldPlainTexts;
	}

	/**
	 *
	 * @param revision
	 *            the parser revision being used
	 * @param commentString
	 *            the plain text digest of the comment
	 * @return the old comment or the provided comment string if no old comment could be parsed
	 */
	private static String parseOldRevisionComment(final ParserRevision revision, final String commentString) {

		String comment = parseMatchingOldComment(revision.userNamePattern, commentString);
		if (comment == null) {
			comment = parseMatchingOldComment(revision.userIdPattern, commentString);
		}
		// Falls back to the unchanged chunk when neither pattern matches.
		return (comment == null ? commentString : comment);
	}

	private static String parseMatchingOldComment(Pattern pattern, String comment) {
		Matcher matcher = pattern.matcher(comment);
		if (isMatch(matcher, comment)) {
			return stringRemainder(matcher, comment);
		}
		return null;
	}

	/**
	 * Parse the plain text content of a QC comment for very old HP QC versions (i.e. versions prior to 2.4.6)
	 * 
	 * @param comment
	 *            - A comment string
	 * @return the comment text, or the provided comment string if no comment text could be parsed
	 */
	private static String parsePre246Comment(String comment) {
		try {
			String userId = null;
			String commentText = null;

			// The "&gt;," delimiter marks the "Name &lt;id&gt;," metadata form.
			if (comment.indexOf(FULL_NAME_FORMAT_DELIMETER_PRE_2_4_6) > 0) {
				// Check for fuller metadata
				// (e.g. "First Middle Last &lt;userid&gt;, yyyy/MM/dd hh:mm: ...")
				if (comment.indexOf("&lt;") > 1 && comment.indexOf(FULL_NAME_FORMAT_DELIMETER_PRE_2_4_6) > 3) {
					// Skips the four characters of "&lt;"; if "&gt;" comes before "&lt;" the
					// exception is caught below and the comment is returned unchanged.
					userId = comment.substring(comment.indexOf("&lt;") + 4, comment.indexOf("&gt;"));
					if ((comment.indexOf(':') + 1) < comment.length()) {
						// Skips the colon and the single character after it.
						commentText = comment.substring(comment.indexOf(':') + 2);
					}
				}
			} else if (comment.indexOf(", ") > 0) { // Check for partial metadata
				int commaIndex = comment.indexOf(", ");
				int colonIndex = comment.indexOf(":");
				// Accepts the colon only 11 or 12 characters after the comma, so 9 or 10
				// characters sit between ", " and the colon; with the comma at index 4 the colon
				// must be at 15 or 16.
				if (colonIndex == (commaIndex + 10) + 2 || colonIndex == (commaIndex + 9) + 2) {
					userId = comment.substring(0, commaIndex);

					if (comment.length() > colonIndex + 2) {
						commentText = comment.substring(colonIndex + 2);
					}
				}
			}

			// Check for metadata without spaces
			// (e.g. "userid,yyyy/MM/dd hh:mm: ...")
			if (userId == null && comment.indexOf(",") > 0) {

				int colonIndex = comment.indexOf(":");
				if (colonIndex > 0) {
					String metaData = comment.substring(0, colonIndex);
					// Whitespace is removed so that a comma still counts when spaces surround it.
					metaData = metaData.replaceAll("\\s", "");
					int commaIndex = metaData.indexOf(",");
					if (commaIndex > 0) {
						if (comment.length() > colonIndex + 2) {
							commentText = comment.substring(colonIndex + 2);
						}
					}
				}
			}
			// Returns the input unchanged when no metadata form was recognised.
			return (commentText == null ? comment : commentText);
		} catch (StringIndexOutOfBoundsException e) {
			return comment;
		}
	}

	private static List<String> splitHtmlCommentsFromCommentString(String commentString) {
		List<String> htmlComments = new ArrayList<String>();

		// separate each comment
		try {
			HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(commentString), null);
			HtmlStreamTokenizer.Token token = tokenizer.nextToken();
			StringBuilder currentCommentBuilder = null;

			while (token.getType() != HtmlStreamTokenizer.Token.EOF) {
				if (token.getType() == HtmlStreamTokenizer.Token.TAG && currentCommentBuilder == null) {
					HtmlTag htmlTag = (HtmlTag) token.getValue();
					// do not start the current comment with a closing tag
					if (htmlTag.isEndTag()) {
						token = tokenizer.nextToken();
						continue;
					}
				}

				// Only text and tag tokens are kept; comments and other token types are dropped.
				if (token.getType() != HtmlStreamTokenizer.Token.TEXT
						&& token.getType() != HtmlStreamTokenizer.Token.TAG) {
					token = tokenizer.nextToken();
					continue;
				}

				String tokenText = token.getValue().toString();
				if (token.getType() == HtmlStreamTokenizer.Token.TEXT) {
					// The whole text token holding the separator is discarded and closes the open
					// comment; containment also matches runs longer than 25 underscores.
					if (tokenText.contains(COMMENT_SEPERATOR)) {
						if (currentCommentBuilder != null) {
							htmlComments.add(currentCommentBuilder.toString());
							currentCommentBuilder = null;
						}
						token = tokenizer.nextToken();
						continue;
					}

					// only start appending on text
					if (currentCommentBuilder == null) {
						currentCommentBuilder = new StringBuilder(256);
					}
				}

				if (currentCommentBuilder != null) {
					// Keeps the whitespace that preceded each token so the chunk's text spacing
					// survives.
					currentCommentBuilder.append(token.getWhitespace());
					currentCommentBuilder.append(tokenText);
				}

				token = tokenizer.nextToken();
			}
			// The last comment has no trailing separator, so it is flushed here.
			if (currentCommentBuilder != null) {
				htmlComments.add(currentCommentBuilder.toString());
			}
		} catch (Exception e) {
			// On any failure, whatever was collected is returned; the caller then uses HTML only
			// if the count still matches.
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", 250,
					Messages.QCComment_extract_HTML_failure, e));
		}

		return htmlComments;
	}

	private static void addRichTextContentFromHtml(QCComment qcComment, String htmlContent, String taskId)
			throws CoreException {
		// try the CURRENT parser revision first
		String richTextContent = computeCommentRichText(ParserRevision.CURRENT, htmlContent);

		// validate it by removing HTML markup from the potential richtext content and compare to the plain text version
		// of the comment
		if (richTextContent != null && matchRichTextToPlainText(richTextContent, qcComment.getText(), taskId)) {
			qcComment.setRichText(richTextContent);
		}
	}

	/**
	 * Attempts to compute the comment rich text from the provided HTML content using the provided parser settings.
	 * 
	 * @param parserRevision
	 *            the parser revision to apply
	 * @param richText
	 *            the HTML rich text content to clean up
	 * @return the cleaned up rich text or {@code null} if the provided HTML cannot be cleaned up
	 * @throws CoreException
	 *             if HTML clean up fails and the rich text computed is {@code null}
	 */
	private static String computeCommentRichText(final ParserRevision parserRevision, String richText)
			throws CoreException {
		Matcher matcher = parserRevision.metadataEndPattern.matcher(richText);
		// Searches only the first 512 characters so that a colon far into the body is not taken as
		// the end of the metadata; if nothing matches there, the whole HTML is cleaned with its
		// metadata still in place.
		matcher.region(0, Math.min(512, richText.length()));
		if (matcher.find()) {
			int end = matcher.end();
			// Drops everything up to and including the metadata's trailing colon and whitespace.
			richText = richText.substring(end);
		}

		return QcCommentHtmlCleanUp.cleanHtml(richText, parserRevision.htmlCleanUpRevision);
	}

	/**
	 * Compare rich text version of a comment with plain text version by first removing HTML mark-up and then sanitizing
	 * sequences of white spaces.
	 * 
	 * @param richTextContent
	 * @param plainTextContent
	 * @param taskId
	 *            - The task id
	 * @return {@code true} if both versions contain the same text
	 */
	private static boolean matchRichTextToPlainText(String richTextContent, String plainTextContent,
			String taskId) {
		String richTextEquivalent = QCUtil.getPlainText(richTextContent, taskId);
		// Whitespace runs are collapsed on both sides, since HTML-to-text conversion spaces text
		// differently.
		richTextEquivalent = richTextEquivalent.replaceAll("\\s+", " ").trim();
		plainTextContent = plainTextContent.replaceAll("\\s+", " ").trim();

		return richTextEquivalent.equals(plainTextContent);
	}

	/**
	 * Add potential old versions of comment.
	 * 
	 * This is required in case the comment structure for a particular version or HP QC differs from the current release
	 * the tool has been built for.
	 * 
	 * @param qcComment
	 * @param oldPlainTextComments
	 * @param htmlContent
	 * @param repository
	 * @param taskId
	 */
	private static void addOldTexts(QCComment qcComment, Map<ParserRevision, String> oldPlainTextComments,
			String htmlContent, TaskRepository repository, String taskId) throws CoreException {

		QCConstants.QCServerVersion serverVersion = QCUtil.getServerVersionFromRepositoryVersion(repository);

		for (Map.Entry<ParserRevision, String> entry : oldPlainTextComments.entrySet()) {
			String oldHtmlContent = computeCommentRichText(entry.getKey(), htmlContent);
			String oldPlainTextComment = entry.getValue();

			// Both operands are always evaluated here because a single ampersand does not
			// short-circuit.
			if (oldHtmlContent != null & matchRichTextToPlainText(oldHtmlContent, oldPlainTextComment, taskId)) {
				// An old rendering identical to the current rich text is not stored again.
				if (!StringUtils.equals(qcComment.getRichText(), oldHtmlContent)) {
					qcComment.addOldText(oldHtmlContent);
				}
			} else {
				// When the HTML doesn't match, the old plain text is stored, converted to HTML,
				// unless it equals the current text.
				if (!StringUtils.equals(qcComment.getText(), oldPlainTextComment)) {
					qcComment.addOldText(QCUtil.fixHtml(serverVersion, oldPlainTextComment));
				}
			}
		}
	}
}
