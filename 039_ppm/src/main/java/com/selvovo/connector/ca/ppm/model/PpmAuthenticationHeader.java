/*
 * Serialises to an Auth SOAP header with a SessionID element, whose value is read from the
 * authentication state under the session ID key.
 */
package com.selvovo.connector.ca.ppm.model;

import com.selvovo.artifacts.soap.SoapHeader;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Auth")
public class PpmAuthenticationHeader implements SoapHeader {

    @XmlElement(name = "SessionID")
    private String sessionId;

    /**
     * Auth header factory
     */
    public static PpmAuthenticationHeader auth(AuthenticationStateProvider authState) {
        // The session is read on each factory call.
        String session = authState.get().get("ca.ppm.session.id");
        return new PpmAuthenticationHeader(session);
    }

    private PpmAuthenticationHeader(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * JAXB needs a no-argument constructor to create instances.
     */
    @SuppressWarnings("unused")
    private PpmAuthenticationHeader() {
    }
}
