/*
 * Loads every risk–issue link record for one artifact, picked by its ID attribute, through a paged
 * SOAP query as soon as it is constructed. It then serves those records split by link field. The
 * three getters filter the same cached list, so repeated calls make no further requests. A record
 * whose link field matches none of the three values appears in no result.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.NsqlQueryId;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmNsqlRequest;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmGetRiskIssueLinksResponse;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmGetRiskIssueLinksResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmRiskIssueLink;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmRiskIssueTaskLinksQueryFilter;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.search.CaPpmPaginationStrategy;

import java.util.List;
import java.util.stream.Collectors;

class CaPpmRiskIssueLinksHandler {

	private final AuthenticationStateProvider authState;
	private final SoapClient client;
	private final List<CaPpmGetRiskIssueLinksResponseRecord> links;

	CaPpmRiskIssueLinksHandler(SoapClient client, AuthenticationStateProvider authState, ArtifactHandle handle) {
		this.client = client;
		this.authState = authState;
		// Runs after client and authState are set because fetchLinks reads both; the query happens
		// here, once per handler, and any exception it raises escapes the constructor.
		links = fetchLinks(handle);
	}

	List<CaPpmRiskIssueLink> getResidualRisks() {
		// Each getter builds a new list from the cached records, typed as CaPpmRiskIssueLink,
		// which the response record type must implement.
		return links.stream().filter(link -> isResidualRiskLink(link)).collect(Collectors.toList());
	}

	private boolean isResidualRiskLink(CaPpmGetRiskIssueLinksResponseRecord link) {
		// Calling equals on the constant copes with a null link field, which simply fails to
		// match.
		return CaPpmGetRiskIssueLinksResponseRecord.LinkField.RESIDUAL_RISKS.equals(link.getLinkField());
	}

	List<CaPpmRiskIssueLink> getAssociatedRisks() {
		return links.stream().filter(link -> isAssociatedRiskLink(link)).collect(Collectors.toList());
	}

	private boolean isAssociatedRiskLink(CaPpmGetRiskIssueLinksResponseRecord link) {
		return CaPpmGetRiskIssueLinksResponseRecord.LinkField.ASSOCIATED_RISKS.equals(link.getLinkField());
	}

	List<CaPpmRiskIssueLink> getAssociatedIssues() {
		return links.stream().filter(link -> isAssociatedIssueLink(link)).collect(Collectors.toList());
	}

	private boolean isAssociatedIssueLink(CaPpmGetRiskIssueLinksResponseRecord link) {
		return CaPpmGetRiskIssueLinksResponseRecord.LinkField.ASSOCIATED_ISSUES.equals(link.getLinkField());
	}

	private List<CaPpmGetRiskIssueLinksResponseRecord> fetchLinks(ArtifactHandle handle) {
		CaPpmRiskAndIssueLinksVisitor visitor = new CaPpmRiskAndIssueLinksVisitor();
		client.doPagedCall(CaPpmGetRiskIssueLinksResponse.class,
				CaPpmNsqlRequest.withFilter(getFilterFor(handle)), new CaPpmPaginationStrategy<>(authState), visitor);
		return visitor.getLinks();
	}

	private CaPpmRiskIssueTaskLinksQueryFilter getFilterFor(ArtifactHandle handle) {
		// The filter pairs the handle's ID attribute, used as internal ID, with the query ID for
		// risk–issue links.
		return CaPpmRiskIssueTaskLinksQueryFilter.byInternalId(
				handle.getAttributeChecked(CaPpmArtifactFields.ID), NsqlQueryId.forRiskIssueLinks());
	}

}
