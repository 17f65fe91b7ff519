/*
 * Converts between the RDF/XML documents a requirements repository returns and Mylyn TaskData, in
 * both directions. On read, populateTaskDatafromDOM copies the root namespace declarations, finds
 * the one rdf:Description typed as a requirement or requirement collection, and turns each child
 * element into a task attribute whose value comes from its rdf:resource, its datatype or its XHTML
 * literal; it then adds the kind, the shape's missing attributes, a folder path and the ETag. On
 * write, populateDOMFromTaskData builds a fresh rdf:RDF document, skips bookkeeping attributes,
 * turns folder, product, person and select values back into rdf:resource URLs, and stands a token
 * in for each XHTML literal in xhtmlParts; getEntityForDOM must then get that same map so it can
 * put the markup back after serializing. Dates are held as epoch-millisecond strings: parseToDate
 * makes them on read and castToTypeString formats them on write.
 */
package com.selvovo.internal.ibm.rrc.core;

import com.google.common.base.Splitter;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.core.client.configuration.RRCRepositoryConfiguration;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCResourceShape;

import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.charset.UnsupportedCharsetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.CoreUtil;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;

/**
 * Holds only static helpers; the private constructor at the end keeps it from being instantiated.
 */
public class RRCTaskDataUtil {

	/**
	 * Path segment that marks folder URLs. getFolderUuidFromUrl reads the uuid after it, and
	 * getUrlFromFolderUuid builds a URL around it, so both rely on the same segment.
	 */
	private static final String FOLDERS_PATH = "/folders/"; //$NON-NLS-1$
	/**
	 * Matches two digits, a dot and any number of fraction digits, that is seconds with a
	 * fraction; fixDateString rewrites the match to exactly three fraction digits.
	 */
	private static final String MILLISECONDS_PATTERN = "(\\d\\d\\.\\d+)"; //$NON-NLS-1$
	/**
	 * Matches a colon followed by exactly two digits at the end of the string, which is the colon
	 * inside a trailing "+hh:mm" offset.
	 */
	private static final String COLON_PATTERN = ":(?=[0-9]{2}$)"; //$NON-NLS-1$
	/**
	 * Attribute ids under this prefix are created on read and are never written back, as
	 * shouldIgnoreAttribute skips them.
	 */
	private static final String TASK_COMMON = "task.common"; //$NON-NLS-1$
	/**
	 * Path segment before the user id in user URLs; read-side decoding and write-side encoding
	 * both split or join on it.
	 */
	private static final String PATH_USERS = "/users/";//$NON-NLS-1$

	/**
	 * Token used to replace xhtml content found in attributes.
	 */
	private static final String XHTML_TOKEN = "###XHTML";

	/**
	 * Used to parse timestamps that carry a fraction of a second, and by castToTypeString to write
	 * dateTime values, which are formatted in UTC.
	 */
	public static final String DATE_TIME_FORMAT_LONG_Z = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	public static final String DATE_TIME_FORMAT_SHORT_OFFSET = "yyyy-MM-dd'T'HH:mm:ssZ";
	public static final String DATE_TIME_FORMAT_SHORT_Z = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * Element names that ignoreNode drops on read, whatever the shape says.
	 */
	public static final String[] IGNORED_ATTRIBUTES = { "dm_linktypes:derives", "acp:accessControl" };

	/**
	 * Besides the empty TaskData, this also creates the task.common.url attribute, which holds the
	 * resource URL built by getResourceUrl.
	 */
	public static TaskData createTaskData(TaskRepository repository, String taskId) {
		TaskData data = new TaskData(new RRCTaskAttributeMapper(repository), repository.getConnectorKind(),
				repository.getRepositoryUrl(), taskId);
		createTaskAttribute(data, TASK_COMMON + ".url", getResourceUrl(repository.getRepositoryUrl(), taskId));
		return data;
	}

	/**
	 * Decodes the task id with CoreUtil.decode and appends it after "/resources/";
	 * getTaskIdFromResourceUrl reverses this by splitting on the last "/resources/" and encoding.
	 * A null repository URL becomes the text "null" through String.valueOf.
	 */
	public static String getResourceUrl(String repositoryUrl, String taskId) {
		return (new StringBuilder(String.valueOf(repositoryUrl)).append("/resources/").append(CoreUtil
				.decode(taskId))).toString();
	}

	/**
	 * Uses the schema field for the id if there is one, otherwise creates a custom short text attribute.
	 */
	public static void createTaskAttribute(TaskData taskData, String rrcId, String value) {

		TaskAttribute attribute;

		// A schema field gives the attribute its predefined kind, type and label; without one, the
		// attribute falls back to a plain short text attribute labelled with its raw id.
		AbstractTaskSchema.Field field = RRCTaskSchema.getDefault().getFieldByKey(rrcId);
		if (field != null) {
			attribute = field.createAttribute(taskData.getRoot());
		} else {
			attribute = taskData.getRoot().createAttribute(rrcId);
			attribute.getMetaData().setKind(TaskAttribute.KIND_DEFAULT);
			attribute.getMetaData().setType(TaskAttribute.TYPE_SHORT_TEXT);
			attribute.getMetaData().setLabel(rrcId);
		}

		attribute.setValue(value);

	}

	/**
	 * Returns the instant as a decimal string of epoch milliseconds. The format is picked from the
	 * shape of the text, and the text is then adjusted to fit that format. A ParseException
	 * becomes a CoreException, so the trailing return "0" is never reached because
	 * throwCoreException always throws.
	 */
	public static String parseToDate(String dateString) throws CoreException {
		String format = determineDateFormat(dateString);
		dateString = fixDateString(dateString, format);

		try {
			// Date-only values are parsed as local midnight with no offset correction;
			// castToTypeString also formats date values in the default zone, so a date read and
			// then written back keeps its calendar day.
			if (!DATE_FORMAT.equals(format)) {
				Date date = DateUtils.parseDate(dateString, new String[] { format });
				TimeZone localTimeZone = TimeZone.getDefault();
				// getOffset at the parsed instant includes any daylight saving shift that applies
				// at that moment, not just the raw zone offset.
				int offsetToUTC = localTimeZone.getOffset(date.getTime());
				// In the 'Z' literal patterns the string is parsed as local clock time, so adding
				// the local offset gives the epoch milliseconds of the written clock time read as
				// UTC. The numeric offset pattern already yields the true instant.
				// castToTypeString formats dateTime values back in UTC to match.
				long adjustedDate = DATE_TIME_FORMAT_SHORT_OFFSET.equals(format) ? date.getTime() : date.getTime()
						+ offsetToUTC;
				return Long.toString(adjustedDate);
			} else {
				return Long.toString(DateUtils.parseDate(dateString, new String[] { format }).getTime());
			}
		} catch (ParseException e) {
			throwCoreException(NLS.bind(Messages.QueryOperation_FailedToParseDate, dateString), e);
			return "0"; //$NON-NLS-1$
		}
	}

