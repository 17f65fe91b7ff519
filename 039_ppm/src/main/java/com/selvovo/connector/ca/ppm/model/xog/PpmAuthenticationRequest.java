/*
 * SOAP body for the Login call, carrying the username, password and tenant id as elements in the
 * Object namespace.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.selvovo.artifacts.soap.SoapBody;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Login", namespace = "http://www.niku.com/xog/Object")
public class PpmAuthenticationRequest extends SoapBody {

	public PpmAuthenticationRequest(String username, String password, String tenantId) {
		this.username = username;
		this.password = password;
		this.tenantId = tenantId;
	}

	@XmlElement(name = "Username", namespace = "http://www.niku.com/xog/Object")
	private String username;

	@XmlElement(name = "Password", namespace = "http://www.niku.com/xog/Object")
	private String password;

	@XmlElement(name = "TenantID", namespace = "http://www.niku.com/xog/Object")
	private String tenantId;

	/**
	 * This no-argument constructor exists for JAXB, which needs one to create instances.
	 */
	@SuppressWarnings("unused")
	private PpmAuthenticationRequest() {
	}
}
