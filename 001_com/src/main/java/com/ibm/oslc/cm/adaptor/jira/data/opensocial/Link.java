/*
 * JAXB binding of an unqualified Link element with a rel attribute and an href attribute. These
 * are the two values the element carries, and a null one is not written out.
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

@XmlRootElement(name = "Link")
@XmlAccessorType(XmlAccessType.FIELD)
public class Link {
	/**
	 * It shares its simple name with the OSLC4J Link used for issue references, so imports must
	 * pick the right one.
	 */
	@XmlAttribute(name = "rel")
	private String rel;
	@XmlAttribute(name = "href")
	private String href;

	public String getRel() { return rel; }
	public void setRel(String rel) { this.rel = rel; }
	public String getHref() { return href; }
	public void setHref(String href) { this.href = href; }
}
