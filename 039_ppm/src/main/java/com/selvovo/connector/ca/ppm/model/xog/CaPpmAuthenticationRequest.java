/*
 * Builds the login body sent to obtain a session. JAXB writes the username, password and tenant id
 * as child elements of a Login root element. The public constructor fills all three fields, and
 * the private no-argument one lets JAXB create instances.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.jdt.annotation.Nullable;

@XmlRootElement(name = "Login", namespace = "http://www.niku.com/xog/Object")
public class CaPpmAuthenticationRequest extends SoapBody {

	@XmlElement(name = "Username", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private String username;

	@XmlElement(name = "Password", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private String password;

	@XmlElement(name = "TenantID", namespace = "http://www.niku.com/xog/Object")
	@Nullable
	private String tenantId;

	public CaPpmAuthenticationRequest(String username, String password, String tenantId) {
		this.username = username;
		this.password = password;
		this.tenantId = tenantId;
	}

	@SuppressWarnings("unused")
	// for jax-b
	private CaPpmAuthenticationRequest() {

	}

}
