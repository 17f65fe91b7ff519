/*
 * Authentication step for the SOAP connection that records the product version in the
 * authentication state.
 */
package com.selvovo.connector.serena.businessmanager.repository;

import com.selvovo.artifacts.exceptions.AuthenticationFailedException;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationOperation;

import javax.inject.Inject;

public class SbmAuthenticationOperation extends AuthenticationOperation {
    @Inject
    private SoapClient client;

    /**
     * The version is stored under the key "VERSION", so the injected client must be set before
     * this runs.
     */
    protected void authenticate() throws AuthenticationFailedException {
        // set product version
        addAuthenticationState("VERSION", SbmVersionSupport.getVersion(client));
    }
}
