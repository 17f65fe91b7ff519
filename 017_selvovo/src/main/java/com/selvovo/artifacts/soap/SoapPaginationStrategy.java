package com.selvovo.artifacts.soap;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Drives SoapClient.doPagedCall. S is the request payload type and T the response payload type.
 * getNextPageRequestPayload only needs a usable result while hasMorePages returns true.
 */
public abstract class SoapPaginationStrategy<S extends SoapBody, T extends SoapBody> {

	/**
	 * Determines whether another request of the same type as the provided response should be performed.
	 * 
	 * @param request
	 *            the current request
	 * @param response
	 *            the current response
	 * @return {@code true} is another request should be performed or {@code false} if this was the last page of a
	 *         paged call
	 */
	public abstract boolean hasMorePages(S request, T response);

	/**
	 * Returns a new request payload based on the provided request and response. This must be a request that will cause
	 * the next response to be returned. If {@link #hasMorePages(SoapBody, SoapBody)} returns {@code false}, this
	 * method does not need to return a correct pagination request.
	 * 
	 * @param request
	 *            the current request
	 * @param response
	 *            the current response
	 * @return a new request payload for iteration through the paged response
	 */
	public abstract S getNextPageRequestPayload(S request, T response);

	/**
	 * Returns a (potentially empty) List of {@link SoapHeader} instances to add to the {@code SOAP Header} element of
	 * following request messages.
	 * <p>
	 * By default, this method returns an empty List.
	 * </p>
	 * 
	 * @param currentRequestPayload
	 *            the current operational payload
	 * @return a List of {@link SoapHeader} instances to add to the {@code SOAP Header} element or an empty List if there
	 *         are no headers to add.
	 */
	public List<SoapHeader> soapHeaders(SoapBody currentRequestPayload) {
		// Collections.emptyList() is immutable, so callers must not add to the default result.
		return Collections.emptyList();
	}

	/**
	 * Returns the SOAPAction header value to apply to following request messages.
	 * <p>
	 * By default, this method returns {@code null}, which will cause the SOAPAction header to be set to the empty
	 * string.
	 * </p>
	 * 
	 * @param currentRequestPayload
	 *            the requestPayload to retrieve the SOAPAction for
	 * @return the SOAPAction value or {@code null} if the SOAPAction should be the empty String
	 */
	@Nullable
	public String soapAction(SoapBody currentRequestPayload) {
		// Null is the default and leaves the SOAPAction unset for following requests.
		return null;
	}
}
