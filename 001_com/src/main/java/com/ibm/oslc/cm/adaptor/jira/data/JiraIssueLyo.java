/*
 * Builds change requests in the shape OSLC4J marshals. The class annotations name the type cm
 * ChangeRequest and give its resource shape, and each getter's property definition supplies the
 * RDF predicate for its value. The from method copies a JAXB-bound JIRAIssue into a new instance:
 * its about string becomes the subject URI, and each related resource reference becomes a Link.
 * Scalar values are passed straight through, and the three references are set only when the source
 * holds them.
 */
package com.ibm.oslc.cm.adaptor.jira.data;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

import org.eclipse.lyo.oslc4j.core.annotation.OslcDescription;
import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.annotation.OslcTitle;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.Link;

/**
 * A Jira issue as an OSLC4J change request: the form the TRS (tracked resource set) readers get,
 * written by the OSLC4J marshaller from these getters' annotations.
 */
@OslcNamespace("http://open-services.net/ns/cm#")
@OslcName("ChangeRequest")
@OslcResourceShape(title = "Change Request Resource Shape", describes = "http://open-services.net/ns/cm#ChangeRequest")
public class JiraIssueLyo extends AbstractResource {
	private String identifier;
	private String title;
	private String description;
	private String status;
	private Date created;
	private Date modified;
	private Link issueType;
	private Link priority;
	private Link project;

	/**
	 * Leaves the subject URI unset; it can be given later through the AbstractResource setter.
	 */
	public JiraIssueLyo() {
	}

	public JiraIssueLyo(URI about) {
		super(about);
	}

	/** The OSLC4J form of a change request read through the JAXB data classes. */
	public static JiraIssueLyo from(JIRAIssue issue) throws URISyntaxException {
		// The URI constructor throws URISyntaxException for a malformed about string and
		// NullPointerException for a null one. Either way the method fails before any field is
		// copied.
		JiraIssueLyo ret = new JiraIssueLyo(new URI(issue.getAbout()));
		ret.setIdentifier(issue.getIdentifier());
		ret.setTitle(issue.getTitle());
		ret.setDescription(issue.getDescription());
		ret.setStatus(issue.getStatus());
		ret.setCreated(issue.getCreated());
		ret.setModified(issue.getModified());
		// A reference is converted only when its Resource is present. If a present Resource holds
		// a string that is not a valid URI, the whole call throws URISyntaxException and no partly
		// filled issue is returned.
		if (issue.getIssueType() != null) ret.setIssueType(new Link(new URI(issue.getIssueType().getResource())));
		if (issue.getPriority() != null) ret.setPriority(new Link(new URI(issue.getPriority().getResource())));
		if (issue.getProject() != null) ret.setProject(new Link(new URI(issue.getProject().getResource())));
		return ret;
	}

	/**
	 * Only this property carries an OslcDescription. The others have just a predicate and a title.
	 */
	@OslcDescription("A unique identifier for the change request.")
	@OslcPropertyDefinition("http://purl.org/dc/terms/identifier")
	@OslcTitle("Identifier")
	public String getIdentifier() { return identifier; }
	public void setIdentifier(String identifier) { this.identifier = identifier; }

	@OslcPropertyDefinition("http://purl.org/dc/terms/title")
	@OslcTitle("Title")
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	@OslcPropertyDefinition("http://purl.org/dc/terms/description")
	@OslcTitle("Description")
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	@OslcPropertyDefinition("http://open-services.net/ns/cm#status")
	@OslcTitle("Status")
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }

	@OslcPropertyDefinition("http://purl.org/dc/terms/created")
	@OslcTitle("Created")
	public Date getCreated() { return created; }
	public void setCreated(Date created) { this.created = created; }

	@OslcPropertyDefinition("http://purl.org/dc/terms/modified")
	@OslcTitle("Modified")
	public Date getModified() { return modified; }
	public void setModified(Date modified) { this.modified = modified; }

	/**
	 * Issue type uses the adaptor's own namespace, while priority and project use cm-x. Changing a
	 * URI here changes the predicate in every marshalled issue.
	 */
	@OslcPropertyDefinition("http://com.ibm/cm/adaptor/jira#issueType")
	@OslcTitle("Issue Type")
	public Link getIssueType() { return issueType; }
	public void setIssueType(Link issueType) { this.issueType = issueType; }

	@OslcPropertyDefinition("http://open-services.net/ns/cm-x#priority")
	@OslcTitle("Priority")
	public Link getPriority() { return priority; }
	public void setPriority(Link priority) { this.priority = priority; }

	@OslcPropertyDefinition("http://open-services.net/ns/cm-x#project")
	@OslcTitle("Project")
	public Link getProject() { return project; }
	public void setProject(Link project) { this.project = project; }
}
