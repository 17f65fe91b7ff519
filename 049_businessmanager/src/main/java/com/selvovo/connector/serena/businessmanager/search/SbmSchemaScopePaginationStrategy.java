/*
 * Pages a by-query item search by advancing the request's first record by its max-return size,
 * mutating the same request. It asks for another page while the total count exceeds the end of the
 * current page: with 250 items and a size of 100, pages start at 0, 100 and 200, and then 250 >
 * 300 fails, so paging stops.
 */
package com.selvovo.connector.serena.businessmanager.search;

import com.selvovo.artifacts.soap.SoapPaginationStrategy;
import com.selvovo.connector.serena.businessmanager.model.soap.GetItemsByQueryResponse;
import com.selvovo.connector.serena.businessmanager.model.soap.SbmGetItemsByQueryRequest;

public class SbmSchemaScopePaginationStrategy extends
		SoapPaginationStrategy<SbmGetItemsByQueryRequest, GetItemsByQueryResponse> {

	@Override
	public boolean hasMorePages(SbmGetItemsByQueryRequest requestPayload, GetItemsByQueryResponse responsePayload) {
		return responsePayload.getItemsListHolder().getTotalCount() > requestPayload.getFirstRecord()
				+ requestPayload.getMaxReturnSize();
	}

	@Override
	public SbmGetItemsByQueryRequest getNextPageRequestPayload(SbmGetItemsByQueryRequest requestPayload,
			GetItemsByQueryResponse responsePayload) {
		requestPayload.setFirstRecord(requestPayload.getFirstRecord() + requestPayload.getMaxReturnSize());
		return requestPayload;
	}

}
