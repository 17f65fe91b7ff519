/*
 * Binds a Jazz process link element to JAXB, pairing a link type with an OSLC v1 service provider.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(namespace="http://jazz.net/xmlns/prod/jazz/process/1.0/", name="link")
@XmlAccessorType(XmlAccessType.FIELD)
public class JazzProjectAssociation {
	
	/**
	 * The element name contains a hyphen, so it is mapped explicitly to the camel-case field.
	 */
	@XmlElement(namespace="http://jazz.net/xmlns/prod/jazz/process/1.0/", name="link-type")
	private String linkType;
	/**
	 * This child element lies in the OSLC discovery namespace, not the Jazz process namespace of
	 * its parent element.
	 */
	@XmlElement(namespace="http://open-services.net/xmlns/discovery/1.0/", name="ServiceProvider")
	private OslcV1ServiceProvider provider;

	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public OslcV1ServiceProvider getProvider() {
		return provider;
	}
	public void setProvider(OslcV1ServiceProvider provider) {
		this.provider = provider;
	}
}
