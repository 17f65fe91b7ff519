/*
 * JAXB binding of a ModulePrefs element. It holds a title attribute, repeated Link and Require
 * child elements, and one optional OAuth child. The list getters create their lists on first use,
 * so callers can add items without checking for null. JAXB fills the fields directly when
 * unmarshalling.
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

@XmlRootElement(name = "ModulePrefs")
@XmlAccessorType(XmlAccessType.FIELD)
public class ModulePrefs {
	@XmlAttribute(name = "title")
	private String title;
	@XmlElement(name = "Link")
	private List<Link> links;
	@XmlElement(name = "Require")
	private List<Require> requires;
	@XmlElement(name = "OAuth")
	private OAuthModulePrefs oAuth;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	/**
	 * An empty list writes no Link elements. The list is returned live, not copied, so additions
	 * change what is marshalled.
	 */
	public List<Link> getLinks() {
		if (links == null) {
			links = new ArrayList<>();
		}
		return links;
	}
	public List<Require> getRequires() {
		if (requires == null) {
			requires = new ArrayList<>();
		}
		return requires;
	}
	/**
	 * The accessor keeps the field's lower-case o (getoAuth). Because JAXB binds the field,
	 * renaming the accessor does not change the XML name OAuth.
	 */
	public OAuthModulePrefs getoAuth() { return oAuth; }
	public void setoAuth(OAuthModulePrefs oAuth) { this.oAuth = oAuth; }
}
