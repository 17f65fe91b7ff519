package com.selvovo.connector.ca.ppm.model;

import com.selvovo.artifacts.soap.SoapHeader;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.connector.ca.ppm.repository.CaPpmAuthenticationOperation;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Auth")
public class CaPpmAuthenticationHeader implements SoapHeader {

	/**
	 * Reads the session id stored under SESSION_ID in the current authentication state. Reading it
	 * throws if that entry is not a String.
	 */
	public static CaPpmAuthenticationHeader auth(AuthenticationStateProvider authState) {
		String sessionId = authState.get().get(
				CaPpmAuthenticationOperation.SESSION_ID);
		return new CaPpmAuthenticationHeader(sessionId);
	}

	@XmlElement(name = "SessionID")
	private @Nullable String sessionId;

	private CaPpmAuthenticationHeader(String sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * No-argument constructor required by JAXB for unmarshalling.
	 */
	private CaPpmAuthenticationHeader() {
	}
}
