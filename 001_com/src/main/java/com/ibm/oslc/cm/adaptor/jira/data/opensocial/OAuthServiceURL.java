/*
 * JAXB binding of an element with url and method attributes, used as a nested property of another
 * bound class. Its fields are bound directly, and null ones are omitted.
 */
package com.ibm.oslc.cm.adaptor.jira.data.opensocial;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.lyo.data.Resource;

/**
 * There is no XmlRootElement, so on its own this class can be written only inside a JAXBElement,
 * or as a property of an enclosing bound class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class OAuthServiceURL {
	@XmlAttribute(name = "url")
	private String url;
	@XmlAttribute(name = "method")
	private String method;

	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getMethod() { return method; }
	public void setMethod(String method) { this.method = method; }
}
