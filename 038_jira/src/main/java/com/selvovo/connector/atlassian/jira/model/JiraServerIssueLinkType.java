/*
 * Link type with an id and inward and outward labels, plus a static helper that converts a list of
 * them into JiraIssueLinkType values in the same order.
 */
package com.selvovo.connector.atlassian.jira.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class JiraServerIssueLinkType {

	public static List<JiraIssueLinkType> toJiraIssueLinkTypes(List<JiraServerIssueLinkType> types) {
		// Returns a new list; a null element in types fails the precondition check with
		// NullPointerException.
		return FluentIterable.from(types).stream().map(JiraServerIssueLinkType::transformServiceIssueLinkTypeToIssueLinkType).collect(Collectors.toList());
	}

	private static JiraIssueLinkType transformServiceIssueLinkTypeToIssueLinkType(@Nullable JiraServerIssueLinkType fromValue) {
		return Preconditions.checkNotNull(fromValue).toJiraIssueLinkType();
	}

	private final String id;
	private String inward;
	private String outward;

	/**
	 * Sets only the id; the inward and outward labels stay null for objects made this way, and
	 * toJiraIssueLinkType passes them on as null.
	 */
	public JiraServerIssueLinkType(String typeId) {
		this.id = typeId;
	}

	public String getId() {
		return this.id;
	}

	public String getInwardLabel() {
		return this.inward;
	}

	public String getOutwardLabel() {
		return this.outward;
	}

	public JiraIssueLinkType toJiraIssueLinkType() {
		return new JiraIssueLinkType(this.getId(), this.getInwardLabel(), this.getOutwardLabel());
	}
}
