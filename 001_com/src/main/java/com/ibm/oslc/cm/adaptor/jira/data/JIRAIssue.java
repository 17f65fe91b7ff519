/*
 * Extends the Lyo ChangeRequest with the JIRA-specific issue fields: type, project, priority,
 * components, versions, labels, status, resolution and custom fields. Each field carries two
 * mappings. JAXB annotations on the field drive XML, and thewebsemantic @RdfProperty annotations
 * on the getter drive RDF. Collection properties have no setters; their getters create the
 * collection on first use, and callers fill it through the returned reference. The eTag is kept on
 * the object but left out of the XML.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.eclipse.lyo.data.ChangeRequest;

import thewebsemantic.Namespace;
import thewebsemantic.RdfProperty;
import thewebsemantic.RdfType;

@XmlRootElement(namespace="http://open-services.net/ns/cm#", name="ChangeRequest")
@XmlAccessorType(XmlAccessType.FIELD)
@Namespace("http://open-services.net/ns/cm#")
@RdfType("ChangeRequest")
public class JIRAIssue extends ChangeRequest {
	/**
	 * The XML element name is "issueType", while the RDF property on the getter ends in
	 * "IssueType", so the two serializations use different local names.
	 */
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="issueType")
	private org.eclipse.lyo.data.Resource<JIRAIssueType> issueType;
	@XmlElement (namespace="http://open-services.net/ns/cm-x#", name="project")
	private org.eclipse.lyo.data.Resource<JIRAProject> project;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="URL")
	private String URL;
	@XmlElement (namespace="http://open-services.net/ns/cm-x#", name="priority")
	private org.eclipse.lyo.data.Resource<JIRAPriority> priority;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="environment")
	private String environment;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="component")
	private List<org.eclipse.lyo.data.Resource<JIRAComponent>> components;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="affectedVersion")
	private List<org.eclipse.lyo.data.Resource<JIRAVersion>> affectedVersions;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="fixesVersion")
	private List<org.eclipse.lyo.data.Resource<JIRAVersion>> fixesVersions;
	/**
	 * A Set, so a label added twice is stored once; the HashSet created by the getter keeps no
	 * order.
	 */
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="label")
	private Set<String> labels;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="statusIconUrl")
	private String statusIconURL;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="resolution")
	private String resolution;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="resolutionIconUrl")
	private String resolutionIconURL;
	@XmlElement (namespace="http://com.ibm/cm/adaptor/jira#", name="jiraStatus")
	private String jiraStatus;

	@XmlTransient
	private String eTag;
	
	/**
	 * With lax=true, JAXB collects every child element that matches no declared field into this
	 * list, and converts elements with a known root type to objects.
	 */
	@XmlAnyElement(lax=true)
	private List<JAXBElement<String>> customFields;	
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#IssueType")
	public org.eclipse.lyo.data.Resource<JIRAIssueType> getIssueType() {
		return issueType;
	}

	public void setIssueType(final org.eclipse.lyo.data.Resource<JIRAIssueType> jiraType) {
		this.issueType = jiraType;
	}
    @RdfProperty("http://open-services.net/ns/cm-x#project")
	public org.eclipse.lyo.data.Resource<JIRAProject> getProject() {
		return project;
	}

	public void setProject(final org.eclipse.lyo.data.Resource<JIRAProject> project) {
		this.project = project;
	}

    @RdfProperty("http://com.ibm/cm/adaptor/jira#URL")
	public String getURL() {
		return URL;
	}

	public void setURL(final String url){
		URL = url;
	}	
    
    @RdfProperty("http://open-services.net/ns/cm-x#priority")
	public org.eclipse.lyo.data.Resource<JIRAPriority> getPriority() {
		return priority;
	}

	public void setPriority(org.eclipse.lyo.data.Resource<JIRAPriority> priority){
		this.priority = priority;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#environment")
	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(final String environment){
		this.environment = environment;
	}
	
    /**
     * No setter exists; lazy creation guarantees a non-null list that callers modify in place.
     */
    @RdfProperty("http://com.ibm/cm/adaptor/jira#component")
	public List<org.eclipse.lyo.data.Resource<JIRAComponent>> getComponents() {
		if(components == null) {
			components = new ArrayList<org.eclipse.lyo.data.Resource<JIRAComponent>>();
		}		
		return components;
	}
	
    /**
     * Lazily created like the components list, so callers add affected versions to the returned
     * list.
     */
    @RdfProperty("http://com.ibm/cm/adaptor/jira#affectedVersion")
	public List<org.eclipse.lyo.data.Resource<JIRAVersion>> getAffectedVersions() {
		if(affectedVersions == null) {
			affectedVersions = new ArrayList<org.eclipse.lyo.data.Resource<JIRAVersion>>();
		}		
		return affectedVersions;
	}
	
    /**
     * Kept in its own list, apart from affectedVersions, though both hold JIRAVersion resources.
     */
    @RdfProperty("http://com.ibm/cm/adaptor/jira#fixesVersion")
	public List<org.eclipse.lyo.data.Resource<JIRAVersion>> getFixesVersions() {
		if(fixesVersions == null) {
			fixesVersions = new ArrayList<org.eclipse.lyo.data.Resource<JIRAVersion>>();
		}		
		return fixesVersions;
	}
	
	
    /**
     * The label set is also created on first access, so callers add labels directly to the
     * returned set.
     */
    @RdfProperty("http://com.ibm/cm/adaptor/jira#label")
	public Set<String> getLabels() {
		if(this.labels == null) {
			this.labels = new HashSet<String>();
		}
		return labels;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#statusIconUrl")
	public String getStatusIconURL() {
		return statusIconURL;
	}

	public void setStatusIconURL(final String statusIconURL){
		this.statusIconURL = statusIconURL;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#resolution")
	public String getResolution() {
		return resolution;
	}

	public void setResolution(final String resolution){
		this.resolution = resolution;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#resolutionIconUrl")
	public String getResolutionIconURL() {
		return resolutionIconURL;
	}

	public void setResolutionIconURL(final String resolutionIconURL){
		this.resolutionIconURL = resolutionIconURL;
	}
	
    @RdfProperty("http://com.ibm/cm/adaptor/jira#jiraStatus")
	public String getJiraStatus() {
		return jiraStatus;
	}

	public void setJiraStatus(String jiraStatus){
		this.jiraStatus = jiraStatus;
	}	
	
	
	public String getETag(){
		return eTag;
	}
	
	public void setETag(String eTag) {
		this.eTag = eTag;
	}
	
	// Return the number of Contributors (or Creators) associated with this Change Request
	public int getContributorsSize() {
		return super.getContributors().size();
	}
	
	/**
	 * Returns the size of the superclass creators list.
	 */
	public int getCreatorsSize() {
		return super.getCreators().size();
	}
	
    /**
     * Like the other collections, this list has no setter and is filled in place.
     */
    @RdfProperty("http://com.ibm/cm/adaptor/jira#customField")
	public List<JAXBElement<String>> getCustomFields() {
		if(customFields == null) {
			customFields = new ArrayList<JAXBElement<String>>();
		}
		return customFields;
	}	

}
