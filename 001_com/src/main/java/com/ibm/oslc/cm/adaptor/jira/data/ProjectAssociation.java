/*
 * Holds one link from a named project to an associated service provider, tagged with a link type,
 * as a bean whose annotated getters let the Jena helper write it to RDF and read it back. The
 * property URIs on the getters are the predicates that ProjectAssociationManager's SPARQL queries
 * match, so changing one hides stored associations from those lookups.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcOccurs;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.Occurs;

/**
 * Represents an Association between a Project and a consumer Resource Container Details
 *
 */
@OslcNamespace("http://com.ibm/cm/adaptor/jira#")
@OslcResourceShape(title = "Project Association Resource Shape", describes = "http://com.ibm/cm/adaptor/jira#ProjectAssociation")
public class ProjectAssociation {

	/**
	 * The four accepted link-type values; setLinkType does not check its input against them, so
	 * any string is stored as given.
	 */
	public static final String RELATED_TO = "related-to";
	public static final String VALIDATES = "validates";
	public static final String TESTS = "tests";
	public static final String TRACKS_CHANGES = "tracks-changes";

	private String linkType;
	private String project;
	private AssociatedServiceProvider provider;

	/**
	 * Returns the Link Type, one of "related-to", "validates", "tests",
	 * "tracks-changes"
	 * 
	 * @return a String
	 */
	@OslcName("link-type")
	@OslcOccurs(Occurs.ExactlyOne)
	@OslcPropertyDefinition("http://jazz.net/xmlns/prod/jazz/process/1.0/link-type")
	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	/**
	 * Lookups bind the project name as a plain literal against this property.
	 */
	@OslcName("projectName")
	@OslcOccurs(Occurs.ExactlyOne)
	@OslcPropertyDefinition("http://com.ibm/cm/adaptor/jira#projectName")
	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}
	
	/**
	 * Unlike the other two properties this has no occurrence rule, but addAssociation calls
	 * getProvider().getDetails(), so a null provider makes adding fail.
	 */
	@OslcName("serviceProvider")
	@OslcPropertyDefinition("http://open-services.net/ns/core#serviceProvider")
	public AssociatedServiceProvider getProvider() {
		return provider;
	}

	public void setProvider(AssociatedServiceProvider provider) {
		this.provider = provider;
	}
}
