/*
 * Adds PPM checks to the base success test: a response the superclass accepts goes through
 * CaPpmErrorHandler.assertSuccess, which throws on PPM errors.
 */
package com.selvovo.connector.ca.ppm;

import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.soap.SoapResponseProcessor;

public class CaPpmSoapResponseProcessor extends SoapResponseProcessor {
	@Override
	public boolean isSuccessful(SoapResponse<?> response) {
		boolean successful = super.isSuccessful(response);

		if (successful) {
			new CaPpmErrorHandler(response).assertSuccess();
		}
		return successful;
	}
}
