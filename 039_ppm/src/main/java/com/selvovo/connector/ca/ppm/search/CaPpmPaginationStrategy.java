/*
 * Drives page-by-page NSQL SOAP searches. Every request gets an authentication header built from
 * the provider. hasMorePages compares the response's next page number times the requested page
 * size with the total result size. getNextPageRequestPayload copies the request with paging for
 * that next page, and throws IllegalStateException through Preconditions when hasMorePages says
 * there is none.
 */
package com.selvovo.connector.ca.ppm.search;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapHeader;
import com.selvovo.artifacts.soap.SoapPaginationStrategy;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmPagingParameters;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmSearchResponsePageInfo;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

/**
 * A pagination strategy that paginates relative to the maximum query size.
 * 
 * @param <S>
 *            the request type.
 * @param <T>
 *            the response type.
 */
public final class CaPpmPaginationStrategy<S extends CaPpmNsqlRequest<?>, T extends CaPpmSearchResponse<?>> extends
        SoapPaginationStrategy<S, T> {

    private final AuthenticationStateProvider authStateProvider;

    /**
     * Constructor.
     * 
     * @param authStateProvider
     *            the authentication state provider.
     */
    public CaPpmPaginationStrategy(AuthenticationStateProvider authStateProvider) {
        this.authStateProvider = authStateProvider;
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public List<SoapHeader> soapHeaders(SoapBody currentRequestPayload) {
        // The header is built again on every call, so each page sends whatever the provider holds
        // at that moment.
        SoapHeader authHeader = CaPpmAuthenticationHeader.auth(authStateProvider);
        return Collections.<SoapHeader> singletonList(authHeader);
    }

    @Override
    public boolean hasMorePages(@NonNull S requestPayload, T responsePayload) {
        int nextPage = responsePayload.getPageInfo().getNextPage();
        int requestedPageSize = requestPayload.getPagingParameters().getPageSize();
        int totalResults = responsePayload.getPageInfo().getTotalQueryResultSize();
        // The page size comes from the request, the page number and total from the response.
        // Example: next page 2, page size 50, total 120 gives 100 < 120, so there are more pages.
        // With a total of 100, 100 < 100 is false and paging stops.
        return nextPage * requestedPageSize < totalResults;
    }

    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public S getNextPageRequestPayload(S requestPayload, T responsePayload) {
        Preconditions.checkState(hasMorePages(requestPayload, responsePayload), "no more pages");
        // get next page from response payload
        CaPpmSearchResponsePageInfo pageInfo = responsePayload.getPageInfo();
        // Only the next page number is passed to forPage. The rest of the request is kept by
        // copyWithNewPagination, and the unchecked cast relies on that copy having the caller's
        // request type.
        return (S) requestPayload.copyWithNewPagination(CaPpmPagingParameters.forPage(pageInfo.getNextPage()));
    }

}
