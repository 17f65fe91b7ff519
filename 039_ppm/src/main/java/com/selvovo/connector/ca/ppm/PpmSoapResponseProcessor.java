package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.soap.SoapResponseProcessor;

/**
 * A processor that checks soap response payload for "hidden" errors.
 * 
 */
public class PpmSoapResponseProcessor extends SoapResponseProcessor {

	@Override
	public boolean isSuccessful(SoapResponse<?> response) {
		boolean success = super.isSuccessful(response);

		// Only transport-level successes are inspected further; assertSuccess throws instead of
		// returning false, so hidden XOG errors surface as typed exceptions.
		if (success) {
			new PpmErrorHandler(response).assertSuccess();
		}

		return success;
	}
}
