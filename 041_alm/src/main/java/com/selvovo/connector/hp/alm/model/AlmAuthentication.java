/*
 * Carries a user name and password that JAXB writes as an alm-authentication element with user and
 * password children.
 */
package com.selvovo.connector.hp.alm.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "alm-authentication")
public class AlmAuthentication {

	@XmlElement(name = "user")
	private String username;

	@XmlElement
	private String password;

	public AlmAuthentication(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/*
	 * JAXB only
	 */
	@SuppressWarnings("unused")
	public AlmAuthentication() {
		// no-op
	}

}
