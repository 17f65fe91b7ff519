/*
 * Captures at most one issue record from paged SOAP responses for the fetcher.
 */
package com.selvovo.connector.ca.ppm.crud.issue;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmGetIssuesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.issue.CaPpmGetIssuesResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmIssueCollector extends SoapPageVisitor<CaPpmGetIssuesResponse> {

	@Nullable
	CaPpmGetIssuesResponseRecord issue;

	@Override
	public void acceptResponse(CaPpmGetIssuesResponse response) {
		// Each response overwrites the field: its first record is kept, and an empty page resets
		// the field to null.
		this.issue = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
	}
}