	/**
	 * The order of the checks matters. A trailing "+hh:mm" offset wins first. Otherwise length
	 * decides: the 20-character form "yyyy-MM-ddTHH:mm:ssZ" (with the letter Z) is the longest
	 * short form, anything longer must carry a fraction, 11 to 20 characters is the short Z form,
	 * and 10 or fewer is a bare date.
	 */
	private static String determineDateFormat(String dateString) {
		Pattern p = Pattern.compile(COLON_PATTERN);

		Matcher m = p.matcher(dateString);

		if (m.find()) {
			return DATE_TIME_FORMAT_SHORT_OFFSET;
		} else if (dateString.length() > 20) {
			return DATE_TIME_FORMAT_LONG_Z;
		} else if (dateString.length() > 10) {
			return DATE_TIME_FORMAT_SHORT_Z;
		} else {
			return DATE_FORMAT;
		}
	}

	private static String fixDateString(String dateString, String dateFormat) {
		if (DATE_TIME_FORMAT_SHORT_OFFSET.equals(dateFormat)) {
			// The Z pattern letter of SimpleDateFormat expects "+hhmm", so removing the colon
			// turns "+02:00" into "+0200".
			return dateString.replaceFirst(COLON_PATTERN, ""); //$NON-NLS-1$
		} else if (DATE_TIME_FORMAT_LONG_Z.equals(dateFormat)) {
			Pattern milliseconds = Pattern.compile(MILLISECONDS_PATTERN);
			Matcher m = milliseconds.matcher(dateString);
			if (m.find()) {
				String group = m.group();
				// SimpleDateFormat ignores the count of S letters when parsing, so seven fraction
				// digits followed by the literal 'Z' would be read as a millisecond count of over
				// a million. Formatting with Locale.ROOT keeps a dot as the separator whatever the
				// default locale, and rounds to three digits; for example "30.1234567" becomes
				// "30.123".
				return m.replaceAll(String.format(Locale.ROOT, "%2.3f", (Double.parseDouble(group)))); //$NON-NLS-1$
			}
		}
		return dateString;
	}

	/**
	 * The order of steps matters. Namespaces are stored first so a later write can declare them
	 * again. determineValue runs before ignoreNode because ignoreNode tests the value. A
	 * CoreException from shape.createAttribute is logged and skips that element only, while one
	 * from determineValue aborts the whole population. addFolderAttribute comes after the loop
	 * because it needs the product and nav:parent attributes that the loop creates.
	 */
	public static void populateTaskDatafromDOM(TaskData requirement, Document document, RRCResourceShape shape,
			Map<String, String> includedHeaders, RRCClient rrcClient, IOperationMonitor monitor) throws CoreException {

		populateNamespaces(document, requirement);

		// Throws a CoreException when no matching description exists or when there is more than
		// one.
		Node requirementNode = getResourceNode(document, requirement.getTaskId());
		NodeList childNodes = requirementNode.getChildNodes();
		for (int j = 0; j < childNodes.getLength(); j++) {
			Node node = childNodes.item(j);
			// Skips the whitespace text nodes between child elements so that only elements become
			// attributes.
			if (node.getNodeType() == Node.TEXT_NODE) {
				continue;
			}
			String value = determineValue(node);
			if (ignoreNode(node, value, shape)) {
				continue;
			}
			String attributeId = determineAttributeId(node, shape);
			final TaskAttribute attribute;
			try {
				attribute = shape.createAttribute(requirement.getRoot(), attributeId);
			} catch (CoreException e) {
				StatusHandler.log(e.getStatus());
				continue;
			}
			// When the shape keys the artifact format by namespace, the rdf:type value is
			// rewritten into the "<category>#<type>" form that is held under
			// rmTypes:ArtifactFormat.
			if (isRdfTypeArtifactFormatNode(node, shape)) {
				value = normalizeArtifactFormatValue(value, attribute);
			}
			attribute.setValue(value);
			// Copies every XML attribute of the element into the attribute's metadata;
			// populateRdfAttributes later writes back those with an "rdf:" prefix, which restores
			// rdf:resource, rdf:datatype and rdf:parseType on update.
			addRdfAttributes(attribute, node.getAttributes());

		}
		// The shape title is used as the kind; it is stored under task.common, so it is never sent
		// back to the server.
		createTaskAttribute(requirement, TASK_COMMON + ".kind", shape.getTitle()); //$NON-NLS-1$
		shape.addMissingAttributes(requirement.getRoot());

		addFolderAttribute(requirement, rrcClient, monitor);

		if (includedHeaders.containsKey("ETag")) { //$NON-NLS-1$
			// It is stored under the com.selvovo.ibm.rrc.attribute prefix, which
			// shouldIgnoreAttribute keeps out of the written document.
			requirement.getRoot().createAttribute("com.selvovo.ibm.rrc.attribute.etag")
					.setValue(includedHeaders.get("ETag")); //$NON-NLS-1$
		}

	}

	/**
	 * Matches by the literal qualified name "rdf:Description", so the response must use the "rdf"
	 * prefix. A description qualifies by its rdf:type children alone. The first one that qualifies
	 * is kept, and a second one raises a CoreException.
	 */
	public static Node getResourceNode(Document document, String taskId) throws CoreException {
		NodeList descriptionNodes = document.getElementsByTagName("rdf:Description"); //$NON-NLS-1$
		Node requirementNode = null;
		for (int count = 0; count < descriptionNodes.getLength(); count++) {
			Node descriptionNode = descriptionNodes.item(count);
			if (isRequirementDescription(descriptionNode, taskId)) {
				if (requirementNode == null) {
					requirementNode = descriptionNode;
				} else {
					throwCoreException(NLS.bind(Messages.RRCTaskDataUtil_MoreThanOneRequirementInRetrieveResult,
							taskId), null);
				}
			}
		}
		if (requirementNode == null) {
			throwCoreException(NLS.bind(Messages.GetRequirementOperation_NoReqFound, taskId), null);
		}
		return requirementNode;
	}

