/*
 * Maps an issue's fields object. The comment, attachment, issuetype, issuelinks and worklog
 * members go to typed fields, and the attributes map is marked DynamicAttributes. The getters are
 * package-private. Missing maps and lists come back empty, while the other members may be null.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.gson.annotations.SerializedName;
import com.selvovo.artifacts.rest.json.DynamicAttributes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

public class JiraFields {

	@DynamicAttributes
	@Nullable
	private Map<String, Object> attributes;

	@SerializedName("comment")
	@Nullable
	private JiraComments comments;

	@SerializedName("attachment")
	@Nullable
	private List<JiraStandardAttachment> attachments;

	@SerializedName("issuetype")
	@Nullable
	private JiraServerIssueType issueType;

	@SerializedName("issuelinks")
	@Nullable
	private JiraIssueLink[] issuelinks;

	@SerializedName("worklog")
	@Nullable
	private JiraWorklogs worklogs;

	@NonNull
	Map<String, Object> getAttributes() {
		// Wraps rather than copies, so later changes to the backing map show through the returned
		// view.
		return attributes != null ? Collections.unmodifiableMap(attributes) : ImmutableMap.<String, Object> of();
	}

	@Nullable
	JiraComments getComments() {
		return comments;
	}

	@NonNull
	List<JiraStandardAttachment> getAttachments() {
		// The returned list is a read-only view of the stored list, or an empty immutable list
		// when attachment was absent.
		return attachments != null ? Collections.unmodifiableList(attachments) : ImmutableList.<JiraStandardAttachment> of();
	}

	@Nullable
	JiraServerIssueType getIssueType() {
		return issueType;
	}

	@Nullable
	JiraIssueLink[] getIssuelinks() {
		JiraIssueLink[] localArray = issuelinks;
		// Returns a shallow copy, so a caller that replaces entries does not change the stored
		// array; the link objects themselves are shared. A missing array stays null.
		return localArray != null ? copyIssueLinks(localArray) : null;
	}

	private JiraIssueLink[] copyIssueLinks(@NonNull JiraIssueLink[] originalArray) {
		return Arrays.copyOf(originalArray, originalArray.length);
	}

	@Nullable
	JiraWorklogs getWorklogs() {
		return worklogs;
	}

}
