// Stand-in for Jira's SearchRequestService (the saved filters, kept in memory); the Jira server is not served.
package com.atlassian.jira.bc.filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.query.Query;

public class SearchRequestService {
	private final List<SearchRequest> filters = new ArrayList<SearchRequest>();
	private long nextId = 10000;

	public synchronized SearchRequest createFilter(User owner, String name, String description, Query query) {
		SearchRequest filter = new SearchRequest(nextId++, name, description, owner.getName(), query);
		filters.add(filter);
		return filter;
	}

	public synchronized Collection<SearchRequest> getOwnedFilters(User user) {
		List<SearchRequest> ret = new ArrayList<SearchRequest>();
		for (SearchRequest f : filters) {
			if (user != null && f.getOwnerUserName().equals(user.getName())) ret.add(f);
		}
		return ret;
	}

	/**
	 * Finds only filters the user owns, whereas Jira also returns filters shared with the user.
	 */
	public synchronized SearchRequest getFilter(User user, Long id) {
		for (SearchRequest f : getOwnedFilters(user)) {
			if (f.getId().equals(id)) return f;
		}
		return null;
	}
}

