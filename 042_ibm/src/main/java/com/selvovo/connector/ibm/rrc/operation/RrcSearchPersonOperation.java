/*
 * Searches users through the admin contributors REST service and hands each match to a
 * PersonHandleVisitor as a handle that carries only the user ID. performSearch builds the
 * first-page URL from the stored users base path, the search value and the field's query property,
 * then lets the REST client walk the pages. The nested pagination strategy reads pageNum and
 * pageSize back out of each URL to decide whether to continue and to build the next URL. The page
 * visitor turns each page's elements into handles.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.PersonHandleVisitor;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.rest.data.PaginationStrategy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.person.SearchPersonOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.jazz.jts.JazzRetrieveRepositoryStateOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefinePersonHandleSchemaOperation;
import com.selvovo.connector.ibm.rrc.artifact.schema.RrcDefinePersonSchemaOperation;
import com.selvovo.connector.ibm.rrc.models.soap.RrcPerson;
import com.selvovo.connector.ibm.rrc.models.soap.RrcSoapResponse;
import com.selvovo.connector.ibm.rrc.models.soap.RrcSoapValue;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlRequestProcessor;
import com.selvovo.connector.ibm.rrc.rest.RrcXmlResponseProcessor;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

public class RrcSearchPersonOperation extends SearchPersonOperation {

	@Inject
	private RestClient restClient;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	static class RrcSearchPersonPaginationStrategy extends PaginationStrategy<RrcSoapResponse> {

		/**
		 * Both patterns must match the whole path, so group 1 holds the query value. An empty
		 * value such as pageSize= still matches but then fails in parseInt.
		 */
		private static final Pattern PAGE_SIZE = Pattern.compile(".*pageSize=(\\d*).*");
		private static final Pattern PAGE_NUMBER = Pattern.compile(".*pageNum=(\\d*).*");

		@Override
		public boolean hasMorePages(String path, RestResponse<RrcSoapResponse> response) {
			// Continues while the server's total exceeds the results covered so far. With
			// pageSize=50, pageNum=0 and a count of 120, 1 × 50 = 50 < 120, so another page is
			// fetched; at pageNum=2, 3 × 50 = 150 ≥ 120, so paging stops.
			long totalResultCount = response.getPayload().getValue().getCount();
			int processedResults = (getPageNumber(path) + 1) * getPageSize(path);
			return totalResultCount > processedResults;
		}

		private int getPageSize(String path) {
			Matcher m = PAGE_SIZE.matcher(path);
			Preconditions.checkState(m.matches(), "Invalid paging response %s", path);
			return Integer.parseInt(m.group(1));
		}

		@Override
		public String getNextPagePath(String path, RestResponse<RrcSoapResponse> response) {
			// pageNum is in query string, we need to increment by one
			int pageNumber = getPageNumber(path);
			// For example, pageNum=0 becomes pageNum=1, while pageSize and the other parameters
			// stay unchanged.
			return path.replaceFirst("pageNum=" + pageNumber, "pageNum=" + (pageNumber + 1));
		}

		private int getPageNumber(String path) {
			Matcher m = PAGE_NUMBER.matcher(path);
			Preconditions.checkState(m.matches(), "Invalid paging response %s", path);
			return Integer.parseInt(m.group(1));
		}
	}

	@Override
	protected void performSearch(PersonSearchScope personSearchScope, Field<?> field, Object valueToSearchFor,
			PersonHandleVisitor visitor) {

		// The first URL always starts at pageNum=0 with 50 results per page. The two placeholder
		// values are the search value, as a string from String.valueOf, and the field's
		// QUERY_FIELD property.
		String url = getJtsBaseUrlFromUserBaseUrl()
				+ UriUtil // build URL
						.replaceFormParameters(
								"/service/com.ibm.team.repository.service.internal.IAdminRestService/contributors?searchTerm={searchTerm}"
										+ "&searchField={searchField}"
										+ "&pageSize=50&pageNum=0"
										+ "&sortBy=name&sortOrder=asc" + "&hideAdmin=true&hideGuest=true"
										+ "&hideUnassigned=true&hideArchivedUsers=true", String.valueOf(valueToSearchFor),
								field.getPropertyChecked(RrcDefinePersonSchemaOperation.QUERY_FIELD));

		// Both XML processors are attached for this request. A new strategy is created per search,
		// and it keeps no state between pages.
		restClient.with(new RrcXmlRequestProcessor()).with(new RrcXmlResponseProcessor()).doGetPaged(url,
				RrcSoapResponse.class, new RrcSearchPersonPaginationStrategy(), createPageVisitor(visitor));
	}

	private String getJtsBaseUrlFromUserBaseUrl() {
		String userBaseUrl = repositoryStateProvider.get().get(
				JazzRetrieveRepositoryStateOperation.USERS_BASE_PATH);
		// The base is derived by deleting "/users" from the stored users path, so .../jts/users
		// becomes .../jts. replace removes every occurrence, not only a trailing one.
		return userBaseUrl.replace("/users", "");
	}

	private PageVisitor<RrcSoapResponse> createPageVisitor(final PersonHandleVisitor visitor) {
		return new PageVisitor<RrcSoapResponse>() {
			@Override
			public void acceptResponse(RrcSoapResponse response) {
				visitPagedResponse(response.getValue(), visitor);
			}
		};
	}

	private void visitPagedResponse(RrcSoapValue value, PersonHandleVisitor visitor) {
		List<RrcPerson> persons = value.getElements();
		for (RrcPerson person : persons) {
			// Each handle is built with only the USER_ID attribute set.
			PersonHandle personHandle = newPersonHandleBuilder().
					setAttribute(RrcDefinePersonHandleSchemaOperation.USER_ID, person.getUserId()).
					create();

			visitor.accept(personHandle);
		}
	}
}
