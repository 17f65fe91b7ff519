/*
 * JAXB binding of a component as an RDF/XML resource. The root element Component is in the
 * adaptor's namespace, and its rdf:about attribute names the resource. Dublin Core identifier,
 * title and description are child elements, and a project element refers to a project resource.
 * Access is FIELD, so JAXB reads and writes the annotated fields directly and the getters and
 * setters are plain accessors.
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

@XmlRootElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "Component")
@XmlAccessorType(XmlAccessType.FIELD)
public class JIRAComponent {
	/**
	 * rdf:about is bound as an attribute rather than an element, so it sits on the Component
	 * element itself. A null value is left out of the output.
	 */
	@XmlAttribute(namespace = "http://www.w3.org/1999/02/22-rdf-syntax-ns#", name = "about")
	private String about;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "identifier")
	private String identifier;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "description")
	private String description;
	/**
	 * The project is held as a Resource typed by JIRAProject rather than as an embedded
	 * JIRAProject. How it is written is up to the Lyo Resource class.
	 */
	@XmlElement(namespace = "http://open-services.net/ns/cm-x#", name = "project")
	private Resource<JIRAProject> project;

	public String getAbout() { return about; }
	public void setAbout(String about) { this.about = about; }
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public Resource<JIRAProject> getProject() { return project; }
	public void setProject(Resource<JIRAProject> project) { this.project = project; }
}
