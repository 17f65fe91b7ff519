/*
 * Wraps one SOAP call to a named Polarion web service and attaches a session header built from the
 * current authentication state. The two factory methods fix the service name for tracker and
 * project calls. execute sends a typed request body and returns the typed response body.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.selvovo.artifacts.soap.SoapBody;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.soap.SoapResponse;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.polarion.alm.model.session.PolarionSessionId;

public class PolarionSoapOperation {

	private final SoapClient client;
	private final AuthenticationStateProvider stateProvider;
	private final String service;

	public PolarionSoapOperation(SoapClient client, AuthenticationStateProvider stateProvider, String service) {
		this.client = client;
		this.stateProvider = stateProvider;
		this.service = service;
	}

	public static PolarionSoapOperation createTrackerOperation(SoapClient client,
			AuthenticationStateProvider stateProvider) {
		return new PolarionSoapOperation(client, stateProvider, "TrackerWebService");
	}

	public static PolarionSoapOperation createProjectOperation(SoapClient client,
			AuthenticationStateProvider stateProvider) {
		return new PolarionSoapOperation(client, stateProvider, "ProjectWebService");
	}

	public <V extends SoapBody, T extends SoapBody> T execute(V request, Class<T> responseClass) {
		// The session ID is built again on every execute from the state provider, so each request
		// carries the session that is current at call time.
		PolarionSessionId sessionId = PolarionSessionId.create(stateProvider);
		SoapRequest call = client.createCall(service).soapHeader(sessionId);
		SoapResponse<T> response = call.execute(responseClass, request);
		return response.getBody();

	}
}
