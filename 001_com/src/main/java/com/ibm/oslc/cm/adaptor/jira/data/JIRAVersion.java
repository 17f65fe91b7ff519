/*
 * Represents a JIRA project version as a resource mapped to XML by JAXB and to RDF by
 * thewebsemantic. The rdf:about attribute is both its XML identity and, through the @Id getter,
 * its RDF URI. Numeric and flag fields are boxed, so a value missing from the source stays null.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import thewebsemantic.Id;
import thewebsemantic.Namespace;
import thewebsemantic.RdfProperty;
import thewebsemantic.RdfType;

/**
 * NONE access binds only annotated fields, so a new field is serialized only once it gets a JAXB
 * annotation.
 */
@XmlRootElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "Version")
@XmlAccessorType(XmlAccessType.NONE)

@Namespace("http://com.ibm/cm/adaptor/jira#")
@RdfType("Version")
public class JIRAVersion {

	/**
	 * Written as the rdf:about attribute, not as a child element.
	 */
	@XmlAttribute(namespace="http://www.w3.org/1999/02/22-rdf-syntax-ns#", name="about")
	private String about;
	@XmlElement(name = "identifier", namespace = "http://purl.org/dc/terms/")
	private String identifier;
	@XmlElement(namespace = "http://purl.org/dc/terms/", name = "title")
	private String title;
	@XmlElement(namespace="http://open-services.net/ns/cm-x#", name="project")
	private org.eclipse.lyo.data.Resource<JIRAProject> project;
	@XmlElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "releaseDate")
	private Date releaseDate;
	/**
	 * Boxed Long and Boolean types let an absent value stay null; the is-getters return Boolean,
	 * so unboxing a null result into boolean throws NullPointerException.
	 */
	@XmlElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "sequence")
	private Long sequence;
	@XmlElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "archived")
	private Boolean archived;
	@XmlElement(namespace = "http://com.ibm/cm/adaptor/jira#", name = "released")
	private Boolean released;
	
	public String getAbout(){
		return about;
	}

	public void setAbout(String about){
		this.about = about;
	}
	
    @RdfProperty("http://purl.org/dc/terms/identifier")
	public String getIdentifier(){
		return identifier;
	}

	public void setIdentifier(String identifier){
		this.identifier = identifier;
	}
	
    @RdfProperty("http://purl.org/dc/terms/title")
	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title = title;
	}
	
    @RdfProperty("http://open-services.net/ns/cm-x#project")
	public org.eclipse.lyo.data.Resource<JIRAProject> getProject(){
		return project;
	}

	public void setProject(org.eclipse.lyo.data.Resource<JIRAProject> project){
		this.project = project;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#releaseDate")
	public Date getReleaseDate(){
		return releaseDate;
	}

	public void setReleaseDate(Date releaseDate){
		this.releaseDate = releaseDate;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#sequence")
	public Long getSequence(){
		return sequence;
	}

	public void setSequence(Long sequence){
		this.sequence = sequence;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#archived")
	public Boolean isArchived() {
		return archived;
	}

	public void setArchived(Boolean archived) {
		this.archived = archived;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#released")
	public Boolean isReleased() {
		return released;
	}

	public void setReleased(Boolean released) {
		this.released = released;
	}
	
	/**
	 * Prefers the title and falls back to the about URI, so the result is null when both are null.
	 */
	@Override
	public String toString() {
		if (title != null) {
			return String.valueOf(title);
		} else {
			return about;
		}
	}
	
	/**
	 * Parses the about string on every call; a malformed value throws URISyntaxException, and a
	 * null value throws NullPointerException from the URI constructor.
	 */
	@Id
	public URI getRdfUri() throws URISyntaxException {
		return new URI(about);
	}
	
}
