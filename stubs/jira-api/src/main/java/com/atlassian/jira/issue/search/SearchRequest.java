// Stand-in for Jira's SearchRequest (a saved filter); the Jira server is not served.
package com.atlassian.jira.issue.search;

import com.atlassian.query.Query;

/**
 * Every field is final and has no setter, unlike Jira's SearchRequest, which can be edited.
 */
public class SearchRequest {
	private final Long id;
	private final String name;
	private final String description;
	private final String ownerUserName;
	private final Query query;

	public SearchRequest(Long id, String name, String description, String ownerUserName, Query query) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.ownerUserName = ownerUserName;
		this.query = query;
	}

	public Long getId() { return id; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public String getOwnerUserName() { return ownerUserName; }
	public Query getQuery() { return query; }
}

