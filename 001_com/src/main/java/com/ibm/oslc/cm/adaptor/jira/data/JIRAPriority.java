/*
 * JAXB binding of a priority as an RDF/XML resource, in the same layout as the issue type binding
 * minus the subTask flag. It has rdf:about, Dublin Core identifier, title and description, and an
 * OSLC core icon reference. Access is FIELD, so JAXB uses the fields, and any null field is
 * omitted on output.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.eclipse.lyo.data.Resource;

@XmlRootElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "Priority")
@XmlAccessorType(XmlAccessType.FIELD)
public class JIRAPriority {
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "identifier")
	private String identifier;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "description")
	private String description;
	/**
	 * The icon is an untyped Resource<Object>, the same as in the issue type binding.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/core#", name = "icon")
	private Resource<Object> icon;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Resource<Object> getIcon() { return icon; }
	public void setIcon(Resource<Object> icon) { this.icon = icon; }
}
