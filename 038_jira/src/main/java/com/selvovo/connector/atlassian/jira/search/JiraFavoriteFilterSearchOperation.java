package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraFavoriteFilter;

/**
 * Implementation of a favorite search.
 * 
 */
public class JiraFavoriteFilterSearchOperation extends JiraStandardAbstractSearchOperation {

	/**
	 * Extract the JQL query from the filter.
	 */
	@Override
	String getJqlQuery(SearchDefinition definition) {
		// The selected favorite's id becomes {favoriteId} in the filter request path.
		ValueWithLabel selectedFavorite = definition
				.getAttributeChecked(JiraSearchConstants.FIELD_FAVORITE_FILTER);

		// Issue a call for the specific filter details
		JiraFavoriteFilter favoriteFilter = client.createGet("{#basepath}/filter/{favoriteId}",
				new Object[] { (selectedFavorite.getId()) }).execute(JiraFavoriteFilter.class).getPayload();

		String jql = favoriteFilter.getJQL();

		// A filter without JQL fails the search with a ConnectorException instead of running an
		// unrestricted query.
		if (jql == null) {
			// No need to localize this yet, but it might be nice to know why there are no results...
			throw new ConnectorException("No JQL found.");
		}

		return jql;
	}
}
