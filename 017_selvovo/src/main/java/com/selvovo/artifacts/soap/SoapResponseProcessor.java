package com.selvovo.artifacts.soap;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;

import java.text.MessageFormat;

/**
 * {@link SoapResponseProcessor}s are used to process SOAP Responses
 * <p>
 * This class is mainly used to determine if a SOAP Fault is present in a response or not.
 * </p>
 * 
 */
public class SoapResponseProcessor {

	/**
	 * Processes the provided {@code response}.
	 * <p>
	 * This method only checks the response for <em>success</em>. If the response is not successful a
	 * {@link ConnectorException} is thrown.
	 * </p>
	 * 
	 * @param response
	 *            the response to process
	 * @throws ConnectorException
	 *             if the response was not successful
	 */
	public void processSoapResponse(SoapResponse<?> response) {
		if (!isSuccessful(response)) {
			throw createUnsuccessfulException(response);
		}
	}

	/**
	 * Return if the provided {@code response} can be seen as 'successful'
	 * 
	 * @param response
	 *            the response to process
	 * @return {@code true} if {@code response} is considered successful or {@code false} if it is not
	 */
	public boolean isSuccessful(SoapResponse<?> response) {
		// Only a SoapFault body counts as a failure.
		if (response.getBody() instanceof SoapFault) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Creates a {@link ConnectorException} for the provided {@code response}
	 * 
	 * @param response
	 *            the response to process
	 * @return a new {@link ConnectorException}
	 */
	public ConnectorException createUnsuccessfulException(SoapResponse<?> response) {
		if (response.getBody() instanceof SoapFault) {
			@SuppressWarnings("unchecked")
			SoapResponse<SoapFault> soapFault = (SoapResponse<SoapFault>) response;
			return processSoapFault(soapFault);
		} else {
			// Reached only when an overriding isSuccessful rejects a body that is not a SoapFault.
			return new ConnectorException("Error processing SOAP response");
		}
	}

	ConnectorException processSoapFault(SoapResponse<SoapFault> response) {
		SoapFault fault = response.getBody();
		// For example, fault string "Invalid id" with code "Client" gives "Invalid id (Client)".
		String message = MessageFormat.format("{0} ({1})", fault.getFaultString(), fault.getFaultCode());
		Throwable cause = null;
		// A cause is attached only for non-empty details. Its stack trace is emptied because it
		// only carries the detail text.
		if (!Strings.isNullOrEmpty(fault.getDetails())) {
			cause = new RuntimeException(fault.getDetails());
			cause.setStackTrace(new StackTraceElement[0]);
		}
		return new ConnectorException(message, cause);
	}

	/**
	 * Handle an error response (e.g. 500 or 400) where the content is in HTML, not XML. These are errors in
	 * interaction with the server such as a 404 page, and are not considered to be SOAP faults.
	 * <p>
	 * The content of these pages are platform dependent, so this method is intended as an extension point for handling
	 * pages from various platforms.
	 * </p>
	 * <p>
	 * If none of the handle methods throws, a general {@link ConnectorException} will be thrown.
	 * </p>
	 * 
	 * @param html
	 *            the HTML or text content for the page
	 * 
	 */
	public void handleHtmlErrorResponse(String html) {

	}
}
