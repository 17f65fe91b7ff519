package com.selvovo.connector.atlassian.jira.model;

/**
 * Represents a Jira artifact identified by a numeric id and a name.
 * 
 */
public interface JiraNonStandardArtifact {
	/**
	 * The id may be null in implementers such as JiraProjectVersion.
	 */
	public Long getId();
	public String getName();
}
