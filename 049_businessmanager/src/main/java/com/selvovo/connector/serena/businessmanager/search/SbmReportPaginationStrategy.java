/*
 * Pages a report run by moving the query range's start index forward by its fetch size, reusing
 * and mutating the same request. Paging stops only on a page with no items: with a fetch size of
 * 100 and 230 results, pages start at 0, 100, 200 and 300, and the last one comes back empty.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.soap.SoapPaginationStrategy;
import com.selvovo.connector.serena.businessmanager.model.QueryRange;
import com.selvovo.connector.serena.businessmanager.model.soap.RunReportRequest;
import com.selvovo.connector.serena.businessmanager.model.soap.RunReportResponse;

public class SbmReportPaginationStrategy extends
		SoapPaginationStrategy<RunReportRequest, RunReportResponse> {

	@Override
	public boolean hasMorePages(RunReportRequest requestPayload, RunReportResponse responsePayload) {
		return !responsePayload.getReportData().getItems().isEmpty();
	}

	@Override
	public RunReportRequest getNextPageRequestPayload(RunReportRequest requestPayload,
			RunReportResponse currentReponsePayload) {
		QueryRange queryRange = requestPayload.getQueryRange();
		queryRange.setStartIndex(queryRange.getStartIndex() + queryRange.getFetchSize());
		return requestPayload;
	}

}
