package com.selvovo.connector.hp.alm.model;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Encapsulates the authentication info of a User in HP Alm.
 */
@XmlRootElement(name = "AuthenticationInfo")
public class HpAlmAuthenticationInfo {

	@XmlElement(name = "Username")
	private @Nullable String username;

	/**
	 * Null when the Username element is absent; nothing is checked here.
	 */
	public @Nullable String getUsername() {
		return username;
	}

}
