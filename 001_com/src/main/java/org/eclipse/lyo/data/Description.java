/*
 * Binds an rdf:Description for JAXB with its rdf:about attribute, a dc:title and one rdfs:member
 * element for each entry of the member list.
 */
package org.eclipse.lyo.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * An rdf:Description: its about URI, a title and the members of a collection.
 */
@XmlRootElement(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "Description")
@XmlAccessorType(XmlAccessType.NONE)
public class Description {
	/**
	 * With access type NONE, only annotated fields are bound, so a new field needs its own
	 * annotation to appear in the XML.
	 */
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://www.w3.org/2000/01/rdf-schema#", name = "member")
	private List<Member> members;

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Member> getMembers() {
		// Creates the member list on first call so callers can add to it; until then the field is
		// null and no member elements are written.
		if (members == null) {
			members = new ArrayList<Member>();
		}
		return members;
	}
}
