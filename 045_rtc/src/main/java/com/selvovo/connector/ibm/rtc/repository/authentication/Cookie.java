package com.selvovo.connector.ibm.rtc.repository.authentication;

import com.google.common.base.Preconditions;

/**
 * A cookie the server set at the Kerberos/SPNEGO login, kept in the authentication state and sent by hand with each
 * request.
 */
public class Cookie {

	private final String name;

	private final String value;

	public Cookie(String name, String value) {
		this.name = Preconditions.checkNotNull(name);
		this.value = Preconditions.checkNotNull(value);
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	/**
	 * @return the cookie as it stands in a Cookie header: name=value
	 */
	public String asHeader() {
		return name + "=" + value;
	}
}
