package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a single worklog entry in JIRA.
 *
 */
public class JiraWorklog {

	@Nullable
	private final String id;

	@Nullable
	private JiraUser author;

	private String comment;

	private final Date started;

	private final long timeSpentSeconds;

	/**
	 * create a new worklog DTO with the parameters required to construct a request for JIRA.  Note that the ID is not required
	 * to create a new entry.
	 * 
	 * @param id JIRA's ID for the worklog
	 * @param comment The comment attached to the worklog entry
	 * @param started The date / timestamp that the worklog was started.
	 * @param timeSpentSeconds The total time spent on the work item, in seconds.
	 */
	public JiraWorklog(@Nullable String id, String comment, Date started, long timeSpentSeconds) {
		this.id = id;
		// comment and started must be non-null; checkNotNull throws NullPointerException here
		// instead of failing later.
		this.comment = Preconditions.checkNotNull(comment);
		// Copies the Date so later changes to the caller's object cannot change this entry.
		this.started = new Date(Preconditions.checkNotNull(started).getTime());
		this.timeSpentSeconds = timeSpentSeconds;
		// No author at construction; only overrideAuthor sets one, so getAuthor may return null.
		this.author = null;
	}

	/**
	 * Retrieve the author of this worklog entry, if one has been set.
	 */
	@Nullable
	public JiraUser getAuthor() {
		return author;
	}

	public void overrideAuthor(JiraUser newAuthor) {
		this.author = newAuthor;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Updates the comments on the worklog item.
	 */
	public void overrideComment(String newComment) {
		this.comment = newComment;
	}

	public Date getStarted() {
		return started;
	}

	public long getTimeSpentSeconds() {
		return timeSpentSeconds;
	}

	@Nullable
	public String getId() {
		return id;
	}

}
