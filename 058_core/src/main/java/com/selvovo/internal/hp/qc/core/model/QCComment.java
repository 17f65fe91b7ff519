package com.selvovo.internal.hp.qc.core.model;

import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class QCComment {
	
	private static final String AGM_DATE_FORMAT = "EEE MMM d yyyy";
	private static final String AGM_COMMENT_SEPARATOR = "<span style=\"font-size: 8.0pt;\"><strong>________________________________________</strong></span><br />";
	private static final String AGM_SPAN_BEGIN = "<span style=\"color: rgb(0,0,128);font-family: Arial;\"><span style=\"font-size: 8.0pt;\"><strong>  ";
	private static final String AGM_SPAN_END = ":</strong></span></span>\n";

	public static final String QC_COMMENT_SEPARATOR = "<font face=\"Arial\"><span style=\"FONT-SIZE: 8pt\"><br /></span></font>"
			+ "<font color=\"#000080\" size=\"3\" face=\"Arial\"><span style=\"FONT-SIZE: 10pt\"><b>________________________________________</b></span></font>";
	private final String text;
	private String richText = null;
	private final long timeStamp;
	private final String userName;
	private final String userId;
	/**
	 * A set, so repeated old texts are kept once.
	 */
	private final Set<String> oldTexts= new HashSet<String>();

	public QCComment(String userName, String userId, Date dateCreated, String text) {
		// A null argument becomes an empty string, so these getters never return null.
		this.userName = (userName != null ? userName : "");
		this.userId = (userId != null ? userId : "");
		// A null creation date is stored as 0, the epoch.
		this.timeStamp = (dateCreated != null ? dateCreated.getTime() : 0);
		this.text = (text != null ? text : "");
	}

	public String getUserId() {
		return userId;
	}

	public String getText() {
		return text;
	}

	public String getRichText() {
		return richText;
	}

	public void setRichText(String richText) {
		this.richText = richText;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public String getUserName() {
		return userName;
	}

	public void addOldText(String oldText) {
		oldTexts.add(oldText);
	}

	public List<String> getOldTexts() {
		// Returns a copy in no fixed order. Changing it does not change this comment.
		return new ArrayList<String>(this.oldTexts);
	}

	private static String getCommentForUser(String displayName, String user,
			String date, String newComment, boolean createSeparator) {
		String comment = "\n<div align=\"left\">"
				+ "" + (createSeparator ? QC_COMMENT_SEPARATOR : "")
				+ "<font face=\"Arial\">"
				+ "<span style=\"FONT-SIZE: 8pt\"><br /></span></font>"
				+ "<font color=\"#000080\" face=\"Arial\">" + "<span "
				+ "style=\"FONT-SIZE: 8pt\">"
				+ "<b>";

		// If the display name is missing or the same as the user, only the user is shown.
		// Otherwise the user goes in escaped angle brackets so it renders as text.
		if (displayName != null && !displayName.equals(user)) {
			comment += displayName + " &lt;" + user + "&gt;";
		} else {
			comment += user;
		}

		comment += ",\n" + date + ":</b></span>" + "</font>"
				+ "<font face=\"Arial\">"
				+ "<span style=\"FONT-SIZE: 8pt\"></span></font>"
				+ newComment + "</div>";
		return comment;
	}

	public static List<QCComment> getCommentsFromCommentString(
			String originalCommentString, TaskRepository repository,
			String taskId) throws CoreException {
		if (StringUtils.isBlank(originalCommentString)) {
			// Blank input gives an immutable empty list.
			return Collections.<QCComment>emptyList();
		}
		List<QCComment> comments = QCCommentParser
				.parseCommentsFromCommentString(originalCommentString,
						repository, taskId);
		// Blank comments are removed in place, so the parser must return a modifiable list.
		for (Iterator<QCComment> iter = comments.iterator(); iter.hasNext();) {
			QCComment comment = iter.next();
			if (StringUtils.isBlank(comment.getText())) {
				iter.remove();
			}
		}
		return comments;
	}
	
	/**
	 *  Add a comment to a defect in QC
	 * 
	 * @param currentComments The current comment string
	 * @param newComment The new comment to add
	 * @param repository The task repository
	 * @return The new comment string
	 */
	public static String addComment(String currentComments, String newComment, TaskRepository repository) {
		String userName = repository.getUserName();
		QCRepositoryConfiguration configuration = QCUtil
				.getRepositoryConfiguration(repository);

		// This stays null when there is no repository configuration, so the header then shows only
		// the user name.
		String displayName = null;
		if (configuration != null) {
			displayName = configuration.getUserDisplayName(userName);
		}
		
		return addComment(currentComments, newComment, repository, displayName, userName);
	}

	/**
	 *  Add a comment to a defect in QC
	 * 
	 * @param currentComments The current comment string
	 * @param newComment The new comment to add
	 * @param repository The task repository
	 * @param displayName Creator of the comment
	 * @param userName Email of comment creator
	 * @return The new comment string
	 */
	public static String addComment(String currentComments, String newComment, TaskRepository repository, String displayName, String userName) {
		// Both formats stamp the comment with the current time.
		if (QCUtil.isAgileManager(repository)) {
			return appendNewCommentAGMFormat(displayName, userName,
					currentComments, newComment, new Date(), repository);
		}

		return appendNewComment(displayName, userName, currentComments,
				newComment, new Date(), repository);

	}
	public static String appendNewComment(String displayName, String userId,
			String currentComments, String comment, Date creationDate,
			TaskRepository repository) {
		String currentCommentsContents = currentComments;

		if (currentCommentsContents.contains("<body>")
				&& currentCommentsContents.contains("</body>")) {
			// The check takes the text after the first opening tag and before the last closing
			// tag.
			currentCommentsContents = StringUtils.substringAfter(
					currentComments, "<body>");
			currentCommentsContents = StringUtils.substringBeforeLast(
					currentCommentsContents, "</body>");
		}

		// The separator goes in only when the existing text has visible content. When the string
		// has both body tags, only the part inside them is checked, so an empty HTML shell gets no
		// separator.
		String newComment = getCommentForUser(displayName, userId,
				getDateFormatter(repository).format(creationDate), comment,
				(currentCommentsContents.trim().length() > 0));
		// The full original string, body tags included, is handed on here. The stripped copy above
		// is used only to decide about the separator. currentComments must not be null.
		return QCUtil.appendToHtml(currentComments, newComment);
	}
	
	/**
	 * The locale comes from a repository property. The JVM default is used when there is no
	 * repository or the locale cannot be resolved.
	 */
	public static DateFormat getDateFormatter(TaskRepository repository) {
		if (repository != null) {
			Locale locale = QCUtil.getLocaleFromString(repository
					.getProperty("com.selvovo.hp.qc.locale"));
			if (locale != null) {
				return DateFormat.getDateInstance(DateFormat.SHORT, locale);
			}
		}
		return DateFormat.getDateInstance(DateFormat.SHORT);
	}

	@Override
	public String toString() {
		String commentText = this.text;
		if (commentText != null) {
			// Runs of two or more whitespace characters collapse to one space, and the text is cut
			// to ten characters. For example, "  hello   world again " becomes "hello world again"
			// (17 chars), which prints as "hello worl...".
			commentText = commentText.trim().replaceAll("\\s{2,}", " ");
			if (commentText.length() > 10) {
				commentText = commentText.substring(0, 10) + "...";
			}
		}
		return "QCComment [timeStamp=" + timeStamp + ", userName=" + userName
				+ ", userId=" + userId + ", text=" + commentText + "]";
	}
	
	// //////////////////////////////////////////////////////////////
	// Agile Manager related code
	// //////////////////////////////////////////////////////////////
	/**
	 * Add comment to existing comments for Agile Manager
	 * 
	 * @param displayName
	 *            - full name
	 * @param userId
	 *            - email or AGM username
	 * @param currentComments
	 *            - existing comments
	 * @param comment
	 *            - comment being added
	 * @param creationDate
	 *            - Date object representing creation date of the comment
	 * @param repository
	 *            - task repository
	 * @return the currentComments string plus the new comment appended
	 */
	public static String appendNewCommentAGMFormat(String displayName,
			String userId, String currentComments, String comment,
			Date creationDate, TaskRepository repository) {

		// A blank new comment adds nothing: no header or separator, and the input is returned as
		// it is.
		if (StringUtils.isBlank(comment)) {
			return currentComments;
		}

		String commentHeader = createCommentHeaderAGM(displayName, userId,
				creationDate, currentComments);
		String formattedNewComment = formatNewCommentAGM(comment);
		return currentComments + commentHeader + "\n\n"
				+ formattedNewComment;
	}

	/**
	 * Format the creation date in the AgileManager date format
	 * 
	 * @param creationDate
	 * @return the formatted date
	 */
	private static String formatDateAGM(Date creationDate) {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. It
		// uses the default locale.
		SimpleDateFormat dateFormat = new SimpleDateFormat(getAGMDateFormat());
		return dateFormat.format(creationDate);
	}

	private static boolean isSeparatorNeededAGM(String currentComments) {
		return !StringUtils.isBlank(currentComments);
	}

	/**
	 * Create the user name header for an AgileManager comment
	 * 
	 * @param prettyUserName
	 *            - full name
	 * @param userEmail
	 *            - user email
	 * @param creationDate
	 *            - when was the comment created?
	 * @param currentComments
	 *            - existing comments
	 * @return the header, preceded by a separator if there are existing comments
	 */
	private static String createCommentHeaderAGM(String prettyUserName,
			String userEmail, Date creationDate, String currentComments) {

		String header = getAgmSpanBegin() + prettyUserName + "&lt;"
				+ userEmail + "&gt;" + ", "
				+ formatDateAGM(creationDate) + getAgmSpanEnd();

		if (isSeparatorNeededAGM(currentComments)) {
			return getAgmCommentSeparator() + header;
		} else {
			return header;
		}
	}

	private static String formatNewCommentAGM(String input) {
		// make sure the comment is wrapped in <p></p>:
		if (!input.trim().toLowerCase().startsWith("<p>")) {
			input = "<p>" + input + "</p>";
		}

		// strip all newline chars from the comment
		return input.replace("\r\n", "").replace("\n", "");

	}

	public static String getAGMDateFormat() {
		return AGM_DATE_FORMAT;
	}

	public static String getAgmCommentSeparator() {
		return AGM_COMMENT_SEPARATOR;
	}

	public static String getAgmSpanBegin() {
		return AGM_SPAN_BEGIN;
	}

	public static String getAgmSpanEnd() {
		return AGM_SPAN_END;
	}
}
