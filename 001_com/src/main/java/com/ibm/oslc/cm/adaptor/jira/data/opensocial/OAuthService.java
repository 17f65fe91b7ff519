/*
 * Binds an OAuth service element's Access, Request and Authorization children, each an
 * OAuthServiceURL, through JAXB field access. Any child absent from the XML leaves its field null.
 */
package com.ibm.oslc.cm.adaptor.jira.data.opensocial;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class OAuthService 
{
	/**
	 * JAXB matches element names case-sensitively, so each name here must match the XML exactly.
	 */
	@XmlElement(name = "Access")
	private OAuthServiceURL access;
	@XmlElement(name = "Request")
	private OAuthServiceURL request;
	@XmlElement(name = "Authorization")
	private OAuthServiceURL authorization;

	public OAuthServiceURL getAccess() 
	{
		return access;
	}

	public void setAccess(OAuthServiceURL access) 
	{
		this.access = access;
	}

	public OAuthServiceURL getRequest() 
	{
		return request;
	}
	
	public void setRequest(OAuthServiceURL request) 
	{
		this.request = request;
	}

	public OAuthServiceURL getAuthorization() 
	{
		return authorization;
	}

	public void setAuthorization(OAuthServiceURL authorization) 
	{
		this.authorization = authorization;
	}
}
