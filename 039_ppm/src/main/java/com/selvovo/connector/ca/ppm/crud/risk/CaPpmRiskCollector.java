/*
 * Keeps at most one risk record from a risks response, for lookups that expect a single match.
 */
package com.selvovo.connector.ca.ppm.crud.risk;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmGetRisksResponse;
import com.selvovo.connector.ca.ppm.model.nsql.risk.CaPpmGetRisksResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmRiskCollector extends SoapPageVisitor<CaPpmGetRisksResponse> {

	@Nullable
	CaPpmGetRisksResponseRecord risk;

	@Override
	public void acceptResponse(CaPpmGetRisksResponse response) {
		// Takes the first record only, and an empty response sets the field back to null, so each
		// response replaces the earlier result.
		risk = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
	}
}
