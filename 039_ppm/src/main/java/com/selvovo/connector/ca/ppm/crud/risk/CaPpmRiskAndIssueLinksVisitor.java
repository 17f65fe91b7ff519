/*
 * Accumulates the records of every risk–issue link response it is handed into one list, so a paged
 * SOAP call can gather all links before they are read.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmGetRiskIssueLinksResponse;
import com.selvovo.connector.ca.ppm.model.nsql.riskissue.CaPpmGetRiskIssueLinksResponseRecord;

import java.util.ArrayList;
import java.util.List;

class CaPpmRiskAndIssueLinksVisitor extends SoapPageVisitor<CaPpmGetRiskIssueLinksResponse> {

	private final List<CaPpmGetRiskIssueLinksResponseRecord> links = new ArrayList<>();

	@Override
	public void acceptResponse(CaPpmGetRiskIssueLinksResponse response) {
		links.addAll(response.getRecords());
	}

	/**
	 * Returns the live internal list, not a copy, so callers see and can change the accumulated
	 * records.
	 */
	public List<CaPpmGetRiskIssueLinksResponseRecord> getLinks() {
		return links;
	}

}
