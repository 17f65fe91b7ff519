/*
 * Finds Jira users for a person search and hands each to the visitor as a handle. A username
 * search is a single user lookup, while an email or display-name search sends the value to the
 * user-search endpoint and walks its pages with a strategy that moves a start offset forward by
 * each page's size. The page size is a static setting shared by every instance and read once per
 * search. Each result is reduced to a handle carrying the username as ID plus the display name.
 */
package com.selvovo.connector.atlassian.jira;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.PersonFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.connector.atlassian.jira.model.JiraUser;
import com.selvovo.connector.atlassian.jira.schema.JiraPersonSchema;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;

public class JiraSearchPersonOperation extends SearchPersonOperation {

	public static final int DEFAULT_PAGE_SIZE = 50;

	/**
	 * Static and atomic, so one setting applies to every search and can be changed from any
	 * thread.
	 */
	private static AtomicInteger pageSize = new AtomicInteger(DEFAULT_PAGE_SIZE);

	/**
	 * set the number of entities to retrieve whenever a page is requested.
	 */
	public static void setPageSize(int pageSize) {
		// The accepted range is 1 to 1000; anything else throws IllegalArgumentException and keeps
		// the old value.
		Preconditions.checkArgument(pageSize > 0);
		Preconditions.checkArgument(pageSize <= 1000);
		JiraSearchPersonOperation.pageSize.set(pageSize);
	}

	@Inject
	private RestClient client;

	private static String getPagedSearchPath(String searchString, int startAt, int maxSearchResults) {
		return UriUtil.replaceFormParameters("/user/search?username={searchString}&startAt={1}&maxResults={2}",
				searchString, startAt, maxSearchResults);
	}

	private static class JiraSearchPersonPaginationStrategy extends PaginationStrategy<JiraUser[]> {
		private final String searchString;
		private int currentStartIndex;
		private final int maxSearchResults;

		public JiraSearchPersonPaginationStrategy(String searchString, int maxSearchResults) {
			this.searchString = searchString;
			this.maxSearchResults = maxSearchResults;
		}

		@Override
		public boolean hasMorePages(String path, RestResponse<JiraUser[]> response) {
			// A full page means more users may follow, and a short or empty page ends paging. With
			// 50 per page, replies of 50, 50 and 12 users take three requests; exactly 100 users
			// take a third request that returns 0.
			if (response.getPayload().length >= maxSearchResults) {
				return true;
			}
			return false;
		}

		@Override
		public String getNextPagePath(String path, RestResponse<JiraUser[]> response) {
			// The offset starts at 0, matching the first path, and grows by each page's length:
			// after two pages of 50 the next request uses startAt 100.
			currentStartIndex += response.getPayload().length;
			return getPagedSearchPath(searchString, currentStartIndex, maxSearchResults);
		}

	}

	@Override
	protected void performSearch(final PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
			PersonHandleVisitor visitor) {
		// Fields other than name, email and display name send no request and visit nothing.
		if (field.equals(JiraPersonSchema.NAME)) {
			JiraUser user = client.createGet("/user?username={username}", valueToSearchFor).execute(JiraUser.class)
					.getPayload();
			visitor.accept(convertToHandle(user));
		} else if (field.equals(JiraPersonSchema.EMAIL) || field.equals(JiraPersonSchema.DISPLAY_NAME)) {
			// Read once so the first path and the strategy use the same size even if it changes
			// during the search.
			int maxSearchResults = pageSize.get();
			String path = getPagedSearchPath(valueToSearchFor.toString(), 0, maxSearchResults);
			List<JiraUser[]> pages = client.doGetPaged(path, JiraUser[].class, new JiraSearchPersonPaginationStrategy(
					valueToSearchFor.toString(), maxSearchResults));
			for (JiraUser[] page : pages) {
				for (JiraUser jiraUser : page) {
					visitor.accept(convertToHandle(jiraUser));
				}
			}
		}

	}

	private PersonHandle convertToHandle(JiraUser user) {
		PersonHandleBuilder builder = newPersonHandleBuilder();
		builder.setAttribute(PersonFields.ID, user.getName());
		builder.setAttribute(PersonFields.DISPLAY_NAME, user.getDisplayName());
		return builder.create();
	}

}
