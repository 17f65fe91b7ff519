/*
 * Turns a search definition into a JQL query string. getJqlQuery picks one of three builders by
 * search type: the JQL stored on a favorite filter, a project clause with an optional issue-type
 * clause, or a single issue key. Any other type throws IllegalArgumentException. Every result then
 * passes through ensureOrdering, which adds a default sort when none is present.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.text.MessageFormat;
import java.util.Locale;

public class JiraJqlBuilder {
	private final SearchDefinition definition;

	public JiraJqlBuilder(SearchDefinition definition) {
		this.definition = Preconditions.checkNotNull(definition);
	}

	public String getJqlQuery() {
		String jql;
		SearchType searchType = definition.getSearchType();
		// A favorite search reuses the filter's own stored "jql" property, so any ordering it
		// already has is kept by ensureOrdering.
		if (searchType.equals(JiraSearchConstants.SEARCH_TYPE_FAVORITE)) {
			jql = getFavoriteJql();
		} else if (searchType.equals(JiraSearchConstants.SEARCH_TYPE_PROJECT)) {
			jql = getCustomJql();
		} else if (searchType.equals(JiraSearchConstants.SEARCH_TYPE_KEY)) {
			jql = getKeyJql();
		} else {
			throw new IllegalArgumentException(MessageFormat.format("Unknown search type {0}", searchType));
		}
		return ensureOrdering(jql);

	}

	private String getKeyJql() {
		String key = definition.getAttributeChecked(JiraKeySearchDefinition.KEY);
		// For key "ABC-1" this yields key = "ABC-1".
		return MessageFormat.format("key = \"{0}\"", key);
	}

	/**
	 * Appends a default ordering by update time unless the query already specifies one.
	 */
	private String ensureOrdering(String jql) {
		// The match is a case-insensitive substring test, and Locale.ROOT keeps lowercasing
		// independent of the default locale. For example, "project = \"X\" ORDER BY created" is
		// kept as is, while "key = \"A-1\"" becomes "key = \"A-1\" order by updated desc".
		if (!jql.toLowerCase(Locale.ROOT).contains("order by")) {
			return jql + " order by updated desc";
		}
		return jql;
	}

	private String getCustomJql() {
		String project = definition.<ValueWithLabel> getAttributeChecked(JiraProjectTypeSearchDefinition.PROJECT)
				.getLabel();
		// JQL uses the labels rather than the underlying values; when the type is empty, only the
		// project clause is produced.
		if (definition.isAttributeEmpty(JiraProjectTypeSearchDefinition.TYPE)) {
			return MessageFormat.format("project = \"{0}\"", project);
		}
		String type = definition.<ValueWithLabel> getAttributeChecked(JiraProjectTypeSearchDefinition.TYPE).getLabel();
		return MessageFormat.format("project = \"{0}\" AND type = \"{1}\"", project, type);
	}

	private String getFavoriteJql() {
		ValueWithLabel favoriteFilter = definition.getAttributeChecked(JiraSearchConstants.FIELD_FAVORITE_FILTER);
		return favoriteFilter.getProperty("jql");
	}
}
