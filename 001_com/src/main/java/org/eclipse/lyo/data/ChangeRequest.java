/*
 * Binds a change request to XML for JAXB: an rdf:about attribute, the Dublin Core identifier,
 * title, description, type, dates, creators and contributors, plus oslc:shortTitle and a CM
 * status. JAXB reads and writes the fields directly, so the getters and setters serve Java callers
 * only. Fields left null are omitted from the written XML. The two person lists are created lazily
 * by their getters, which is the only way to add to them.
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

/**
 * An OSLC CM change request: the Dublin Core properties every tracker shares.
 */
@XmlRootElement(namespace = "http://open-services.net/ns/cm#", name = "ChangeRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class ChangeRequest {
	/**
	 * Written as the rdf:about attribute of the change request element, giving the resource's URI;
	 * a null value omits the attribute.
	 */
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "identifier")
	private String identifier;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	/**
	 * shortTitle is in the OSLC core namespace and status in the CM namespace; the other elements
	 * use Dublin Core.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "shortTitle")
	private String shortTitle;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "description")
	private String description;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "type")
	private String type;
	@XmlElement(namespace = "http://open-services.net/ns/cm#", name = "status")
	private String status;
	/**
	 * Both dates are written as xsd:dateTime strings, the form JAXB uses for java.util.Date.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "created")
	private Date created;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "modified")
	private Date modified;
	/**
	 * Each creator is a Resource wrapping a Person, and each list entry is written as its own
	 * dc:creator element.
	 */
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "creator")
	private List<Resource<Person>> creators;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "contributor")
	private List<Resource<Person>> contributors;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getShortTitle() { return shortTitle; }
	public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }
	public Date getModified() { return modified; }
	public void setModified(Date modified) { this.modified = modified; }

	public List<Resource<Person>> getCreators() {
		// There is no setter, so callers add creators through the returned list; until the first
		// call the field is null and no creator elements are written.
		if (creators == null) {
			creators = new ArrayList<Resource<Person>>();
		}
		return creators;
	}

	public List<Resource<Person>> getContributors() {
		if (contributors == null) {
			contributors = new ArrayList<Resource<Person>>();
		}
		return contributors;
	}
}
