/*
 * Fetches one user record by its ID over SOAP. lookupUser wraps the ID in a get-user request,
 * sends it through the inherited execute bound to the ProjectWebService service name, and returns
 * the user from the typed response.
 */
package com.selvovo.connector.polarion.alm.crud;

import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.polarion.alm.model.project.PolarionUser;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetUserRequest;
import com.selvovo.connector.polarion.alm.model.project.soap.PolarionGetUserResponse;

import org.eclipse.jdt.annotation.Nullable;

public class PolarionLookupUserOperation extends PolarionSoapOperation {
	public PolarionLookupUserOperation(SoapClient soapClient, AuthenticationStateProvider authenticationStateProvider) {
		super(soapClient, authenticationStateProvider, "ProjectWebService");
	}

	@Nullable
	public PolarionUser lookupUser(String userId) {
		PolarionGetUserRequest request = new PolarionGetUserRequest(userId);
		PolarionGetUserResponse response = execute(request, PolarionGetUserResponse.class);
		// Returns null when the response carries no user, as the @Nullable return allows.
		return response.getUser();
	}

}
