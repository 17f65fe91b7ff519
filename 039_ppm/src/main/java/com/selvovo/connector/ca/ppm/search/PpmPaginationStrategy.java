/*
 * Drives PPM paging for the SOAP client. Each request gets a fresh authentication header, and the
 * response's page info decides whether to continue. The next request is a copy of the previous
 * one, with paging taken from that page info.
 */
package com.selvovo.connector.ca.ppm.search;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapHeader;
import com.selvovo.artifacts.soap.SoapPaginationStrategy;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.PpmPagingParameters;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSearchResponse;
import com.selvovo.connector.ca.ppm.model.nsql.PpmSearchResponsePageInfo;

import java.util.Collections;
import java.util.List;

/**
 * Customization of SOAP-pagination strategy for PPM:
 * <ul>
 * <li>Adds authentication header to all SOAP requests.</li>
 * <li>Manages pagination through means of PPM specific search response and request objects.
 * </ul>
 */
public final class PpmPaginationStrategy<S extends PpmNsqlRequest<?>, T extends PpmSearchResponse<?>> extends
		SoapPaginationStrategy<S, T> {
	private final AuthenticationStateProvider authStateProvider;

	public PpmPaginationStrategy(AuthenticationStateProvider authStateProvider) {
		this.authStateProvider = authStateProvider;
	}

	@Override
	public List<SoapHeader> soapHeaders(SoapBody currentRequestPayload) {
		// The header is built on every call, so each page request carries the provider's current
		// authentication state.
		SoapHeader authHeader = PpmAuthenticationHeader.auth(authStateProvider);
		return Collections.singletonList(authHeader);
	}

	@Override
	public boolean hasMorePages(S requestPayload, T responsePayload) {
		// Continuation depends only on the response's page info; the request is not consulted.
		return responsePayload.getPageInfo().hasMorePages();
	}

	@Override
	public S getNextPageRequestPayload(S requestPayload, T responsePayload) {
		PpmSearchResponsePageInfo pageInfo = responsePayload.getPageInfo();
		// If the page info gives next page 3 with page size 50, the next request is the same query
		// with paging (3, 50). The unchecked cast requires copyWithNewPagination to return the
		// same request class.
		return (S) requestPayload.copyWithNewPagination(new PpmPagingParameters(pageInfo.getNextPage(), pageInfo
				.getPageSize()));
	}
}
