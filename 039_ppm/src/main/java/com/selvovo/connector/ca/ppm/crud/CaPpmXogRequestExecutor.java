/*
 * Sends one XOG write request through a fresh SOAP call, with an authentication header built from
 * the current auth state. Execution reads the response body but keeps nothing. A
 * ConnectorException that CaPpmErrorHandler classifies as an invalid partition is logged at debug
 * level and swallowed; any other ConnectorException is rethrown to the caller.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.CaPpmErrorHandler;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmAbstractWriteResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CaPpmXogRequestExecutor {

	private static final Logger LOG = LoggerFactory.getLogger(CaPpmXogRequestExecutor.class);

	public static <S extends SoapBody, T extends CaPpmAbstractWriteResponse> void write(SoapClient soapClient,
			AuthenticationStateProvider authState, S writeRequest, Class<T> resultClass) {
		SoapRequest call = soapClient.createCall();
		// The header is set before execute so that the request carries the credentials.
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));

		try {
			call.execute(resultClass, writeRequest).getBody();
		} catch (ConnectorException e) {
			if (!CaPpmErrorHandler.isPartitionInvalid(e)) {
				throw e;
			}
			/*
			 * If the platform complains about a bad partition, then log it and continue anyway.
			 */
			LOG.debug("{}. Ensure the user is a member of the partition.", e.getMessage());
		}

	}

}