	/**
	 * Only the direct children are examined; one rdf:type child naming either the requirement type
	 * or the requirement collection type is enough to qualify.
	 */
	private static boolean isRequirementDescription(Node descriptionNode, String taskId) throws CoreException {
		NodeList childNodes = descriptionNode.getChildNodes();
		for (int child = 0; child < childNodes.getLength(); child++) {
			Node childNode = childNodes.item(child);
			if (isResourceType(childNode, "http://open-services.net/ns/rm#Requirement") //
					|| isResourceType(childNode, "http://open-services.net/ns/rm#RequirementCollection")) {
				return true;
			}
		}
		return false;
	}

	private static boolean isResourceType(Node elementNode, String resourceTypeUri) {
		if (elementNode.getNodeName().equals("rdf:type")) {
			String resourceType = getAttributeValue(elementNode, "rdf:resource");
			if (resourceType != null && resourceType.equals(resourceTypeUri)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns null when the node has no attribute map, as non-element nodes have none, or when the
	 * named attribute is absent.
	 */
	public static String getAttributeValue(Node element, String attributeName) {
		NamedNodeMap attributes = element.getAttributes();
		if (attributes != null) {
			Node attribute = attributes.getNamedItem(attributeName);
			if (attribute != null) {
				return attribute.getNodeValue();
			}
		}
		return null;
	}

	/**
	 * Applies only to rdf:type elements whose resource lies in the jazz.net rm namespace, and only
	 * when the shape maps the "Artifact Format" label to rmTypes:ArtifactFormat.
	 */
	private static boolean isRdfTypeArtifactFormatNode(Node node, RRCResourceShape shape) {
		if (isArtifactTypeKeyedByNamespace(shape)) {
			if ("rdf:type".equals(node.getNodeName())
					&& getAttributeValue(node, "rdf:resource").startsWith("http://jazz.net/ns/rm#")) {
				return true;
			}
		}
		return false;
	}

	private static String normalizeArtifactFormatValue(String value, final TaskAttribute attribute) {
		// reset the internal value using the category
		value = StringUtils.substringAfterLast(attribute.getMetaData().getValue("oslc:valueType"), "/types/") + "#" + //$NON-NLS-1$ //$NON-NLS-2$
				getTypeIdFromUrl(value);
		return value;
	}

	/**
	 * Shapes that do not key the artifact format by namespace drop the rdf:type element whose
	 * value is the rm Text type; the names in IGNORED_ATTRIBUTES are dropped for every shape.
	 */
	public static boolean ignoreNode(Node node, String value, RRCResourceShape shape) {
		if (!isArtifactTypeKeyedByNamespace(shape)) {
			if (isRdfTypeTextElement(node, value)) {
				return true;
			}
		}
		if (ArrayUtils.contains(IGNORED_ATTRIBUTES, node.getNodeName())) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the shape resolves the label "Artifact Format" to exactly
	 * "rmTypes:ArtifactFormat".
	 */
	private static boolean isArtifactTypeKeyedByNamespace(RRCResourceShape shape) {
		return "rmTypes:ArtifactFormat".equals(shape.getAttributeIdForLabel("Artifact Format"));
	}

	private static boolean isRdfTypeTextElement(Node node, String value) {
		if (node.getNodeName().equals("rdf:type") && value.equals("http://jazz.net/ns/rm#Text")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Every XML attribute is copied, not only the rdf ones, so the filter is applied on write
	 * instead.
	 */
	private static void addRdfAttributes(final TaskAttribute attribute, NamedNodeMap attributes) {
		for (int x = 0; x < attributes.getLength(); x++) {
			final Node n = attributes.item(x);
			attribute.getMetaData().putValue(n.getNodeName(), n.getTextContent());
		}
	}

	/**
	 * Reduces a resource URL to the short value that the task data holds, and the first matching
	 * case wins: users give the decoded user id after the last "/users/" (".../users/a%20b" gives
	 * "a b"), types give the type id, folders give the folder uuid, and project service URLs give
	 * the project uuid. Any other URL is kept whole.
	 */
	private static String getRDFResourceValue(Node rdfResource) throws CoreException {
		String rdfResourceUrl = rdfResource.getNodeValue();
		if (rdfResourceUrl.contains(PATH_USERS)) {
			return getAndDecodeResourceValue(StringUtils.substringAfterLast(rdfResourceUrl, PATH_USERS));
		} else if (rdfResourceUrl.contains("/types/")) { //$NON-NLS-1$
			return getTypeIdFromUrl(rdfResourceUrl);
		} else if (rdfResourceUrl.contains(FOLDERS_PATH)) {
			return getFolderUuidFromUrl(rdfResourceUrl);
		} else if (RRCResourceUtil.getProjectUuidFromServiceUrl(rdfResourceUrl) != null) {
			return RRCResourceUtil.getProjectUuidFromServiceUrl(rdfResourceUrl);
		}
		return rdfResourceUrl;
	}

	/**
	 * A malformed escape makes URIUtil.decode throw, and that is reported as an internal
	 * repository error naming the raw value.
	 */
	private static String getAndDecodeResourceValue(String resourceValue) throws CoreException {
		try {
			return URIUtil.decode(resourceValue);
		} catch (URIException e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.ibm.rrc.core",
					RepositoryStatus.ERROR_INTERNAL, NLS.bind(
							Messages.RRCTaskDataUtil_unable_to_decode_resource_0, resourceValue), e));
		}
	}

	/**
	 * Tries the part after the last "/types/" first, then the part after the jazz.net rm
	 * namespace. substringAfterLast returns an empty string when the separator is absent, so a URL
	 * matching neither gives "".
	 */
	public static String getTypeIdFromUrl(String typeUrl) {
		String type = StringUtils.substringAfterLast(typeUrl, "/types/"); //$NON-NLS-1$
		if (StringUtils.isEmpty(type)) {
			type = StringUtils.substringAfterLast(typeUrl, "http://jazz.net/ns/rm#"); //$NON-NLS-1$
		}
		return type;
	}

	/**
	 * Rebuilds a type URL from an id by removing the application path from the repository URL and
	 * appending it again followed by "/types/" and the id; setTypesValue uses this to reverse
	 * getTypeIdFromUrl.
	 */
	public static String getTypeUrlFromId(String valueUuid, String repositoryUrl) {
		String mainServerUrl = getMainServerUrl(repositoryUrl);
		return (new StringBuilder(mainServerUrl)).append(RRCRepositoryConnector.getApplicationPath()).append("/types/") //$NON-NLS-1$
				.append(valueUuid).toString();
	}

	/**
	 * Decides the value by precedence: an rdf:resource first, then an xsd date or dateTime (both
	 * go through parseToDate, which picks the format from the text), then an xsd string, then an
	 * XHTML literal. Anything else falls back to the element's text content.
	 */
	public static String determineValue(final Node node) throws CoreException {
		final NamedNodeMap attributes = node.getAttributes();
		if (attributes != null) {
			Node rdfResource = attributes.getNamedItem("rdf:resource"); //$NON-NLS-1$
			if (rdfResource != null) {
				return getRDFResourceValue(rdfResource);
			}
			Node datatype = attributes.getNamedItem("rdf:datatype"); //$NON-NLS-1$
			if ((datatype != null) && (datatype.getNodeValue().equals("http://www.w3.org/2001/XMLSchema#date"))) { //$NON-NLS-1$
				return parseToDate(node.getTextContent());
			}
			if ((datatype != null) && (datatype.getNodeValue().equals("http://www.w3.org/2001/XMLSchema#dateTime"))) { //$NON-NLS-1$
				return parseToDate(node.getTextContent());
			}
			if ((datatype != null) && (datatype.getNodeValue().equals("http://www.w3.org/2001/XMLSchema#string"))) { //$NON-NLS-1$
				return node.getTextContent();
			}
			Node parseType = attributes.getNamedItem("rdf:parseType"); //$NON-NLS-1$
			boolean isRMProperty = node.getNodeName().contains("rm_property:");
			boolean isJazzPrimaryText = node.getNodeName().equalsIgnoreCase("jazz_rm:PrimaryText");
			boolean isLiteral = parseType != null && parseType.getNodeValue().equals("Literal");
			// A literal is kept as raw markup only for rm_property: and jazz_rm:PrimaryText
			// elements; other literal elements fall through to their flattened text content.
			if ((isLiteral) && (isRMProperty || isJazzPrimaryText)) {

				return getRawXHTMLValue(node);
			}
		}
		return node.getTextContent();
	}

	// Reads the literal XHTML of the node from the serialized document, since the
	// text content would lose the markup, and strips the wrapping div.
	private static String getRawXHTMLValue(Node node) throws CoreException {
		// The whole owner document is serialized again for each rich-text node, because the markup
		// is cut out of the serialized text rather than out of the DOM.
		Document ownerDocument = node.getOwnerDocument();
		StringWriter outText = getWriterForDocument(ownerDocument);
		String xhtmlValue = getRawNodeString(node, outText.toString());
		xhtmlValue = stripXHTMLHeaderAndFooter(xhtmlValue);
		return xhtmlValue;
	}

	/**
	 * Removes the wrapper only when both the exact opening div, with this xmlns spelling, and a
	 * closing div are present; ensureXHTMLHeader adds the same wrapper back on write.
	 */
	public static String stripXHTMLHeaderAndFooter(String xhtmlValue) {
		if (xhtmlValue.startsWith("<div xmlns=\"http://www.w3.org/1999/xhtml\">") && xhtmlValue.endsWith("</div>")) {
			xhtmlValue = StringUtils.substringAfter(xhtmlValue, "<div xmlns=\"http://www.w3.org/1999/xhtml\">");
			xhtmlValue = StringUtils.substringBeforeLast(xhtmlValue, "</div>");
			xhtmlValue = xhtmlValue.trim();
		}
		return xhtmlValue;
	}

	// Get the portion of the node as it appears in the document for this node.
	// Assume the node starts immediately after
	// <NAME rdf:parseType="Literal"> and terminates before </NAME>...otherwise
	// views that include this attribute will fail.
	private static String getRawNodeString(final Node node, final String document) throws CoreException {
		String startTag = "<" + node.getNodeName() + " " + "rdf:parseType" + "=\"" + "Literal" + "\">";
		String endTag = "</" + node.getNodeName() + ">";
		// substringBetween takes the first start tag in the text and the first end tag after it,
		// so the result belongs to the first element of this name that is written in exactly this
		// form.
		String xhtmlValue = StringUtils.substringBetween(document, startTag, endTag);

		// substringBetween returns null when either tag is missing, for instance when the
		// serializer wrote the attribute differently.
		if (xhtmlValue == null) {
			throw createExceptionForXhtmlParsingFailure(node, document);
		}
		return xhtmlValue.trim();
	}

	/**
	 * For diagnosis, the message quotes up to 1000 characters of the serialized document, starting
	 * at the first occurrence of the node name, or it says the name was not found.
	 */
	private static CoreException createExceptionForXhtmlParsingFailure(final Node node, final String document) {
		int startIndex = document.indexOf(node.getNodeName());
		String detailMessage;
		if (startIndex == -1) {
			detailMessage = NLS.bind(Messages.RRCTaskDataUtil_Node_0_not_found_in_retrieved_document,
					node.getNodeName());
		} else {
			int endIndex = Math.min(document.length(), startIndex + 1000);
			detailMessage = NLS.bind("[...]{0}[...]", document.substring(startIndex, endIndex));
		}
		return new CoreException(
				new RepositoryStatus(
						IStatus.ERROR,
						"com.selvovo.ibm.rrc.core",
						RepositoryStatus.ERROR_INTERNAL,
						NLS.bind(Messages.RRCTaskDataUtil_Could_not_parse_rich_text_node_0_value_from_document_1,
								node.getNodeName(), detailMessage)));
	}

	/**
	 * Runs an identity transform into a string with UTF-8 and the xml output method; any failure
	 * during setup or transform is rethrown as a CoreException.
	 */
	private static StringWriter getWriterForDocument(Document ownerDocument) throws TransformerFactoryConfigurationError,
			CoreException {
		StringWriter outText = new StringWriter();
		StreamResult sr = new StreamResult(outText);
		Properties oprops = new Properties();
		oprops.put(OutputKeys.ENCODING, "UTF-8"); //$NON-NLS-1$
		oprops.put(OutputKeys.METHOD, "xml"); //$NON-NLS-1$
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer t = null;
		try {
			t = tf.newTransformer();
			t.setOutputProperties(oprops);
			t.transform(new DOMSource(ownerDocument), sr);
		} catch (Exception e) {
			throwCoreException(Messages.GetTaskDataOperation_CouldNotParseResponse, e);
		}
		return outText;
	}

	/**
	 * Always throws, so the statements its callers place after it are never reached.
	 */
	private static void throwCoreException(String message, Exception e) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", message, e));
	}

	/**
	 * The artifact-format rdf:type is moved onto the rmTypes:ArtifactFormat id, and
	 * oslc:serviceProvider is stored as the product attribute; other elements keep their qualified
	 * name as the id.
	 */
	private static String determineAttributeId(Node node, RRCResourceShape shape) {

		if (isRdfTypeArtifactFormatNode(node, shape)) {
			return "rmTypes:ArtifactFormat";
		}

		String attributeId = node.getNodeName();
		if ("oslc:serviceProvider".equals(attributeId)) {
			attributeId = "task.common.product";
		}
		return attributeId;
	}

	/**
	 * Builds a new document whose rdf:RDF root holds one rdf:Description about the task's resource
	 * URL. xhtmlParts is filled as a side effect and must later be passed to getEntityForDOM.
	 */
	public static Document populateDOMFromTaskData(TaskData data, Set<TaskAttribute> oldAttributes,
			Map<String, String> xhtmlParts, RRCClient rrcClient, IOperationMonitor monitor) throws CoreException {
		try {
			final String resourceUrl = getResourceUrl(data.getRepositoryUrl(), data.getTaskId());

			Document doc = createDocument();
			Element rdfElement = createRdfNode(doc);

			// Declares on the new root the namespaces captured from the fetched document, so that
			// the prefixed element names created below stay bound.
			addNamespaces(data, rdfElement);

			Element requirementNode = doc.createElement("rdf:Description"); //$NON-NLS-1$
			requirementNode.setAttribute("rdf:about", resourceUrl); //$NON-NLS-1$
			rdfElement.appendChild(requirementNode);

			populateDocumentFromTaskData(data, oldAttributes, xhtmlParts, doc, requirementNode, rrcClient, monitor);

			return doc;
		} catch (ParserConfigurationException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", e.getMessage(), e));
		}
	}

	/**
	 * The project is resolved first and throws when the product names no known project. The
	 * service provider element is written before the loop, while the product attribute itself is
	 * skipped inside the loop. Each remaining attribute with a value becomes one child element of
	 * requirementNode.
	 */
	public static void populateDocumentFromTaskData(TaskData data, Set<TaskAttribute> oldAttributes,
			Map<String, String> xhtmlParts, Document doc, Element requirementNode, RRCClient rrcClient,
			IOperationMonitor monitor) throws CoreException {

		final RRCProject project = getProjectFromTaskData(data, rrcClient.getRepositoryConfiguration());

		// With no previous attributes given, every empty rm_property attribute that lacks
		// rdf:resource and rdf:parseType metadata is skipped.
		if (oldAttributes == null) {
			oldAttributes = Collections.emptySet();
		}

		TaskAttribute productAttribute = data.getRoot().getMappedAttribute("task.common.product");
		if (productAttribute != null) {
			setServiceProvider(productAttribute, project, rrcClient.getRepository(), doc, requirementNode);
		}

		for (final TaskAttribute attribute : data.getRoot().getAttributes().values()) {
			try {
				if (shouldIgnoreAttribute(attribute, oldAttributes)) {
					continue;
				}

				String attrId = attribute.getId();

				// The folder attribute is checked before the empty-value test, so setParentFolder
				// also runs for an empty folder value.
				if (attrId.startsWith("com.selvovo.ibm.rrc.folder")) {
					// this is a special attribute that will be stripped from
					// the
					// data added to the POST
					setParentFolder(attribute, rrcClient, doc, requirementNode, project, monitor);
					continue;
				}
				if (StringUtils.isEmpty(attribute.getValue())) {
					continue;
				}

				// The attribute id is used directly as the qualified element name, so an id that
				// is not a legal XML name raises a DOMException here.
				Element element = doc.createElement(attribute.getId());
				requirementNode.appendChild(element);

				String oslcValueType = attribute.getMetaData().getValue("oslc:valueType");
				String mylynType = attribute.getMetaData().getType();

				// The rdf metadata is copied before the type branches run, so the branches can
				// overwrite rdf:resource, and populateElementData sees the restored rdf:datatype
				// or rdf:parseType.
				populateRdfAttributes(element, attribute);

				// A resource-valued short text attribute is sent as its raw value in rdf:resource,
				// with no conversion back from a short id.
				if ("http://open-services.net/ns/core#Resource".equals(oslcValueType)
						&& "shortText".equals(mylynType) && attribute.getValue().length() > 0) {
					element.setAttribute("rdf:resource", attribute.getValue());
				} else if ("person".equals(mylynType)) {

					// Person values are user ids, which are turned back into user URLs under the
					// JTS service root.
					setUserValue(element, data, attribute, rrcClient.getRepositoryConfiguration());

				} else if ("singleSelect".equals(mylynType) || "multiSelect".equals(mylynType)
						|| "oslc:instanceShape".equals(attrId)) {

					// Select values and the instance shape hold type ids, which become type URLs
					// again through getTypeUrlFromId.
					setTypesValue(element, data, attribute);

				} else {
					populateElementData(attribute, element, xhtmlParts);
				}
			} catch (DOMException e) {
				// A DOM failure, such as an illegal element name, aborts the whole document with a
				// CoreException.
				throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", e.getMessage(), e));
			}
		}
	}

	private static boolean shouldIgnoreAttribute(TaskAttribute attribute, Set<TaskAttribute> oldAttributes) {
		String attrId = attribute.getId();
		// These ids are bookkeeping made on read: task.common.* (url, kind, product), the
		// com.selvovo.ibm.rrc.attribute.* namespaces and etag entries, nav:parent (written from
		// the folder attribute instead), and the artifact format.
		if (attrId.startsWith(TASK_COMMON) //
				|| attrId.startsWith("com.selvovo.ibm.rrc.attribute") //
				|| attrId.equals("nav:parent") // represented by the
												// folder attribute
				|| attrId.equals("rmTypes:ArtifactFormat")) { // handled
																// explicitly
			return true;
		} else if (attrId.startsWith("rm_property:") //$NON-NLS-1$
				&& attribute.getMetaData().getValue("rdf:resource") == null //$NON-NLS-1$
				&& attribute.getMetaData().getValue("rdf:parseType") == null //$NON-NLS-1$
				&& attribute.getValue().length() == 0) {
			// An empty rm_property attribute with no rdf:resource or rdf:parseType metadata is
			// dropped here unless oldAttributes contains it.
			if (!oldAttributes.contains(attribute)) { // not part of the
														// previous version
				return true;
			}
		}
		return false;
	}

	private static void setUserValue(Element element, TaskData data, final TaskAttribute attribute,
			RRCRepositoryConfiguration config) throws CoreException {
		// Builds the user URL as the JTS service root, then "/users/", then the path-encoded id,
		// which reverses the decoding done on read; an id with a space is sent as "%20".
		setRdfResource(element, (new StringBuilder()).append(config.getJtsServiceRoot()).append(PATH_USERS)
				.append(encodeResourceValue(attribute.getValue())).toString());
	}

	private static String encodeResourceValue(String resourceValue) throws CoreException {
		try {
			return URIUtil.encodePath(resourceValue);
		} catch (URIException e) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.ibm.rrc.core",
					RepositoryStatus.ERROR_INTERNAL, Messages.RRCTaskDataUtil_unable_to_encode_user_id, e));
		}
	}

