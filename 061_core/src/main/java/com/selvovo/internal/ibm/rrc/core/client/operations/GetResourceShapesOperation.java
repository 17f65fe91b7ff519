/*
 * Collects the resource shape ids offered by a project's requirement creation factories. run sends
 * a GET for the project's service URL and parses the response into a DOM document. For each
 * oslc:CreationFactory, isForRequirements checks that it has exactly one resource type,
 * Requirement or RequirementCollection, and addShapes then records the id of every
 * oslc:resourceShape child. The ids accumulate in a list that run never clears.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.http.client.methods.HttpGet;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetResourceShapesOperation extends AbstractRRCOperation<List<String>> {

	private final RRCProject project;
	/**
	 * Holds ids in document order; duplicates are kept, and null ids are never added.
	 */
	private final List<String> shapeUuids = new ArrayList<String>();

	public GetResourceShapesOperation(CommonHttpClient httpClient, RRCProject project, TaskRepository repository) {
		super(httpClient, repository);
		this.project = project;
	}

	@Override
	public void run(IOperationMonitor monitor) throws CoreException {
		monitor.beginTask(Messages.GetResourceShapesOperation_RetrievingResourceShapes, 3);
		HttpGet serviceRequest = createGetRequest(project.getServiceUrl());
		decorateRequestWithParams(serviceRequest);
		try {
			// The response is released in the inner finally block, even when validation or parsing
			// throws.
			CommonHttpResponse response = execute(serviceRequest, monitor);
			try {
				validateResponse(response, Messages.GetResourceShapesOperation_CouldNotFetchResourceTypes);

				Document document = getResponseAsDocument(response, monitor);
				parseShapes(document);
			} finally {
				response.release();
			}
		} catch (IOException e) {
			// Only IOExceptions are wrapped; a CoreException from validateResponse passes through
			// unchanged.
			throw asCoreException(e);
		}
	}

	private void parseShapes(Document document) throws CoreException {
		NodeList factories = document.getElementsByTagName("oslc:CreationFactory");
		for (int i = 0; i < factories.getLength(); i++) {
			Node factory = factories.item(i);
			if (isForRequirements(factory)) {
				addShapes(factory);
			}
		}

	}

	/**
	 * Parse the factory node, add resource shape
	 * Here is an example of the structure we're parsing.
	 * <oslc:CreationFactory rdf:resource="{server}/rm/oslc/creation?projectURL={server}/rm/process/oslc-project/{projectId}" />
	 * <dcterms:title xml:lang="en">Requirement Factory</dcterms:title>
	 * <dcterms:title xml:lang="zh-cn">Requirement Factory</dcterms:title>
	 * <dcterms:identifier>oslc.rm.factory.creation</dcterms:identifier>
	 * <oslc:resourceShape rdf:resource="{server}/rm/oslc/shapes/process/oslc-project/{projectId}/requirement" />
	 * <oslc:resourceType rdf:resource="http://open-services.net/ns/rm#Requirement" />
	 * <oslc:creation rdf:resource="{server}/rm/oslc/creation" />
	 * 
	 * @param factory
	 */
	public void addShapes(Node factory) {
		// Only direct children of the factory are considered.
		List<Node> shapeNodes = getChildNodesByTagName(factory, "oslc:resourceShape"); //$NON-NLS-1$
		for (Node shapeNode : shapeNodes) {
			String shapeUrl = shapeNode.getAttributes().getNamedItem("rdf:resource").getNodeValue();

			// The id is taken from the shape URL by RRCTaskDataUtil; addIgnoreNull skips it when
			// no id can be extracted.
			CollectionUtils.addIgnoreNull(shapeUuids, RRCTaskDataUtil.getTypeIdFromUrl(shapeUrl));
		}
	}

	private boolean isForRequirements(Node factoryNode) {
		List<Node> typeNodes = getChildNodesByTagName(factoryNode, "oslc:resourceType"); //$NON-NLS-1$

		// A factory with zero or several resource types is logged as a warning and contributes no
		// shapes.
		if (typeNodes.size() != 1) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING,
					"com.selvovo.ibm.rrc.core",
					Messages.GetResourceShapesOperation_CreationFactoryWithoutASingleType));
			return false;
		}
		Node typeNode = typeNodes.get(0);
		String rdfResource = typeNode.getAttributes().getNamedItem("rdf:resource").getNodeValue();
		// This is an exact string comparison, so any other resource type, or a variant spelling of
		// these, excludes the factory.
		return rdfResource.equals("http://open-services.net/ns/rm#Requirement")
				|| rdfResource.equals("http://open-services.net/ns/rm#RequirementCollection");
	}

	/**
	 * Returns the direct children whose qualified name exactly equals tagName, in order, or an
	 * empty list if there are none.
	 */
	List<Node> getChildNodesByTagName(Node parent, String tagName) {
		NodeList childNodes = parent.getChildNodes();
		List<Node> namedNodes = new ArrayList<Node>();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node child = childNodes.item(i);
			if (child.getNodeName().equals(tagName)) {
				namedNodes.add(child);
			}
		}
		return namedNodes;
	}

	@Override
	public List<String> getResult() {
		// Returns the live list, so the caller sees any later additions.
		return shapeUuids;
	}

}
