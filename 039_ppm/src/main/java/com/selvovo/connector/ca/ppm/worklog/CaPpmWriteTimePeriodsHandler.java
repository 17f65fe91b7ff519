/*
 * Sends a batch of time periods to CA PPM in one SOAP write. The periods are wrapped in a data bus
 * inside a write request. Each write opens its own call, and that call carries an authentication
 * header built from the current authentication state. A failed write shows up as an exception from
 * the call.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.model.CaPpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmTimePeriodNikuDataBusForWrite;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmWriteTimePeriodsRequest;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.CaPpmWriteTimePeriodsResponse;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForWrite;

import java.util.List;

class CaPpmWriteTimePeriodsHandler {

	private final SoapClient soapClient;
	private final AuthenticationStateProvider authState;

	CaPpmWriteTimePeriodsHandler(SoapClient soapClient, AuthenticationStateProvider authState) {
		this.soapClient = soapClient;
		this.authState = authState;
	}

	void writeTimePeriods(List<TimePeriodForWrite> timePeriods) {
		final CaPpmWriteTimePeriodsRequest request = new CaPpmWriteTimePeriodsRequest(
				new CaPpmTimePeriodNikuDataBusForWrite(timePeriods));
		doWrite(request);
	}

	private void doWrite(CaPpmWriteTimePeriodsRequest request) {
		// Each write gets a fresh call, so the header added next reflects the authentication state
		// at the moment of writing. The typed response is read but never used afterwards.
		SoapRequest call = soapClient.createCall();
		call.soapHeader(CaPpmAuthenticationHeader.auth(authState));
		call.execute(CaPpmWriteTimePeriodsResponse.class, request);
	}

}
