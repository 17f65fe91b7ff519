/*
 * Read-only model of one test run decoded from JSON fields such as testExecKey, status, startedOn
 * and duration. Only the id is required: getId fails fast with NullPointerException when it is
 * missing, while every other getter passes null through unchanged, so callers must check each
 * optional value themselves.
 */
package com.selvovo.connector.atlassian.jira.model.xray;

import com.google.common.base.Preconditions;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.eclipse.jdt.annotation.Nullable;

public class JiraXRayTestRun {
	@SerializedName("id")
	@Nullable
	Integer id;

	@SerializedName("testExecKey")
	@Nullable
	String testExecKey;

	@SerializedName("testKey")
	@Nullable
	String testKey;

	@SerializedName("status")
	@Nullable
	String status;

	@SerializedName("comment")
	@Nullable
	String comment;

	@SerializedName("assignee")
	@Nullable
	String assignee;

	@SerializedName("executedBy")
	@Nullable
	String executedBy;

	/**
	 * Both date fields are parsed by the date handling of whichever Gson instance decodes the run,
	 * so an unexpected format fails at decode time rather than here.
	 */
	@SerializedName("startedOn")
	@Nullable
	Date startedOn;

	@SerializedName("finishedOn")
	@Nullable
	Date finishedOn;

	@SerializedName("duration")
	@Nullable
	Integer duration;

	/**
	 * Fails here instead of letting a missing id travel further and cause an unboxing error in a
	 * caller.
	 */
	public Integer getId() {
		return Preconditions.checkNotNull(id);
	}

	@Nullable
	public String getTestExecKey() {
		return testExecKey;
	}

	@Nullable
	public String getTestKey() {
		return testKey;
	}

	@Nullable
	public String getStatus() {
		return status;
	}

	@Nullable
	public String getComment() {
		return comment;
	}

	@Nullable
	public String getAssignee() {
		return assignee;
	}

	@Nullable
	public String getExecutedBy() {
		return executedBy;
	}

	@Nullable
	public Date getStartedOn() {
		return startedOn;
	}

	@Nullable
	public Date getFinishedOn() {
		return finishedOn;
	}

	@Nullable
	public Integer getDuration() {
		return duration;
	}
}
