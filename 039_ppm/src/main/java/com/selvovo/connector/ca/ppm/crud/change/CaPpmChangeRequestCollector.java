/*
 * Paging visitor that keeps the first record of the last response it accepted, or null when that
 * response has no records.
 */
package com.selvovo.connector.ca.ppm.crud.change;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmGetChangeRequestsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.change.CaPpmGetChangeRequestsResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

/**
 * SoapPageVisitor that keeps the first change request of a response.
 * 
 */
class CaPpmChangeRequestCollector extends SoapPageVisitor<CaPpmGetChangeRequestsResponse> {
	@Nullable
	CaPpmGetChangeRequestsResponseRecord changeRequest;

	@Override
	public void acceptResponse(CaPpmGetChangeRequestsResponse response) {
		// Each page overwrites the field, so the result reflects only the final page.
		changeRequest = (response.getRecords().isEmpty()) ? null : response.getRecords().get(0);
	}
}
