/*
 * A page visitor that keeps one incident record from a SOAP paged call, which the fetcher reads
 * after the call.
 */
package com.selvovo.connector.ca.ppm.crud.incident;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmGetIncidentsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.incident.CaPpmGetIncidentsResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmIncidentCollector extends SoapPageVisitor<CaPpmGetIncidentsResponse> {

	@Nullable
	CaPpmGetIncidentsResponseRecord incident;

	@Override
	public void acceptResponse(CaPpmGetIncidentsResponse response) {
		// Each response replaces the held record, so an empty page resets it to null.
		this.incident = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
	}

}
