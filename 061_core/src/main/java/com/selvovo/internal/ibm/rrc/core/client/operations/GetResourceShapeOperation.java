/*
 * Fetches the resource shape for one requirement type and turns the returned RDF/XML into an
 * RRCResourceShape. run first requests the shape document, then processShape sets the title and
 * hands each oslc:Property element to processPropertyNode. processPropertyNode derives an
 * attribute id, label and RRCTypeInfo for each property and adds them to the shape. For properties
 * defined in a custom type namespace, it sends one more GET for the range type document, which can
 * replace the type or fill in selectable options. The result is held in the shape field and is
 * available from getResult only after run has succeeded.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCResourceShape;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.http.client.methods.HttpGet;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Operation to query RRC for the shape of requirement for project area.
 * 
 */
public class GetResourceShapeOperation extends AbstractRRCOperation<RRCResourceShape> {

	/**
	 * Used both to build the request URL and as the uuid of the resulting shape.
	 */
	private final String shapeUuid;
	/**
	 * Stays null until processShape runs, and is replaced with a fresh object on every call, so a
	 * second run never merges with earlier results.
	 */
	private RRCResourceShape shape;

	/**
	 * Passed to shape.addAttribute for each property; options is filled only when a range type
	 * document lists several properties.
	 */
	public static class RRCTypeInfo {
		/**
		 * The type. e.g. shortText, person, longRichText
		 */
		public String type;

		/**
		 * The URL that rdf gave for this type. e.g. http://www.w3.org/2001/XMLSchema#string
		 */
		public String rdfUrl;

		/**
		 * Map of option id (taken from the option URL) -> Name of possible options for State types.
		 */
		public Map<String, String> options = new HashMap<String, String>();
	}

	public GetResourceShapeOperation(CommonHttpClient httpClient, TaskRepository repository, String shapeUuid) {
		super(httpClient, repository);
		this.shapeUuid = shapeUuid;
	}

	@Override
	public void run(IOperationMonitor monitor) throws CoreException {
		// Declares a single unit of work; nested type fetches in retrieveComplexType each take a
		// one-unit submonitor of this same monitor.
		monitor.beginTask(Messages.GetResourceShapeOperation_RetrieveResourceShape, 1);
		try {
			monitor.worked(1);
			Document responseDocument = retrieveResourceShape(monitor);
			processShape(responseDocument, monitor);
		} catch (Exception e) {
			throw asCoreException(NLS.bind(Messages.GetResourceShapeOperation_FailedToGetShape, e.getMessage()), e);
		} finally {
			monitor.done();
		}

	}

	protected Document retrieveResourceShape(IOperationMonitor monitor) throws Exception {

		// RRCTaskDataUtil builds the full URL from the uuid and the repository URL.
		String shapeUrl = RRCTaskDataUtil.getTypeUrlFromId(shapeUuid, getTaskRepository().getUrl());
		CommonHttpResponse response = null;
		try {
			HttpGet catalogRequest = createGetRequest(shapeUrl);
			decorateRequestWithParams(catalogRequest);
			response = execute(catalogRequest, monitor);
			validateResponse(response, Messages.GetResourceShapeOperation_FailedToGetShapeError);
			// The document is parsed before the finally block releases the response, so the body
			// is fully read before the connection is returned.
			return getResponseAsDocument(response, monitor);
		} finally {
			if (response != null) {
				response.release();
			}
		}
	}

