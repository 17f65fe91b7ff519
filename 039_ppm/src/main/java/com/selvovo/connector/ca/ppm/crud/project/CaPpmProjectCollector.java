/*
 * Page visitor that keeps one project record from a paged NSQL call, for the fetcher to read once
 * the call returns.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Collects a single project from an {@link CaPpmGetProjectResponse}.
 */
class CaPpmProjectCollector extends SoapPageVisitor<CaPpmGetProjectResponse> {

	@Nullable
	CaPpmGetProjectsResponseRecord project;

	@Override
	public void acceptResponse(CaPpmGetProjectResponse response) {
		// Each response replaces the field with its first record, or with null when the page has
		// no records, so only the last page seen counts.
		project = response.getRecords().isEmpty() ? null : response.getRecords().get(0);
	}

}
