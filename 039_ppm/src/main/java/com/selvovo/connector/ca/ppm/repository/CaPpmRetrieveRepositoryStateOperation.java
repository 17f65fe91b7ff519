/*
 * Collects the start dates of CA PPM time periods into repository state when the server offers the
 * needed NSQL query. retrieveRepositoryState first checks that the time-periods query exists. It
 * then sends one paged NSQL request through the SoapClient, with pagination driven by the
 * authentication state. A visitor gathers start dates from every page, and the result is stored
 * under the time-period key; when the query is missing, nothing is stored.
 */
package com.selvovo.connector.ca.ppm.repository;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateKey;
import com.selvovo.artifacts.spi.repository.RetrieveRepositoryStateOperation;
import com.selvovo.connector.ca.ppm.CaPpmNsqlSupportHandler;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTimeperiodsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTimeperiodsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmQueryFilter;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

public class CaPpmRetrieveRepositoryStateOperation extends RetrieveRepositoryStateOperation {

	@Inject
	private SoapClient client;

	@Inject
	private AuthenticationStateProvider authState;

	private static final class TimeperiodsVisitor extends SoapPageVisitor<CaPpmGetTimeperiodsResponse> {
		/**
		 * A set, so a start date repeated across records or pages is kept once.
		 */
		private final Set<String> startDates = new HashSet<String>();

		@Override
		public void acceptResponse(CaPpmGetTimeperiodsResponse response) {
			response.getRecords().stream().map(CaPpmGetTimeperiodsResponseRecord::getStartDate)
					.forEach(startDates::add);
		}

		/**
		 * Returns a new list on each call, detached from the set.
		 */
		List<String> getStartDates() {
			return Lists.newArrayList(startDates);
		}
	}

	public static final RepositoryStateKey<List<String>> TIMEPERIODS_STARTDATES_DESCENDING = RepositoryStateKey
			.createListKey("timeperiodStartDates", String.class);

	@Override
	protected void retrieveRepositoryState() {
		if (canRetrieveTimeperiods()) {
			storeTimeperiodsStartDates();
		}
	}

	private boolean canRetrieveTimeperiods() {
		// A new support handler is built for each check from the injected client and
		// authentication state.
		return new CaPpmNsqlSupportHandler(client, authState).nsqlQueryExists(NsqlQueryId.forTimeperiods());
	}

	private void storeTimeperiodsStartDates() {
		TimeperiodsVisitor visitor = retrieveTimeperiodsStartDates();
		storeValue(TIMEPERIODS_STARTDATES_DESCENDING, visitor.getStartDates());
	}

	private TimeperiodsVisitor retrieveTimeperiodsStartDates() {
		CaPpmNsqlRequest<CaPpmQueryFilter> request = CaPpmNsqlRequest
				.withFilter(new CaPpmQueryFilter(NsqlQueryId.forTimeperiods()));
		TimeperiodsVisitor visitor = new TimeperiodsVisitor();
		// Each page's response reaches the visitor through acceptResponse, and its dates are read
		// only after doPagedCall returns.
		client.doPagedCall(CaPpmGetTimeperiodsResponse.class, request, new CaPpmPaginationStrategy<>(authState),
				visitor);
		return visitor;
	}
}
