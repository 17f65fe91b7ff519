/*
 * Picks one subject resource in a Jena model and copies its properties into a JIRAIssue. The
 * constructors only store the model and an optional resource URI. read() chooses the subject and
 * then sends each property through value(), which takes one statement of that property. literal()
 * or uri() then turns the statement's object into a string, or null when the property is missing.
 */
package com.ibm.oslc.cm.adapter.jira.rdf;

import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.hp.hpl.jena.rdf.model.Statement;
import com.hp.hpl.jena.vocabulary.RDF;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAPriority;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.l10n.MsgCatalog;

/**
 * Reads the one oslc_cm:ChangeRequest of an RDF model (the body of a POST or PUT) into a
 * JIRAIssue: title, description, identifier, environment, status, issue type, priority and the
 * OSLC links field. Given a resource URI, that resource is read even without an rdf:type.
 */
public class ModelToIssue {
	/**
	 * Namespace prefixes that are joined with local names to form the property URIs read below.
	 * JIRA is the same string as JIRAManager.JIRA_NS, so the links element built in read() carries
	 * the namespace that toIssue uses.
	 */
	private static final String CM = "http://open-services.net/ns/cm#";
	private static final String CMX = "http://open-services.net/ns/cm-x#";
	private static final String DC = "http://purl.org/dc/terms/";
	private static final String JIRA = "http://com.ibm/cm/adaptor/jira#";

	private final Model model;
	/**
	 * Null when the one-argument constructor is used; read() then searches for the subject by
	 * rdf:type.
	 */
	private final String resourceURI;

	public ModelToIssue(Model model) {
		this(model, null);
	}

	public ModelToIssue(Model model, String resourceURI) {
		this.model = model;
		this.resourceURI = resourceURI;
	}

	public JIRAIssue read() throws RioServiceException {
		com.hp.hpl.jena.rdf.model.Resource subject = null;
		// The given URI is used only when the model mentions that resource. Otherwise exactly one
		// subject typed oslc_cm:ChangeRequest must exist: two of them give the first 400 error,
		// and none gives the second.
		if (resourceURI != null && model.containsResource(model.createResource(resourceURI))) {
			subject = model.createResource(resourceURI);
		} else {
			List<com.hp.hpl.jena.rdf.model.Resource> found = model.listSubjectsWithProperty(RDF.type, model.createResource(CM + "ChangeRequest")).toList();
			if (found.size() > 1) {
				throw new RioServiceException(400, Messages.getCatalogString(MsgCatalog.ModelToIssue_MoreThanOneChangeRequestFound));
			}
			if (found.isEmpty()) {
				throw new RioServiceException(400, Messages.getCatalogString(MsgCatalog.ModelToIssue_NoChangeRequestFound));
			}
			subject = found.get(0);
		}
		JIRAIssue issue = new JIRAIssue();
		// A blank-node subject leaves about unset.
		if (subject.isURIResource()) issue.setAbout(subject.getURI());
		issue.setTitle(literal(subject, DC + "title"));
		issue.setDescription(literal(subject, DC + "description"));
		issue.setIdentifier(literal(subject, DC + "identifier"));
		issue.setEnvironment(literal(subject, JIRA + "environment"));
		issue.setJiraStatus(literal(subject, JIRA + "jiraStatus"));
		// Issue type and priority are kept as Resource references that hold only the URI.
		// JIRAManager.updateIssue and create take the URI's last path segment as the Jira id.
		String type = uri(subject, JIRA + "issueType");
		if (type != null) issue.setIssueType(new Resource<JIRAIssueType>(type));
		String priority = uri(subject, CMX + "priority");
		if (priority != null) issue.setPriority(new Resource<JIRAPriority>(priority));
		// The links literal is stored as a custom field named by the links field id, which is how
		// JIRAManager.linksOf finds it again.
		String links = literal(subject, JIRA + JIRAManager.OSLC_LINKS_FIELD.getId());
		if (links != null) {
			issue.getCustomFields().add(new JAXBElement<String>(new QName(JIRA, JIRAManager.OSLC_LINKS_FIELD.getId()), String.class, links));
		}
		return issue;
	}

	/**
	 * Returns the object of one statement with this property, or null. When there are several
	 * values, Jena's getProperty may return any one of them.
	 */
	private RDFNode value(com.hp.hpl.jena.rdf.model.Resource subject, String property) {
		Property p = model.createProperty(property);
		Statement s = subject.getProperty(p);
		return s == null ? null : s.getObject();
	}

	private String literal(com.hp.hpl.jena.rdf.model.Resource subject, String property) {
		RDFNode v = value(subject, property);
		// A literal gives its lexical form, without datatype or language tag. A resource node
		// gives its toString form.
		return v == null ? null : v.isLiteral() ? v.asLiteral().getLexicalForm() : v.toString();
	}

	private String uri(com.hp.hpl.jena.rdf.model.Resource subject, String property) {
		RDFNode v = value(subject, property);
		// A URI node gives its URI; a literal or blank node falls back to toString.
		return v == null ? null : v.isURIResource() ? v.asResource().getURI() : v.toString();
	}
}
