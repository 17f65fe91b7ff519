package com.selvovo.connector.polarion.alm.model.session;

import com.selvovo.artifacts.soap.SoapHeader;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.polarion.alm.crud.PolarionAuthenticationOperation;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement(name = "sessionID", namespace = "http://ws.polarion.com/session")
public class PolarionSessionId implements SoapHeader {
    @XmlValue
    private final String value;

    /**
     * Reads the session id stored under the log-in operation's state key; it expects that
     * entry to be a String.
     */
    static public PolarionSessionId create(AuthenticationStateProvider stateProvider) {
        return new PolarionSessionId(stateProvider.get().get(
                PolarionAuthenticationOperation.SESSION_ID_STATE_KEY));
    }

    /**
     * JAXB needs a no-arg constructor to create the header.
     */
    public PolarionSessionId() {
        this("");
    }

    PolarionSessionId(String value) {
        this.value = value;
    }
}
