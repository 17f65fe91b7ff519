/*
 * Builds and posts an OSLC RM request that creates a requirement. getRequestUrl finds the
 * project's requirementFactory endpoint, getRequestEntity turns an RDF/XML DOM built from the task
 * data into the HTTP body, and getResult maps the returned URL string to a task id. The DOM is an
 * rdf:RDF root that declares the namespace prefixes and holds one rdf:Description with the task's
 * properties plus service provider, instance shape and type links. The xhtmlParts map is filled
 * while the DOM is populated and is then passed to the entity builder along with the document.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCResourceShape;

import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class CreateRequirementOperation extends AbstractPostOperation {
	private final TaskData taskData;
	private final RRCClient rrcClient;
	/**
	 * Shared between createDocument, which fills it through populateDocumentFromTaskData, and
	 * getRequestEntity, which reads it. It is never cleared, so a second request built by the same
	 * instance also carries the first request's entries.
	 */
	Map<String, String> xhtmlParts = new HashMap<String, String>();

	public CreateRequirementOperation(final CommonHttpClient webClient, RRCClient rrcClient,
			final TaskData taskData, final TaskRepository taskRepository) {
		super(webClient, taskRepository);
		this.rrcClient = rrcClient;
		this.taskData = taskData;
	}

	@Override
	protected HttpEntity getRequestEntity(IOperationMonitor monitor) throws CoreException {
		try {
			// createDocument is evaluated as the first argument, so xhtmlParts is already
			// populated when the entity builder reads it. Any failure, parser or otherwise, is
			// rethrown as a CoreException.
			return RRCTaskDataUtil.getEntityForDOM(createDocument(monitor), xhtmlParts);
		} catch (Exception e) {
			throw asCoreException(e);
		}
	}

	protected Document createDocument(IOperationMonitor monitor) throws CoreException {
		Document document;
		try {
			document = RRCTaskDataUtil.createDocument();
		} catch (ParserConfigurationException e) {
			throw asCoreException(e);
		}

		Element body = createRdfBody(document);

		// Task-data properties go in first, and the three link nodes below are appended after
		// them, so the links end up last among the children of rdf:Description.
		RRCTaskDataUtil.populateDocumentFromTaskData(taskData, null, xhtmlParts, document, body, rrcClient, monitor);

		createRdfNode(body, "oslc:serviceProvider", getServiceUrl());

		// The shape is resolved from the task data, and its UUID is turned into a type URL under
		// the repository URL that is sent as oslc:instanceShape.
		RRCResourceShape shape = rrcClient.getResourceShape(taskData, monitor);
		String shapeUrl = RRCTaskDataUtil.getTypeUrlFromId(shape.getUuid(), getTaskRepository().getUrl());
		createRdfNode(body, "oslc:instanceShape", shapeUrl);

		createRdfNode(body, "rdf:type", "http://open-services.net/ns/rm#Requirement");
		return document;
	}

	private Element createRdfBody(Document document) {
		Element rdfNode = RRCTaskDataUtil.createRdfNode(document);
		appendAttribute(rdfNode, "xmlns:rdf", "http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		appendAttribute(rdfNode, "xmlns:dc", "http://purl.org/dc/terms/");
		appendAttribute(rdfNode, "xmlns:public_rm_10", "http://www.ibm.com/xmlns/rm/public/1.0/");
		appendAttribute(rdfNode, "xmlns:calm", "http://jazz.net/xmlns/prod/jazz/calm/1.0/");
		appendAttribute(rdfNode, "xmlns:rm", "http://www.ibm.com/xmlns/rdm/rdf/");
		// Unlike the fixed namespaces, this prefix depends on the repository: a repository URL
		// <repo> yields <repo>/types/.
		appendAttribute(rdfNode, "xmlns:rm_property", getRepositoryUrl() + "/types/");
		appendAttribute(rdfNode, "xmlns:acp", "http://jazz.net/ns/acp#");
		appendAttribute(rdfNode, "xmlns:oslc", "http://open-services.net/ns/core#");
		appendAttribute(rdfNode, "xmlns:nav", "http://jazz.net/ns/rm/navigation#");
		appendAttribute(rdfNode, "xmlns:oslc_rm", "http://open-services.net/ns/rm#");
		appendAttribute(rdfNode, "xmlns:jazz_rm", "http://jazz.net/ns/rm#");

		// All task properties and links are appended to this single description element, which
		// createDocument receives as body.
		Element body = document.createElement("rdf:Description");
		rdfNode.appendChild(body);
		return body;
	}

	/**
	 * Appends an empty element whose only attribute is rdf:resource. For example, tag
	 * oslc:instanceShape and URL U give <oslc:instanceShape rdf:resource="U"/>. It uses the body's
	 * own owner document so the node can be appended to it.
	 */
	protected static void createRdfNode(Element body, String tagName, String resourceUrl) {
		Document document = body.getOwnerDocument();
		Element node = document.createElement(tagName);
		Attr rdfResource = document.createAttribute("rdf:resource");
		rdfResource.setNodeValue(resourceUrl);
		node.getAttributes().setNamedItem(rdfResource);
		body.appendChild(node);
	}

	/**
	 * Attributes are created by their literal prefixed name, such as xmlns:dc, and setNamedItem
	 * replaces any existing attribute with the same name.
	 */
	private void appendAttribute(Element rdfNode, String attributeId, String value) {
		Attr attribute = rdfNode.getOwnerDocument().createAttribute(attributeId);
		attribute.setNodeValue(value);
		rdfNode.getAttributes().setNamedItem(attribute);
	}

	/**
	 * Looks up the project by the project-area UUID held in the task data and returns its service
	 * URL, which becomes the oslc:serviceProvider link.
	 */
	private String getServiceUrl() throws CoreException {
		String uuid = RRCTaskDataUtil.getProjectAreaUuid(taskData);
		return rrcClient.getRepositoryConfiguration().getProjectByNameOrUuid(uuid).getServiceUrl();
	}

	@Override
	protected String getRequestUrl() throws CoreException {
		String projectAreaUuid = RRCTaskDataUtil.getProjectAreaUuid(taskData);
		RRCProject project = rrcClient.getRepositoryConfiguration().getProjectByNameOrUuid(projectAreaUuid);
		// A project that cannot be found in the repository configuration stops the operation with
		// a CoreException whose message names the UUID.
		if (project == null) {
			throw asCoreException(NLS.bind(Messages.CreateRequirementOperation_UnknownProject0RefreshConfigTryAgain,
					projectAreaUuid));
		}
		// For example, repository URL <repo> and project resource URL <p> give
		// <repo>/requirementFactory?projectURL=<p>. The project URL is appended as is, without
		// encoding.
		return getTaskRepository().getRepositoryUrl() + "/requirementFactory?projectURL="
				+ project.getResourceUrl();
	}

	@Override
	public String getResult() {
		// Converts the URL string produced by the superclass into a task id through
		// RRCTaskDataUtil.
		return RRCTaskDataUtil.getTaskIdFromResourceUrl(super.getResult());
	}

}
