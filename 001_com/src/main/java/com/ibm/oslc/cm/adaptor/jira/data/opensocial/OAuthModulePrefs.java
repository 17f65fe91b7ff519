/*
 * Holds the single Service child of an OAuth preferences element, which JAXB binds straight to the
 * field rather than through the getter and setter.
 */
package com.ibm.oslc.cm.adaptor.jira.data.opensocial;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class OAuthModulePrefs 
{
    @XmlElement(name = "Service")
	private OAuthService service;

	public OAuthService getService() 
	{
		return service;
	}

	public void setService(OAuthService service) 
	{
		this.service = service;
	}
}
