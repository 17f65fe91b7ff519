package com.selvovo.connector.ca.ppm.crud.issue;

import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryType;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmGetIssuesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmGetIssuesResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmIssueQueryFilter;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Every lookup asks for a single result and yields at most one issue record.
 */
class CaPpmIssueFetcher {

    private final SoapClient soapClient;

    private final AuthenticationStateProvider authState;

    CaPpmIssueFetcher(SoapClient soapClient, AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.authState = authState;
    }

    /**
     * Execute usual request to fetch issue, using external ID to search.
     *
     * @param externalId
     *            the external ID of the issue to look for
     * 
     * @return the found issue, or null if none
     */
    @Nullable
    CaPpmGenericObjectRecord fetchPartialIssue(String externalId) {
        // Unlike the internal-ID lookups, an external-ID lookup with no match returns null instead
        // of throwing.
        CaPpmIssueQueryFilter filter = CaPpmIssueQueryFilter.partialByExternalId(externalId);
        return fetchissue(filter);
    }

    /**
     * Execute usual request to fetch issue, using internal ID to search.
     *
     * @param internalId
     *            the internal ID of the issue to look for
     * 
     * @return the found issue
     */
    CaPpmGenericObjectRecord fetchPartialIssueChecked(Long internalId) {
        // This is the same lookup as fetchFullIssueChecked, differing only in the SEARCH query
        // type.
        return fetchIssueChecked(internalId, NsqlQueryType.SEARCH);
    }

    /**
     * Execute usual request to fetch issue, using internal ID to search.
     *
     * @param internalId
     *            the internal ID of the issue to look for
     * 
     * @return the found issue
     */
    CaPpmGetIssuesResponseRecord fetchFullIssueChecked(Long internalId) {
        return fetchIssueChecked(internalId, NsqlQueryType.RETRIEVE);
    }

    /**
     * A missing record becomes ArtifactNotFoundException, so callers of the checked variants never
     * get null.
     */
    private CaPpmGetIssuesResponseRecord fetchIssueChecked(Long internalId, NsqlQueryType queryType) {
        CaPpmGetIssuesResponseRecord issue = fetchissue(CaPpmIssueQueryFilter.byInternalId(internalId, queryType));
        if (issue == null) {
            throw new ArtifactNotFoundException();
        }
        return issue;
    }

    @Nullable
    private CaPpmGetIssuesResponseRecord fetchissue(CaPpmIssueQueryFilter filter) {
        CaPpmIssueCollector visitor = new CaPpmIssueCollector();
        // The collector keeps only the first record of a response, matching the single-result
        // request.
        soapClient.doPagedCall(CaPpmGetIssuesResponse.class, CaPpmNsqlRequest.forSingleResult(filter),
                new CaPpmPaginationStrategy<>(authState), visitor);
        return visitor.issue;
    }
}
