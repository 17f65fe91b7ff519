/*
 * Read-only service desk request type with an id and a name, both possibly null. The
 * package-private no-argument constructor leaves them null, and toString shows both.
 */
package com.selvovo.connector.atlassian.jira.model.servicedesk;

import com.google.common.base.MoreObjects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A request type of a service desk (/rest/servicedeskapi/servicedesk/{id}/requesttype).
 */
public class JiraRequestType {

	@Nullable
	private String id;

	@Nullable
	private String name;

	JiraRequestType() {
	}

	@Nullable
	public String getId() {
		return id;
	}

	@Nullable
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("id", id).add("name", name).toString();
	}
}
