/*
 * Runs a paged SOAP conversation for one path. It sends an initial payload, hands each response
 * body to the visitor, and then asks the strategy whether more pages exist and what the next
 * request payload is. It repeats this until the strategy answers false. The strategy also supplies
 * the headers and SOAP action for each page's request.
 */
package com.selvovo.internal.artifacts.soap;

import static com.google.common.base.Preconditions.checkNotNull;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapHeader;
import com.selvovo.artifacts.soap.SoapPageVisitor;
import com.selvovo.artifacts.soap.SoapPaginationStrategy;
import com.selvovo.artifacts.soap.SoapRequest;

public class SoapPaginationHandler<S extends SoapBody, T extends SoapBody> {
    private final SoapClient soapClient;
    private final Class<T> responsePayloadType;
    private final SoapPaginationStrategy<S, T> strategy;
    private final String path;

    public SoapPaginationHandler(SoapClient soapClient, String path, Class<T> responsePayloadType,
	    SoapPaginationStrategy<S, T> strategy) {
	this.soapClient = checkNotNull(soapClient, "Must provide a soapClient");
	this.path = checkNotNull(path, "Must supply a path");
	this.responsePayloadType = checkNotNull(responsePayloadType, "Must provide a responsePayloadType");
	this.strategy = checkNotNull(strategy, "Must provide a soapPaginationStrategy");
    }

    /**
     * The first page is requested before the loop, so the visitor always receives at least one
     * page when the call succeeds. An exception from execute stops paging, and the visitor keeps
     * the pages it has already seen. Example: if hasMorePages is true twice and then false, three
     * requests are made and acceptResponse runs three times.
     */
    public void doCallPaged(S initialPayload, SoapPageVisitor<T> visitor) {
	S currentPagePayload = checkNotNull(initialPayload, "Must provide an initialPayload");
	checkNotNull(visitor, "Must provide a visitor");
	SoapRequest soapCall = this.soapClient.createCall(path);
	applySoapHeaders(currentPagePayload, soapCall);
	T currentPage = soapCall.execute(responsePayloadType, currentPagePayload).getBody();
	visitor.acceptResponse(currentPage);
	// Termination depends entirely on the strategy; a strategy that never returns false keeps
	// requesting pages forever.
	while (strategy.hasMorePages(currentPagePayload, currentPage)) {
	    currentPagePayload = strategy.getNextPageRequestPayload(currentPagePayload, currentPage);
	    // Each page gets its own request from createCall, and its headers and action are
	    // recomputed from that page's payload.
	    soapCall = this.soapClient.createCall(path);
	    applySoapHeaders(currentPagePayload, soapCall);
	    currentPage = soapCall.execute(responsePayloadType, currentPagePayload).getBody();
	    visitor.acceptResponse(currentPage);
	}

    }

    /**
     * A null header list or a null header element fails with NullPointerException before the
     * request is sent.
     */
    void applySoapHeaders(SoapBody currentPagePayload, SoapRequest soapCall) {
	for (SoapHeader soapHeader : checkNotNull(this.strategy.soapHeaders(currentPagePayload),
		"Must provide soapHeaders")) {
	    soapCall.soapHeader(checkNotNull(soapHeader, "Must provide a soapHeader"));
	}
	// A null action leaves the request's action untouched.
	String soapAction = this.strategy.soapAction(currentPagePayload);
	if (soapAction != null) {
	    soapCall.soapAction(soapAction);
	}
    }

}