	private static void setRdfResource(Element element, String rdfResource) {
		element.setAttribute("rdf:resource", rdfResource);
	}

	/**
	 * The repository URL comes from the task data, so the type URL is built against the same
	 * server the task was read from.
	 */
	private static void setTypesValue(Element element, TaskData taskData, final TaskAttribute attribute) {
		setRdfResource(element, getTypeUrlFromId(attribute.getValue(), taskData.getRepositoryUrl()));
	}

	/**
	 * Removes a trailing application path, with or without a trailing slash: with application path
	 * P, both base+P and base+P+"/" reduce to base, and a URL ending in neither is returned
	 * unchanged.
	 */
	private static String getMainServerUrl(String repositoryUrl) {
		String applicationPath = RRCRepositoryConnector.getApplicationPath();
		String rmSuffix = repositoryUrl.endsWith("/") ? applicationPath + "/" : applicationPath;
		return StringUtils.removeEnd(repositoryUrl, rmSuffix);

	}

	/**
	 * Looks up the folder by its full path name in the project's folder tree, which comes from the
	 * client's cache or a fetch. An unknown path raises a CoreException, and a found folder is
	 * written as nav:parent pointing at its folder URL; this reverses addFolderAttribute.
	 */
	private static void setParentFolder(final TaskAttribute attribute, final RRCClient rrcClient, Document doc,
			Element requirementNode, RRCProject project, IOperationMonitor operationMonitor) throws CoreException {
		RRCFolder rootFolder = rrcClient.getOrFetchFolders(project.getUuid(), operationMonitor);
		RRCFolder folder = rootFolder.getDescendentFolderByPathName(attribute.getValue());
		if (folder == null) {
			throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.ibm.rrc.core",
					RepositoryStatus.ERROR_INTERNAL,
					NLS.bind(Messages.RRCTaskDataUtil_ParentFolderNotInCache, attribute.getId())));
		}

		String repositoryUrl = attribute.getTaskData().getRepositoryUrl();
		String folderUrl = getUrlFromFolderUuid(repositoryUrl, folder.getUuid());

		Element element = doc.createElement("nav:parent");
		requirementNode.appendChild(element);
		element.setAttribute("rdf:resource", folderUrl);
	}

	/**
	 * The element value is the service URL of the project that populateDocumentFromTaskData
	 * resolved, not the product attribute's own value.
	 */
	private static void setServiceProvider(final TaskAttribute attribute, final RRCProject project,
			TaskRepository repository, Document doc, Element requirementNode) {
		Element element = doc.createElement("oslc:serviceProvider");
		requirementNode.appendChild(element);
		element.setAttribute("rdf:resource", project.getServiceUrl());
	}

	/**
	 * The element is appended as the document element, so this can be called only once on a given
	 * document.
	 */
	public static Element createRdfNode(Document doc) {
		Element rdfElement = doc.createElement("rdf:RDF");
		doc.appendChild(rdfElement);
		return rdfElement;
	}

	/**
	 * The default factory is not namespace-aware, and elements are created by qualified name with
	 * createElement; the prefixes are bound only through the xmlns attributes added by
	 * addNamespaces.
	 */
	public static Document createDocument() throws ParserConfigurationException {
		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
		return documentBuilder.newDocument();
	}

	/**
	 * Nothing is written when the value is empty or the element already has rdf:resource. A
	 * datatype value is formatted for its type, an XHTML literal is replaced by a token, and any
	 * other value is written as escaped text.
	 */
	private static void populateElementData(final TaskAttribute attribute, Element element,
			Map<String, String> xhtmlParts) {

		Document doc = element.getOwnerDocument();
		if (!(attribute.getValue().equals("") || element.hasAttribute("rdf:resource"))) {
			if (element.hasAttribute("rdf:datatype")) {
				String casted = castToTypeString(attribute.getValue(), element.getAttribute("rdf:datatype"));
				element.appendChild(doc.createTextNode(casted));
			} else if (element.hasAttribute("rdf:parseType") && element.getAttribute("rdf:parseType").equals("Literal")) {
				// A rich-text value gets the xhtml div wrapper if it lacks one; a literal that is
				// not rich text is left as it is.
				String value = ensureXHTMLHeader(attribute);
				if (value.trim().startsWith("<div xmlns=\"http://www.w3.org/1999/xhtml\">")) {
					// The token counts from the map's size, so the first one is "###XHTML1###";
					// the trailing "###" stops "###XHTML1###" from also matching inside
					// "###XHTML10###" during substitution.
					String xhtmlToken = XHTML_TOKEN + (xhtmlParts.size() + 1) + "###";
					element.appendChild(doc.createTextNode(xhtmlToken));
					// The token goes into a text node because the serializer would escape real
					// markup; getEntityForDOM swaps the raw XHTML back in after serializing.
					xhtmlParts.put(xhtmlToken, value);
				} else {
					// A literal without the div wrapper is written as text and is therefore
					// escaped by the serializer.
					element.appendChild(doc.createTextNode(value));
				}
			} else {
				element.appendChild(doc.createTextNode(attribute.getValue()));
			}
		}
	}

	/**
	 * For example, a rich-text value "<p>a</p>" becomes "<p>a</p>" wrapped in the xhtml div; a
	 * value that already starts with the div, after trimming, is returned unchanged.
	 */
	private static String ensureXHTMLHeader(TaskAttribute attribute) {
		String value = attribute.getValue();
		if (isRichTextType(attribute) && !value.trim().startsWith("<div xmlns=\"http://www.w3.org/1999/xhtml\">")) {
			value = "<div xmlns=\"http://www.w3.org/1999/xhtml\">" + value + "</div>";
		}

		return value;
	}

	/**
	 * Only the long and short rich text types count; plain text attributes are never wrapped in
	 * XHTML.
	 */
	public static boolean isRichTextType(final TaskAttribute attribute) {
		String type = attribute.getMetaData().getType();
		if (TaskAttribute.TYPE_LONG_RICH_TEXT.equals(type) || TaskAttribute.TYPE_SHORT_RICH_TEXT.equals(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Only metadata keys with the "rdf:" prefix become XML attributes, which filters out the other
	 * attributes stored by addRdfAttributes. The unchecked warning is suppressed because the
	 * metadata map is iterated as raw objects.
	 */
	@SuppressWarnings("unchecked")
	private static Element populateRdfAttributes(final Element element, final TaskAttribute attribute) {
		for (Object obj : attribute.getMetaData().getValues().keySet()) {
			String key = (String) obj;
			if (key.startsWith("rdf:")) {
				String value = attribute.getMetaData().getValue(key);
				element.setAttribute(key, value);
			}
		}
		return element;
	}

	/**
	 * The stored keys are full "xmlns:prefix" names, and setAttributeNS with the xmlns namespace
	 * URI makes them namespace declarations rather than ordinary attributes.
	 */
	private static void addNamespaces(TaskData data, Element root) {
		TaskAttribute attrNamespaces = data.getRoot().getAttribute("com.selvovo.ibm.rrc.attribute.namespaces");
		if (attrNamespaces != null) {
			Map<String, String> map = attrNamespaces.getMetaData().getValues();
			for (Entry<String, String> entry : map.entrySet()) {
				String qname = entry.getKey();
				root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, qname, entry.getValue());
			}
		}
	}

	/**
	 * The value must be a decimal epoch-millisecond string, as parseToDate produces; otherwise
	 * Long.parseLong throws NumberFormatException. dateTime values are formatted in UTC with
	 * milliseconds, date values in the default zone, and other types pass through unchanged.
	 */
	public static String castToTypeString(String value, String rdfType) {
		if (rdfType.equals("http://www.w3.org/2001/XMLSchema#dateTime")) {
			return formatDateInUTC(value, DATE_TIME_FORMAT_LONG_Z);
		} else if (rdfType.equals("http://www.w3.org/2001/XMLSchema#date")) {
			Date date = new Date();
			date.setTime(Long.parseLong(value));
			return new SimpleDateFormat(DATE_FORMAT).format(date);
		} else {
			return value;
		}
	}

	private static String formatDateInUTC(String value, String format) {
		Date date = new Date();
		date.setTime(Long.parseLong(value));

		TimeZone utcTimeZone = TimeZone.getTimeZone("Etc/UTC");
		// The formatter is set to UTC so that the written clock time matches the UTC reading that
		// parseToDate applied to the 'Z' forms.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		formatter.setTimeZone(utcTimeZone);

		return formatter.format(date);
	}

	public static void populateNamespaces(Document ownerDocument, TaskData data) {
		// Every attribute of the document element is stored in this attribute's metadata under its
		// qualified name; since the id has the com.selvovo.ibm.rrc.attribute prefix,
		// shouldIgnoreAttribute keeps it out of the written body, and addNamespaces reads it
		// instead.
		TaskAttribute attrNamespaces = data.getRoot().createAttribute("com.selvovo.ibm.rrc.attribute.namespaces");
		Element rdfElement = ownerDocument.getDocumentElement();
		NamedNodeMap attributes = rdfElement.getAttributes();
		if (attributes != null) {
			for (int i = 0; i < attributes.getLength(); i++) {
				Node node = attributes.item(i);
				if (node.getNodeType() == Node.ATTRIBUTE_NODE) {

					String name = node.getNodeName();
					attrNamespaces.getMetaData().putValue(name, node.getNodeValue());
				}
			}
			// Adds an xmlns:dm_linktypes entry when the fetched document had none, so the prefix
			// is still declared when the document is written.
			ensureNamespace(attrNamespaces, XMLConstants.XMLNS_ATTRIBUTE + ":dm_linktypes", "dm_linktypes:");
		}
	}

	/**
	 * An existing entry is kept, so a declaration taken from the document wins over the default.
	 */
	private static void ensureNamespace(TaskAttribute attrNamespaces, String namespaceDeclaration, String namespacePrefix) {
		if (attrNamespaces.getMetaData().getValue(namespaceDeclaration) == null) {
			attrNamespaces.getMetaData().putValue(namespaceDeclaration, namespacePrefix);
		}
	}

	/**
	 * Writes the document with indentation of two spaces; a TransformerException becomes a
	 * CoreException.
	 */
	public static void serialize(final Document doc, final OutputStream out) throws CoreException {
		TransformerFactory tfactory = javax.xml.transform.TransformerFactory.newInstance();
		try {
			Transformer serializer = tfactory.newTransformer();
			serializer.setOutputProperty(OutputKeys.INDENT, "yes");
			serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			DOMSource xmlSource = new DOMSource(doc);
			StreamResult outputTarget = new StreamResult(out);
			serializer.transform(xmlSource, outputTarget);
		} catch (TransformerException e) {
			throwCoreException(Messages.RRCTaskDataUtil_ErrorDuringSerialization, e);
		}
	}

	/**
	 * Serializes through DOM Load and Save into a string, then replaces each token from xhtmlParts
	 * with its raw XHTML. The tokens are found only when this map is the one that
	 * populateDOMFromTaskData filled. The final return null is reached only if throwCoreException
	 * returns, which it never does.
	 */
	public static HttpEntity getEntityForDOM(Document doc, Map<String, String> xhtmlParts) throws CoreException {
		try {
			DOMImplementationLS domImplLS = (DOMImplementationLS) doc.getImplementation();
			final LSSerializer lsSerializer = domImplLS.createLSSerializer();

			StringWriter stringWriter = new StringWriter();
			LSOutput domOutput = domImplLS.createLSOutput();
			domOutput.setEncoding("UTF-8");
			domOutput.setCharacterStream(stringWriter);
			lsSerializer.write(doc, domOutput);

			String preXHtml = stringWriter.toString();
			for (Entry<String, String> entry : xhtmlParts.entrySet()) {
				String key = entry.getKey();
				preXHtml = preXHtml.replace(key, entry.getValue());
			}

			return new StringEntity(preXHtml, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			throwCoreException(e.getMessage(), e);
		}
		return null;
	}

	/* Identifier handling */

	public static String getResourceIdentifierFromTaskId(String taskId) {
		// Decodes with CoreUtil.decode, the counterpart of the CoreUtil.encode used by
		// getTaskIdFromIdentifier.
		return CoreUtil.decode(taskId);
	}

	public static String getTaskIdFromIdentifier(String resourceIdentifier) {
		return CoreUtil.encode(resourceIdentifier);
	}

	public static String getTaskIdFromResourceUrl(String taskFullUrl) {
		// Returns null when the URL has no "/resources/" or nothing but whitespace after it;
		// otherwise it encodes the remainder, so ".../resources/X" gives the task id for X.
		String taskIdentifier = StringUtils.substringAfterLast(taskFullUrl, "/resources/");
		if (!StringUtils.isBlank(taskIdentifier)) {
			return getTaskIdFromIdentifier(taskIdentifier);
		}

		return null;
	}

	public static String getRepositoryUrlFromTaskUrl(String taskFullUrl) {
		// Cuts at the last "/resources/", which reverses getResourceUrl; it returns null when that
		// segment is absent.
		final int taskIdIndex = taskFullUrl.lastIndexOf("/resources/");
		if (taskIdIndex != -1) {
			return taskFullUrl.substring(0, taskIdIndex);
		}

		return null;
	}

	public static String getProjectAreaUuid(TaskData taskData) throws CoreException {
		final TaskAttribute productAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.PRODUCT);
		// A missing product attribute and an empty one both raise the same CoreException, because
		// a requirement cannot be created without a project.
		if (productAttribute == null || StringUtils.isEmpty(productAttribute.getValue())) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", RepositoryStatus.ERROR_INTERNAL,
					Messages.CreateRequirementOperation_CannotCreateTaskWithoutProject, null));
		}
		return productAttribute.getValue();
	}

	private static void addFolderAttribute(TaskData requirement, final RRCClient rrcClient, IOperationMonitor monitor)
			throws CoreException {
		// Relies on the attributes made earlier in populateTaskDatafromDOM: the product identifies
		// the project, and nav:parent holds the folder uuid, which getRDFResourceValue cut from
		// the folder URL. The stored value is the folder's full path name, which setParentFolder
		// looks up again on write.
		RRCRepositoryConfiguration config = rrcClient.getRepositoryConfiguration();
		RRCProject project = getProjectFromTaskData(requirement, config);
		RRCFolder rootFolder = rrcClient.getOrFetchFolders(project.getUuid(), monitor);
		final String folderUuid = requirement.getRoot().getAttribute("nav:parent").getValue();
		createTaskAttribute(requirement, "com.selvovo.ibm.rrc.folder", rootFolder.getDescendentFolderByUuid(folderUuid)
				.getFullPathName());
	}

	public static RRCProject getProjectFromTaskData(final TaskData requirement, final RRCRepositoryConfiguration config)
			throws CoreException {
		TaskAttribute projectAttribute = requirement.getRoot().getAttribute(TaskAttribute.PRODUCT);
		// A missing product attribute fails this assertion rather than raising a CoreException; an
		// unknown name or uuid raises the CoreException below.
		Assert.isNotNull(projectAttribute);
		String projectValue = projectAttribute.getValue();
		RRCProject project = config.getProjectByNameOrUuid(projectValue);
		if (project == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", RepositoryStatus.ERROR_INTERNAL,
					NLS.bind(Messages.RRCTaskDataUtil_NoProjectForServiceProviderUrl, projectValue), null));
		}
		return project;
	}

	/**
	 * Folder ids will be resolved to the corresponding resource URLs.
	 */
	public static String createFolderQueryExpression(String repositoryUrl, String... folderUuids) {
		// Builds a query term over folder URLs. No uuids give "", one uuid A gives
		// "nav:parent=<url of A>", and uuids A and B give "nav:parent in [<url of A>,<url of B>]".
		StringBuilder folderString = new StringBuilder();
		if (folderUuids.length == 0) {
			return folderString.toString();
		}

		for (int i = 0; i < folderUuids.length; i++) {
			folderString.append("<").append(getUrlFromFolderUuid(repositoryUrl, folderUuids[i])).append(">");
			if (i < (folderUuids.length - 1)) {
				folderString.append(",");
			}
		}

		final String operator = folderUuids.length > 1 ? " in [{0}]" : "={0}";
		return NLS.bind("nav:parent" + operator, folderString.toString());
	}

	public static String getFolderUuidFromUrl(String folderUrl) {
		// Returns "" when the URL has no "/folders/" segment, because substringAfterLast does so.
		return StringUtils.substringAfterLast(folderUrl, FOLDERS_PATH);
	}

	public static String getUrlFromFolderUuid(String repositoryUrl, String folderUuid) {
		// The repository URL is first reduced by getMainServerUrl, so a trailing slash after the
		// application path does not double it.
		return getMainServerUrl(repositoryUrl) + RRCRepositoryConnector.getApplicationPath() + FOLDERS_PATH
				+ folderUuid;
	}

	/**
	 * Joins the uuids with "/" and returns null for an empty list; getFolderUuidsFromString
	 * reverses this.
	 */
	public static String getFolderUuidsAsString(List<String> folderUuids) {
		String folderArrayString = null;
		if (!folderUuids.isEmpty()) {
			folderArrayString = StringUtils.join(folderUuids, "/");
		}
		return folderArrayString;
	}

	/**
	 * Empty segments are skipped, so null, "" and "//" all give an empty list, and "A//B" gives
	 * [A, B].
	 */
	public static List<String> getFolderUuidsFromString(String folderUuidsString) {
		List<String> resultFolderUuids = new ArrayList<String>();
		if (folderUuidsString != null) {
			for (String segment : Splitter.on("/").omitEmptyStrings().split(folderUuidsString)) {
				resultFolderUuids.add(segment);
			}
			return resultFolderUuids;
		}
		return resultFolderUuids;
	}

	/**
	 * Returns an immutable empty list for a null or empty set; otherwise it returns the
	 * identifiers in the set's iteration order.
	 */
	public static List<Integer> getCollectionIdentifierList(Set<RRCCollection> collections) {
		if (collections != null && collections.size() > 0) {
			List<Integer> collectionIds = new ArrayList<Integer>(collections.size());
			for (RRCCollection collection : collections) {
				collectionIds.add(collection.getIdentifier());
			}
			return collectionIds;
		} else {
			return Collections.emptyList();
		}
	}

	private RRCTaskDataUtil() {
	}

}
