/*
 * A page visitor that keeps the first record of the latest page, or null when that page is empty.
 * Each page overwrites the previous value, so after several pages it reflects only the last one.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponse;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;

import org.eclipse.jdt.annotation.Nullable;

class CaPpmTaskCollector extends SoapPageVisitor<CaPpmGetTaskResponse> {

	@Nullable
	CaPpmGetTaskResponseRecord task;

	@Override
	public void acceptResponse(CaPpmGetTaskResponse response) {

		task = (response.getRecords().isEmpty()) ? null : response.getRecords().get(0);
	}

}
