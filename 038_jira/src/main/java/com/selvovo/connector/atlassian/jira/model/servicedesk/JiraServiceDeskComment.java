package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;
import com.google.gson.annotations.SerializedName;
import com.selvovo.connector.atlassian.jira.model.JiraBooleanValueRetriever;
import com.selvovo.connector.atlassian.jira.model.JiraUser;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Models a comment in service desk API.  The model is specifically for service desk, as the Jira API seems to be separate.
 * 
 *
 */
public class JiraServiceDeskComment {

	@SerializedName("id")
	@Nullable
	private String id;

	@SerializedName("author")
	@Nullable
	private JiraUser author;

	@SerializedName("body")
	@Nullable
	private final String body;

	@SerializedName("created")
	@Nullable
	private JiraServiceDeskDate created;

	@SerializedName("public")
	@Nullable
	private final Boolean isPublic;

	/**
	 * Construct a new service desk comment. 
	 * 
	 * @param body The text of the comment
	 * @param isPublic if the comment is public
	 */
	public JiraServiceDeskComment(String body, boolean isPublic) {
		this.body = body;
		// The primitive boolean is boxed, so isPublic is never null for comments built this way.
		this.isPublic = isPublic;
	}

	@Nullable
	public JiraUser getAuthor() {
		return author;
	}

	@Nullable
	public String getBody() {
		return body;
	}

	public JiraServiceDeskDate getCreated() {
		// An absent "created" yields an empty JiraServiceDeskDate, so getJiraDate on it returns
		// null instead of this method.
		return MoreObjects.firstNonNull(created, new JiraServiceDeskDate());
	}

	@Nullable
	public String getId() {
		return id;
	}

	public Boolean getIsPublic() {
		return JiraBooleanValueRetriever.retrieveValue(isPublic);
	}

}
