/*
 * JAXB binding of an unqualified Content element that has three unqualified attributes: href, view
 * and type. With FIELD access the fields are bound directly, and any null field is omitted from
 * the output.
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

@XmlRootElement(name = "Content")
@XmlAccessorType(XmlAccessType.FIELD)
public class Content {
	/**
	 * Only attributes are bound, with no text body, so Content carries nothing but these three
	 * values.
	 */
	@XmlAttribute(name = "href")
	private String href;
	@XmlAttribute(name = "view")
	private String view;
	@XmlAttribute(name = "type")
	private String type;

	public String getHref() { return href; }
	public void setHref(String href) { this.href = href; }
	public String getView() { return view; }
	public void setView(String view) { this.view = view; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
}