	protected void processShape(Document document, IOperationMonitor monitor) throws CoreException {
		shape = new RRCResourceShape();
		shape.setUuid(shapeUuid);

		// Title
		NodeList shapes = document.getElementsByTagName("oslc:ResourceShape");
		if (shapes.getLength() > 0) {
			if (shapes.getLength() > 1) {
				StatusHandler.log(new Status(IStatus.WARNING,
						"com.selvovo.ibm.rrc.core",
						NLS.bind("Multiple shapes for requirement type: {0}; using first one.", shapeUuid)));
			}
			// Only direct children are scanned, and the first dc:title wins; if there is none, the
			// title is simply left unset.
			NodeList children = shapes.item(0).getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeName().equals("dc:title")) {
					shape.setTitle(child.getTextContent());
					break;
				}
			}
		} else {
			// The fallback title is used only when the document has no ResourceShape element at
			// all.
			shape.setTitle("Unknown"); //$NON-NLS-1$
			StatusHandler.log(new Status(IStatus.WARNING,
					"com.selvovo.ibm.rrc.core",
					NLS.bind("No title found for requirement type: {0}", shapeUuid)));
		}

		// attributes

		NodeList properties = document.getElementsByTagName("oslc:Property");
		for (int i = 0; i < properties.getLength(); i++) {
			Node property = properties.item(i);
			processPropertyNode(property, monitor);
		}

	}

	/**
	 * Only direct children are inspected, and a repeated child element overwrites the earlier one,
	 * so the last occurrence wins.
	 */
	private void processPropertyNode(Node property, IOperationMonitor monitor) throws CoreException {
		NodeList childNodes = property.getChildNodes();
		Node nameNode = null;
		Node typeNode = null;
		Node definitionNode = null;
		Node titleNode = null;
		boolean hasDescription = false;
		Node rangeNode = null;
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node node = childNodes.item(j);
			String name = node.getNodeName();

			if (name.equals("oslc:name")) { //$NON-NLS-1$
				nameNode = node;
			} else if (name.equals("oslc:valueType")) { //$NON-NLS-1$
				typeNode = node;
			} else if (name.equals("oslc:propertyDefinition")) { //$NON-NLS-1$
				definitionNode = node;
			} else if (name.equals("dc:description")) { //$NON-NLS-1$
				hasDescription = true;
			} else if (name.equals("dc:title")) { //$NON-NLS-1$
				titleNode = node;
			} else if (name.equals("oslc:range")) { //$NON-NLS-1$
				rangeNode = node;
			}
		}
		// The name, value type and property definition are all required; a property missing any of
		// them is logged and dropped, and no attribute is added.
		if (nameNode == null || typeNode == null || definitionNode == null) {
			StatusHandler.log(new Status(
					IStatus.WARNING,
					"com.selvovo.ibm.rrc.core",
					Messages.GetResourceShapeOperation_CouldNotParseProperty));
			return;
		}

		// The human-readable dc:title is preferred, and the oslc:name is used only when there is
		// no title.
		String label = (titleNode == null) ? nameNode.getTextContent() : titleNode.getTextContent();
		String id = null;
		Node typeResource = typeNode.getAttributes().getNamedItem("rdf:resource");
		RRCTypeInfo typeInfo = new RRCTypeInfo();
		// The value type's rdf:resource gives the first guess at the type; custom namespaces may
		// replace this guess below.
		typeInfo.rdfUrl = typeResource.getTextContent();
		typeInfo.type = determineTypeFromRdf(typeInfo.rdfUrl);
		Node definitionResource = definitionNode.getAttributes().getNamedItem("rdf:resource");
		String definitionRdfUrl = definitionResource.getTextContent();
		// The order of these branches matters because each test uses contains. The generic
		// "/types/" check must come last: for example, a definition in the rdm types namespace
		// also contains "/types/" and would otherwise get the rm_property prefix. Each id is the
		// known prefix plus the text after the first occurrence of the namespace, so a definition
		// ending in "/types/abc" gives "rm_property:abc".
		if (definitionRdfUrl.contains("http://purl.org/dc/terms/")) { //$NON-NLS-1$
			//special dublin core uri
			id = "dc:" + StringUtils.substringAfter(definitionRdfUrl, "http://purl.org/dc/terms/"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (definitionRdfUrl.contains("http://open-services.net/ns/core#")) { //$NON-NLS-1$
			id = "oslc:" + StringUtils.substringAfter(definitionRdfUrl, "http://open-services.net/ns/core#"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (definitionRdfUrl.contains("http://open-services.net/ns/rm#")) { //$NON-NLS-1$
			id = "oslc_rm:" + StringUtils.substringAfter(definitionRdfUrl, "http://open-services.net/ns/rm#"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (definitionRdfUrl.contains("http://jazz.net/ns/dm/linktypes#")) { //$NON-NLS-1$
			id = "dm_linktypes:" + StringUtils.substringAfter(definitionRdfUrl, "http://jazz.net/ns/dm/linktypes#"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (definitionRdfUrl.contains("http://jazz.net/ns/rm#")) { //$NON-NLS-1$
			id = "jazz_rm:" + StringUtils.substringAfter(definitionRdfUrl, "http://jazz.net/ns/rm#"); //$NON-NLS-1$ //$NON-NLS-2$
		} else if (definitionRdfUrl.contains("http://www.ibm.com/xmlns/rdm/types/")) { //$NON-NLS-1$
			id = "rmTypes:" + StringUtils.substringAfter(definitionRdfUrl, "http://www.ibm.com/xmlns/rdm/types/"); //$NON-NLS-1$ //$NON-NLS-2$
			// For custom type namespaces, the range node may replace typeInfo entirely with
			// information fetched from the server.
			typeInfo = fetchComplextTypeInfoWithRangeNode(rangeNode, typeInfo, monitor);
		} else if (definitionRdfUrl.contains("/types/")) { //$NON-NLS-1$
			id = "rm_property:" + StringUtils.substringAfter(definitionRdfUrl, "/types/"); //$NON-NLS-1$ //$NON-NLS-2$
			typeInfo = fetchComplextTypeInfoWithRangeNode(rangeNode, typeInfo, monitor);
		} else {
			// An unrecognised definition namespace aborts the whole shape, not just this property;
			// the exception is wrapped again in run.
			throw new CoreException(new Status(IStatus.ERROR,
					"com.selvovo.ibm.rrc.core",
					NLS.bind("Unknown resource definition URL {0}", definitionRdfUrl))); //$NON-NLS-1$
		}

		// The primary text attribute is forced to longRichText unless the property has a
		// dc:description child. For example, jazz_rm:PrimaryText with an XML Schema string value
		// type first maps to shortText and then becomes longRichText.
		boolean isPrimaryText = id.equals("jazz_rm:PrimaryText") || label.equals("Primary Text");
		if (isPrimaryText && !hasDescription) {
			typeInfo.type = "longRichText";
		}

		shape.addAttribute(id, label, typeInfo);
	}

	/**
	 * Maps exact XML Schema or OSLC type URIs to the type names used here; duration becomes
	 * integer, and any unlisted URI falls back to shortText.
	 */
	protected String determineTypeFromRdf(String rdfUrl) {
		if (rdfUrl.equals("http://www.ibm.com/xmlns/rdm/types/UserAttributeType")) {
			return "person";
		} else if (rdfUrl.equals("http://www.w3.org/2001/XMLSchema#int")) {
			return "integer";
		} else if (rdfUrl.equals("http://www.w3.org/2001/XMLSchema#dateTime")
				|| rdfUrl.equals("http://www.w3.org/2001/XMLSchema#time")) {
			return "dateTime";
		} else if (rdfUrl.equals("http://www.w3.org/2001/XMLSchema#string")) {
			return "shortText";
		} else if (rdfUrl.equals("http://www.w3.org/2001/XMLSchema#boolean")) {
			return "boolean";
		} else if (rdfUrl.equals("http://www.w3.org/2001/XMLSchema#float")) {
			return "double";
		} else if (rdfUrl.equals("http://www.w3.org/2001/XMLSchema#date")) {
			return "date";
		} else if (rdfUrl.equals("http://open-services.net/ns/core#Resource")) {
			return "oslcResource";
		} else if (rdfUrl.equals("http://www.w3.org/2001/XMLSchema#duration")) {
			// durations are mapped to the integer type
			return "integer";
		} else {
			return "shortText";
		}
	}

	/**
	 * Uses the same mapping, but keyed on the rdfs:label text of a fetched range type;
	 * getComplexTypeInfo calls it only when that document has exactly one property.
	 */
	protected String determineTypeFromRangeLabel(String rangeLabel) {
		if (rangeLabel.equals("User")) { 
			return "person";
		} else if (rangeLabel.equals("Integer")) { 
			return "integer";
		} else if (rangeLabel.equals("DateTime") || rangeLabel.equals("http://www.w3.org/2001/XMLSchema#time")) { 
			return "dateTime";
		} else if (rangeLabel.equals("String")) { 
			return "shortText";
		} else if (rangeLabel.equals("Boolean")) { 
			return "boolean";
		} else if (rangeLabel.equals("Float")) { 
			return "double";
		} else if (rangeLabel.equals("Date")) { 
			return "date";
		} else if (rangeLabel.equals("Duration")) { 
			return "integer";
		} else if (rangeLabel.equals("Time")) { 
			return "dateTime";
		} else {
			return "shortText";
		}
	}
	
	/**
	 * Returns the fetched info only when the range has an rdf:resource that contains "/types/";
	 * otherwise the caller's typeInfo is returned unchanged. Each qualifying property costs one
	 * extra HTTP request.
	 */
	private RRCTypeInfo fetchComplextTypeInfoWithRangeNode(Node rangeNode, RRCTypeInfo typeInfo,
			IOperationMonitor monitor) throws CoreException {
		// leave type info alone if there's:
		// - no rangenode
		// - no range resource
		// - range isn't for types
		// Range nodes are formatted like this:
		// <oslc:range rdf:resource="{server}/jts/types/{typeId}"/>
		if (rangeNode != null) {
			// Is this a nested type?
			// Is range for a type
			RRCTypeInfo info = null;
			Node resourceNode = rangeNode.getAttributes().getNamedItem("rdf:resource");
			if (resourceNode != null) {
				String rangeResourceUrl = resourceNode.getTextContent();
				if (rangeResourceUrl.contains("/types/")) { //$NON-NLS-1$
					// We have a range of a type
					info = getComplexTypeInfo(rangeResourceUrl, monitor);
				}
			}
			if (info != null) {
				return info;
			}
		}
		return typeInfo;
	}

	/**
	 * Picks one of three interpretations based on how many rdf:Property elements the range type
	 * document contains.
	 */
	protected RRCTypeInfo getComplexTypeInfo(String rdfUrl, IOperationMonitor monitor) throws CoreException {
		Document complexType = retrieveComplexType(rdfUrl, monitor);
		RRCTypeInfo info = new RRCTypeInfo();
		NodeList propertyElements = complexType.getElementsByTagName("rdf:Property");
		// With a single property, the rdfUrl comes from rdf:about and the type comes from the last
		// rdfs:label child; with no label, the type stays null.
		if (propertyElements.getLength() == 1) {
			Node property = propertyElements.item(0);

			Node aboutUrlNode = property.getAttributes().getNamedItem("rdf:about");
			info.rdfUrl = aboutUrlNode.getTextContent();
			NodeList values = property.getChildNodes();
			for (int x = 0; x < values.getLength(); x++) {
				Node valueNode = values.item(x);
				if (valueNode != null && "rdfs:label".equals(valueNode.getNodeName())) {
					info.type = determineTypeFromRangeLabel(valueNode.getTextContent());
				}
			}
		} else if (propertyElements.getLength() > 1) {
			// With several properties, each one that has a URL and a label and is not an
			// access-control entry becomes an option keyed by the type id taken from its URL. The
			// type is set, to singleSelect, only when an access-control entry is present.
			for (int i = 0; i < propertyElements.getLength(); i++) {
				Node property = propertyElements.item(i);
				Node aboutUrlNode = property.getAttributes().getNamedItem("rdf:about");
				String url = null, label = null;
				if (aboutUrlNode != null) {
					url = aboutUrlNode.getTextContent();
				}

				// TODO Properly support state access control provider.
				boolean isAccessControl = false;
				NodeList values = property.getChildNodes();
				for (int x = 0; x < values.getLength(); x++) {
					Node valueNode = values.item(x);
					if (valueNode != null && "rdfs:label".equals(valueNode.getNodeName())) {
						label = valueNode.getTextContent();
					} else if (valueNode != null && "acp:accessControl".equals(valueNode.getNodeName())) {
						isAccessControl = true;
					}
				}
				if (url != null && label != null && !isAccessControl) {
					info.options.put(RRCTaskDataUtil.getTypeIdFromUrl(url), label);
				} else if (isAccessControl) {
					info.type = "singleSelect";
					info.rdfUrl = url;
				}
			}
		} else {
			// no properties: treat as a generic resource
			info.rdfUrl = ""; //$NON-NLS-1$
			// With no properties, the type falls back to a generic resource with an empty rdfUrl.
			info.type = "oslcResource";
		}

		return info;
	}

	protected Document retrieveComplexType(String rdfUrl, IOperationMonitor monitor) throws CoreException {
		// A one-unit submonitor tracks this request and is always marked done in the finally
		// block.
		IOperationMonitor submonitor = OperationUtil.convert(Policy.subMonitorFor(monitor, 1));
		CommonHttpResponse response = null;
		try {
			HttpGet typeRequest = createGetRequest(rdfUrl);
			decorateRequestWithParams(typeRequest);
			response = execute(typeRequest, submonitor);
			validateResponse(response, Messages.GetResourceShapeOperation_CouldNotGetShape);
			return getResponseAsDocument(response, monitor);
		} catch (IOException e) {
			// Only IOExceptions are converted here; a CoreException from validateResponse
			// propagates unchanged.
			throw asCoreException(Messages.GetResourceShapeOperation_CouldNotGetType, e);
		} finally {
			if (response != null) {
				response.release();
			}
			submonitor.done();
		}
	}

	/**
	 * Returns null if run has not completed processShape.
	 */
	@Override
	public RRCResourceShape getResult() {
		return shape;
	}

}
