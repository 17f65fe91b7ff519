package com.selvovo.artifacts.soap;

import com.selvovo.artifacts.rest.RequestProcessor;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.internal.artifacts.soap.envelope.SoapEnvelope;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A class that can intercept each SOAP request to do some work such as setting the SOAPAction header.
 * <p>
 * To make changes to any SOAP request such as the URI or HTTP Method the behaviour can be overwritten in
 * {@link #configureRequest(RestRequest)}.
 * </p>
 * <p>
 * Using the request processor you can add all sort of logging and assure that a certain header is set on each outgoing
 * request.
 * </p>
 * 
 */
public class SoapRequestProcessor extends RequestProcessor {

	public SoapRequestProcessor(SoapSerializer serializer) {
		super(serializer);
	}

	/**
	 * Processes the {@link RestRequest} just before its send-over-the-wire execution.
	 * <p>
	 * This method will set the {@code SOAPAction} header to be used. For the actual request configuration you can
	 * overwrite {@link #configureRequest(RestRequest)} instead.
	 * </p>
	 */
	@Override
	public final void process(RestRequest restRequest, @Nullable Object requestPayload) {
		// A null payload results in an empty SOAPAction header.
		String headerValue = "";
		if (requestPayload != null) {
			// Assumes every request payload is a SoapEnvelope; any other type throws
			// ClassCastException.
			headerValue = ((SoapEnvelope) requestPayload).getSoapActionHeader();
		}
		restRequest.httpHeader("SOAPAction", headerValue);
		configureRequest(restRequest);
	}

	/**
	 * Provides a hook point for {@link SoapRequestProcessor} that want to configure requests in a way that is not
	 * automatically intended by this class.
	 * <p>
	 * By default this method will do nothing. Extenders are free to add whatever logic additionally needed.
	 * </p>
	 * 
	 * @param restRequest
	 *            the current {@link RestRequest}
	 */
	protected void configureRequest(RestRequest restRequest) {
	}

}
