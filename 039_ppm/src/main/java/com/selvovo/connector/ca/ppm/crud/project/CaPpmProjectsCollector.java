/*
 * Page visitor that gathers the records of every page of a paged NSQL projects call into one list.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetProjectsResponseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a list of {@link CaPpmGetProjectsResponseRecord records} from an {@link CaPpmGetProjectsResponse}.
 */
class CaPpmProjectsCollector extends SoapPageVisitor<CaPpmGetProjectsResponse> {

	/**
	 * Starts empty, so a call with no results leaves an empty list rather than null.
	 */
	List<CaPpmGetProjectsResponseRecord> projects = new ArrayList<CaPpmGetProjectsResponseRecord>();

	@Override
	public void acceptResponse(CaPpmGetProjectsResponse response) {
		// Appends records in page order, and duplicates across pages are kept.
		projects.addAll(response.getRecords());
	}
}
