/*
 * Page visitor that keeps the first record of a resource query response, or null when the response
 * has no records.
 */
package com.selvovo.connector.ca.ppm.crud.resource;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmGetResourcesResponse;
import com.selvovo.connector.ca.ppm.model.nsql.resource.CaPpmGetResourcesResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmResourceCollector extends SoapPageVisitor<CaPpmGetResourcesResponse> {
	@Nullable
	CaPpmGetResourcesResponseRecord resource;

	@Override
	public void acceptResponse(CaPpmGetResourcesResponse response) {
		// Each response overwrites the field, so after several pages the field holds the first
		// record of the last page.
		resource = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
	}
}
