/*
 * Keeps a task's association lines in a block appended to its description and reads them back, for
 * both plain-text and HTML descriptions. It also locates the task attribute that stores relations.
 * The plain-text path writes three newlines, the full separator line and the associations, and
 * reads by splitting at the first short separator. The HTML methods run Mylyn's
 * HtmlStreamTokenizer over the markup: writing inserts the block before the closing body tag, and
 * reading either captures or skips the text after the separator. getRelationFromRelationString
 * turns one "kind.connector:url" line into a TaskRelation.
 */
package com.selvovo.client.associations.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.io.StringReader;

import javax.swing.text.html.HTML.Tag;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer;
import org.eclipse.mylyn.commons.core.HtmlStreamTokenizer.Token;
import org.eclipse.mylyn.commons.core.HtmlTag;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class TaskAssociationsUtil {
	/**
	 * Attribute id for stored relations; Bugzilla uses it with a "cf_" prefix, see
	 * getRelationAttributeId.
	 */
	public static final String ATTR_TASK_RELATIONS = "task_relations";

	/** 3 new lines */
	private static final String NEW_LINE_SEPARATOR_PREFIX = "\n\n\n";

	/** space + ====. same as " ====" */
	private static final String TASK_ASSOCIATIONS_SEPARATOR_END = " ====";

	public static final String SHORT_TASK_ASSOCIATIONS_SEPARATOR = "==== Tasktop Associations";
	public static final String TASK_ASSOCIATIONS_SEPARATOR = SHORT_TASK_ASSOCIATIONS_SEPARATOR
			+ " (Auto-generated)" + TASK_ASSOCIATIONS_SEPARATOR_END;

	public static String generateDescriptionFromAssociations(String userDescription, String associationsString) {
		Assert.isNotNull(userDescription);
		String description = userDescription;
		if (associationsString != null && associationsString.trim().length() > 0) {
			description += NEW_LINE_SEPARATOR_PREFIX;
			description += TASK_ASSOCIATIONS_SEPARATOR;
			description += "\n";
			description += associationsString;
		}
		return description;
	}

	public static String getUserDescription(final String fullDescription) {
		
		Assert.isNotNull(fullDescription);
		// Everything from the first short separator on is dropped, then one three-newline prefix
		// is removed if present, undoing generateDescriptionFromAssociations; one or two newlines
		// before the separator are kept.
		int index = fullDescription.indexOf(SHORT_TASK_ASSOCIATIONS_SEPARATOR);
		String desciption = fullDescription;
		if (index != -1) {
			desciption = fullDescription.substring(0, index);
			if (desciption.endsWith(NEW_LINE_SEPARATOR_PREFIX)) {
				desciption = desciption.substring(0, desciption.length() - NEW_LINE_SEPARATOR_PREFIX.length());
			}
		}
		return desciption;
	}

	/**
	 * @param fullDescription
	 * @return the associations string contained in the description. An empty string will be returned if the
	 *         description doesn't contain associations.
	 */
	public static String getAssociations(final String fullDescription) {
		Assert.isNotNull(fullDescription);
		String associationsString = "";
		int index = fullDescription.indexOf(SHORT_TASK_ASSOCIATIONS_SEPARATOR);
		if (index != -1) {
			associationsString = fullDescription.substring(index + SHORT_TASK_ASSOCIATIONS_SEPARATOR.length());
			index = associationsString.indexOf(TASK_ASSOCIATIONS_SEPARATOR_END);
			if (index == -1) {
				index = associationsString.indexOf("\n");
				if (index != -1) {
					index++;
				}
			} else {
				// jump past the separator. " ===="
				index += TASK_ASSOCIATIONS_SEPARATOR_END.length();
			}
			if (index != -1) {
				associationsString = associationsString.substring(index);
			} else {
				associationsString = "";
			}
		}
		return associationsString.trim();
	}

	/**
	 * Text tokens are buffered until the next non-text token. The first buffer whose text, with
	 * newlines read as spaces, holds the separator starts the capture. From then on each tag
	 * becomes a newline, and text is appended with newlines and "&nbsp;" removed.
	 */
	public static String getAssociationsFromHtml(String htmlDescription) {
		// Stays null until the separator is found and then collects the associations; textString
		// buffers the text seen since the last non-text token.
		StringBuilder associationsString = null;
		StringBuilder textString = new StringBuilder();
		try {
			HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(htmlDescription), null);
			Token token = tokenizer.nextToken();
			while (token.getType() != Token.EOF) {
				if (token.getType() != Token.TEXT) {
					if (associationsString != null) {
						// While capturing, each non-text token becomes a newline, and
						// removeTrailingNewLines collapses a run of them to one newline, so
						// consecutive tags add no blank lines.
						associationsString.append(token.getWhitespace());
						associationsString.append("\n");
						associationsString = removeTrailingNewLines(associationsString);
					} else {
						String string = textString.toString();
						// Line breaks become spaces so a separator split across source lines, such
						// as "====\nTasktop Associations", still matches.
						string = string.replaceAll("\r\n", " ");
						string = string.replaceAll("\n", " ");
						int index = string.indexOf(SHORT_TASK_ASSOCIATIONS_SEPARATOR);

						if (index != -1) {
							associationsString = new StringBuilder();
							// The buffered run, heading included, becomes the first line of the
							// capture.
							associationsString.append(string + "\n");
						}
					}
					// The buffer is reset at every non-text token, so the separator is found only
					// when it lies within one run of text between two tags.
					textString = new StringBuilder();
				} else if (token.getType() == Token.TEXT) {
					StringBuffer txt = (StringBuffer) token.getValue();
					if (associationsString != null) {
						StringBuffer whitespace = token.getWhitespace();
						associationsString.append(whitespace.toString().replaceAll("\r\n", "").replaceAll("\n", ""));
						associationsString.append(txt.toString().replaceAll("\r\n", "").replaceAll("\n", "").replaceAll("&nbsp;", ""));
					} else {
						textString.append(token.getWhitespace());
						textString.append(txt);
					}
				}
				token = tokenizer.nextToken();
			}
		} catch (Exception e) {
			// On any exception the error is logged and whatever was captured so far is still
			// decoded and returned.
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.core",
					"Unable to get links from description", e));
		}
		// With no separator found the builder is empty and the method returns an empty string.
		if (associationsString == null) {
			associationsString = new StringBuilder();
		}
		String decodedAssociations = associationsString.toString();
		// Only "&amp;" is decoded. getAssociations then cuts off everything up to and including
		// the separator line.
		decodedAssociations = decodedAssociations.replaceAll("&amp;", "&");
		return getAssociations(decodedAssociations);
	}

	private static StringBuilder removeTrailingNewLines(StringBuilder sb) {
		// Starts at -1 so one trailing newline survives: "a\n\n\n" counts three newlines, removes
		// two and gives "a\n", while a single newline is left as is. The loop stops before index
		// 0, and a new builder is returned, so callers must use the return value.
		int numToRemove = -1;
		String string = sb.toString();
		for (int i = string.length() - 1; i > 0; i--) {
			char charAt = string.charAt(i);
			if (charAt == '\n') {
				numToRemove++;
			} else {
				break;
			}
		}
		if (numToRemove > 0) {
			string = string.substring(0, string.length() - numToRemove);
		}
		return new StringBuilder(string);
	}

	/**
	 * Copies the HTML but leaves out the associations. Once a non-text token ends a text run
	 * containing the separator, text and tags are dropped until the closing body tag, which is
	 * copied again along with everything after it. brs and numBrs track the adjacent <br> tags
	 * before the separator so they can be stripped from the copy too.
	 */
	public static String getUserDescriptionFromHtml(String htmlDescription) {
		StringBuilder descriptionString = new StringBuilder();
		StringBuilder associationsString = null;
		StringBuilder textString = new StringBuilder();
		StringBuilder brs = new StringBuilder();
		int numBrs = 0;
		boolean shouldClear = false;
		try {
			HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(htmlDescription), null);
			Token token = tokenizer.nextToken();
			while (token.getType() != Token.EOF) {
				if (token.getType() != Token.TEXT) {
					if (associationsString != null) {
						associationsString.append(token.getWhitespace());
						associationsString.append("\n");
					} else {
						String string = textString.toString();
						string = string.replaceAll("\r\n", " ");
						string = string.replaceAll("\n", " ");
						int index = string.indexOf(SHORT_TASK_ASSOCIATIONS_SEPARATOR);

						if (index != -1) {
							associationsString = new StringBuilder();
							associationsString.append(string);
						}
					}
					if (token.getType() == Token.TAG) {
						HtmlTag tag = (HtmlTag) token.getValue();
						if (tag.getTagType() == Tag.BR && associationsString == null) {
							brs.append(token.toString());
							numBrs++;
						}
					}
					// Once capturing, if two or more <br> tags were collected and the copy ends
					// with exactly their text, they are deleted. For example, "desc<br><br>"
					// followed by the separator text keeps only "desc". A run starting at position
					// 0 is not removed.
					if (numBrs >= 2 && associationsString != null) {
						int start = descriptionString.length() - brs.length();
						int end = descriptionString.length();
						if (start > 0 && start < end) {
							String partToStrip = descriptionString.substring(start, end);
							if (partToStrip.equals(brs.toString())) {
								descriptionString.delete(start, end);
							}
						}
						brs = new StringBuilder();
						numBrs = 0;
					}
					if (textString.length() > 0) {
						// Text tokens set shouldClear, so the token ending a text run normally
						// takes the else branch: the <br> run restarts, seeded with this token if
						// it is a BR, which keeps only breaks that follow the last text.
						if (token.getType() == Token.TAG && !shouldClear) {
							shouldClear = true;
						} else {
							brs = new StringBuilder();
							numBrs = 0;
							shouldClear = false;
							// This code is added to ignore the <BR />s that are
							// at the end of the text
							HtmlTag tag = token.getType() == Token.TAG ? (HtmlTag) token.getValue() : null;
							if (tag != null && tag.getTagType() == Tag.BR) {
								brs.append(token.toString());
								numBrs++;
							}
						}
					} else {
						// Between tags with no text, a non-BR tag breaks the run, so only adjacent
						// <br> tags count together.
						if (token.getType() == Token.TAG) {
							HtmlTag tag = (HtmlTag) token.getValue();
							if (tag.getTagType() != Tag.BR) {
								brs = new StringBuilder();
								numBrs = 0;
							}
							shouldClear = false;
						}
					}
					if (token.getType() == Token.TAG) {
						HtmlTag tag = (HtmlTag) token.getValue();
						// The closing body tag ends the capture, so it and all later markup are
						// copied again.
						if (tag.isEndTag() && tag.getTagType() == Tag.BODY) {
							associationsString = null;
						}
					}
					if (associationsString == null) {
						if (textString != null) {
							descriptionString.append(textString);
						}
						descriptionString.append(token.toString());
					}
					textString = new StringBuilder();
				} else if (token.getType() == Token.TEXT) {
					shouldClear = true;
					StringBuffer txt = (StringBuffer) token.getValue();
					if (associationsString != null) {
						associationsString.append(token.getWhitespace());
						associationsString.append(txt);
					} else {
						textString.append(token.getWhitespace());
						textString.append(txt);
					}
				}
				token = tokenizer.nextToken();
			}
		} catch (Exception e) {
			StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.core",
					"Unable to remove links from description", e));
		}
		// Trailing text after the last tag is appended; while still capturing, such text went to
		// associationsString instead and this buffer is empty.
		if (textString != null) {
			descriptionString.append(textString);
		}
		return descriptionString.toString();
	}

	public static String generateHtmlDescriptionFromAssociations(String htmlDescription, String associationsString) {
		// Blank input is replaced by an empty document, so the block lands inside a body element.
		if (htmlDescription == null || htmlDescription.trim().length() == 0) {
			htmlDescription = "<html><body></body></html>";
		}
		// Reuses the plain-text builder with an empty user part, so the block starts with three
		// newlines, each becoming a <br>. Blank associations give an empty string, and the
		// possibly substituted HTML is returned.
		associationsString = generateDescriptionFromAssociations("", associationsString);
		if (associationsString != null && associationsString.length() > 0) {
			associationsString = associationsString.replaceAll("\n", "<br>");

			StringBuilder descriptionString = new StringBuilder();
			boolean added = false;
			try {
				HtmlStreamTokenizer tokenizer = new HtmlStreamTokenizer(new StringReader(htmlDescription), null);
				Token token = tokenizer.nextToken();
				while (token.getType() != Token.EOF) {
					if (token.getType() == Token.TAG) {
						HtmlTag tag = (HtmlTag) token.getValue();
						// The block goes in just before each closing body tag; if none is seen, it
						// is appended at the end.
						if (tag.isEndTag() && tag.getTagType() == Tag.BODY) {
							descriptionString.append(associationsString);
							added = true;
						}
					}
					descriptionString.append(token.toString());
					token = tokenizer.nextToken();
				}
			} catch (Exception e) {
				StatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.core",
						"Unable to add links to description", e));
			}
			if (!added) {
				descriptionString.append(associationsString);
			}
			return descriptionString.toString();
		} else {
			return htmlDescription;
		}
	}

	public static TaskAttribute getRelationsAttribute(TaskData taskData) {
		String connectorKind = taskData.getConnectorKind();
		// For Jira, the first root attribute in map iteration order whose label starts with
		// "associations", in any case, is returned; if none matches, lookup falls back to the
		// mapped id below.
		if (connectorKind.equals("jira")) {
			for (TaskAttribute attrib : taskData.getRoot().getAttributes().values()) {
				String label = attrib.getMetaData().getLabel();
				if (label != null && label.toLowerCase().startsWith("associations")) {
					return attrib;
				}
			}
		}
		String relationAttributeId = getRelationAttributeId(connectorKind);
		if (relationAttributeId != null) {
			return taskData.getRoot().getMappedAttribute(relationAttributeId);
		}
		return null;
	}

	public static String getRelationAttributeId(String connectorKind) {
		// "bugzilla" gives "cf_task_relations"; every other connector kind gives "task_relations".
		if (connectorKind.equals("bugzilla")) {
			return "cf_" + ATTR_TASK_RELATIONS;
		}
		return ATTR_TASK_RELATIONS;
	}

	public static TaskAttribute createRelationAttribute(TaskAttribute taskAttribute) {
		String relationAttributeId = getRelationAttributeId(taskAttribute.getTaskData().getConnectorKind());
		if (relationAttributeId != null) {
			return taskAttribute.createMappedAttribute(relationAttributeId);
		}
		return null;
	}

	public static TaskRelation getRelationFromRelationString(String relationLine) {
		// Without a task, parse failures are logged without the task's repository URL and id.
		return getRelationFromRelationString(relationLine, null);
	}

	/**
	 * @param relationLine
	 *            the string form of the relation
	 * @param task
	 *            the task that owns this relation
	 * @return a TaskRelation object. Null if it could not be parsed.
	 */
	public static TaskRelation getRelationFromRelationString(String relationLine, ITask task) {
		if (relationLine != null) {
			String[] parts = relationLine.split(":");
			if (parts.length >= 3) {
				String connectorKind = null;
				String relationKindText = null;
				int periodLoc = parts[0].indexOf(".");
				// The period must exist and must not be the last character of the first part,
				// otherwise null is returned.
				if (periodLoc >= 0 && periodLoc != parts[0].length() - 1) {
					relationKindText = parts[0].substring(0, periodLoc);
					connectorKind = parts[0].substring(periodLoc + 1);
					StringBuilder taskUrl = new StringBuilder(parts[1].trim());
					for (int x = 2; x < parts.length; x++) {
						taskUrl.append(":" + parts[x]);
					}
					try {
						TaskRelationKind relationKind = TaskRelationKind.fromString(relationKindText
								.toUpperCase());
						return new TaskRelation(relationKind, connectorKind.trim(), taskUrl.toString().trim());
					} catch (Exception e) {
						// Any exception while building the relation is logged, with code 250 for
						// IllegalArgumentException and 0 otherwise, and the method falls through
						// to null.
						int code = 0;
						if (e instanceof IllegalArgumentException) {
							code = 250;
						}
						if (task != null) {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.core", code,
									"Unable to parse related resources for " + task.getRepositoryUrl() + "-"
											+ task.getTaskId() + " Relation Text: " + relationLine, e));
						} else {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.associations.core", code,
									"Unable to parse relation Text: " + relationLine, e));
						}
					}
				}
			}
		}
		return null;
	}
}
