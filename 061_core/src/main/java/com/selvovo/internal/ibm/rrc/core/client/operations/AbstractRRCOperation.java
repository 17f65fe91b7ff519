package com.selvovo.internal.ibm.rrc.core.client.operations;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.core.auth.AuthenticationType;
import org.eclipse.mylyn.commons.repositories.core.auth.UserCredentials;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.commons.repositories.http.core.HttpUtil;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Base of the RRC operations: one HTTP exchange (or a few) with the repository over the shared client, run with
 * {@link #run(IOperationMonitor)} and read with {@link #getResult()}. Requests carry the OSLC headers; a request the
 * Jazz server answers with its form-login challenge is sent again after logging in with the repository credentials.
 */
public abstract class AbstractRRCOperation<T> {

	private static final String PLUGIN_ID = "com.selvovo.ibm.rrc.core"; //$NON-NLS-1$

	/** Header by which the Jazz server asks for, or refuses, a form login. */
	private static final String HEADER_WEB_AUTH_MSG = "X-com-ibm-team-repository-web-auth-msg"; //$NON-NLS-1$

	private static final String WEB_AUTH_REQUIRED = "authrequired"; //$NON-NLS-1$

	private static final String WEB_AUTH_FAILED = "authfailed"; //$NON-NLS-1$

	private static final String PATH_SECURITY_CHECK = "/j_security_check"; //$NON-NLS-1$

	/** The count in a query result title, e.g. "Query Results: 12". */
	private static final Pattern TITLE_COUNT = Pattern.compile(".*?(\\d+)\\s*$"); //$NON-NLS-1$

	private static final String RM_NAMESPACE = "http://jazz.net/ns/rm#"; //$NON-NLS-1$

	private static final String OSLC_RM_NAMESPACE = "http://open-services.net/ns/rm#"; //$NON-NLS-1$

	private static final String IBM_RDM_NAMESPACE = "http://www.ibm.com/xmlns/rdm/types/"; //$NON-NLS-1$

	private final CommonHttpClient client;

	private final TaskRepository taskRepository;

	public AbstractRRCOperation(CommonHttpClient client, TaskRepository repository) {
		this.client = client;
		this.taskRepository = repository;
	}

	public abstract void run(IOperationMonitor monitor) throws CoreException;

	public abstract T getResult();

	protected CommonHttpClient getClient() {
		return client;
	}

	protected TaskRepository getTaskRepository() {
		return taskRepository;
	}

	protected String getRepositoryUrl() {
		return taskRepository.getRepositoryUrl();
	}

	protected HttpGet createGetRequest(String requestPath) {
		return new HttpGet(requestPath);
	}

	/**
	 * Asks for OSLC 2.0 RDF/XML.
	 */
	protected void decorateRequestWithParams(HttpRequestBase request) {
		request.setHeader("Accept", "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$
		request.setHeader("OSLC-Core-Version", "2.0"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Sends the request; when the server asks for a form login, logs in and sends it once more. The caller releases
	 * the response.
	 */
	protected CommonHttpResponse execute(HttpRequestBase request, IOperationMonitor monitor) throws IOException,
			CoreException {
		HttpResponse response = client.execute(request, monitor);
		if (WEB_AUTH_REQUIRED.equals(getWebAuthMessage(response))) {
			HttpUtil.release(request, response, monitor);
			login(monitor);
			request.reset();
			response = client.execute(request, monitor);
			if (WEB_AUTH_REQUIRED.equals(getWebAuthMessage(response))) {
				HttpUtil.release(request, response, monitor);
				throw loginError();
			}
		}
		return new CommonHttpResponse(request, response);
	}

	private void login(IOperationMonitor monitor) throws IOException, CoreException {
		RepositoryLocation location = client.getLocation();
		UserCredentials credentials = location == null ? null : location.getCredentials(AuthenticationType.REPOSITORY);
		if (credentials == null) {
			throw loginError();
		}
		HttpPost post = new HttpPost(StringUtils.removeEnd(getRepositoryUrl(), "/") + PATH_SECURITY_CHECK); //$NON-NLS-1$
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("j_username", credentials.getUserName())); //$NON-NLS-1$
		form.add(new BasicNameValuePair("j_password", credentials.getPassword())); //$NON-NLS-1$
		post.setEntity(new UrlEncodedFormEntity(form, "UTF-8")); //$NON-NLS-1$
		HttpResponse response = client.execute(post, monitor);
		try {
			if (WEB_AUTH_FAILED.equals(getWebAuthMessage(response))
					|| response.getStatusLine().getStatusCode() >= 400) {
				throw loginError();
			}
		} finally {
			HttpUtil.release(post, response, monitor);
		}
	}

	private static String getWebAuthMessage(HttpResponse response) {
		Header header = response.getFirstHeader(HEADER_WEB_AUTH_MSG);
		return header == null ? null : header.getValue();
	}

	private CoreException loginError() {
		return new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR, PLUGIN_ID,
				RepositoryStatus.ERROR_REPOSITORY_LOGIN, com.selvovo.internal.ibm.rrc.core.Messages.AbstractRRCOperation_auth_failed_check_creds));
	}

	/**
	 * Fails unless the response has a 2xx status; the message is bound to the status.
	 */
	protected void validateResponse(CommonHttpResponse response, String message) throws CoreException {
		if (!isSuccess(response)) {
			throw asCoreException(NLS.bind(message, getStatusText(response)));
		}
	}

	/**
	 * Fails unless the response has a 2xx status; the message is bound to the url, the status follows it.
	 */
	protected void validateResponse(CommonHttpResponse response, String message, String url) throws CoreException {
		if (!isSuccess(response)) {
			throw asCoreException(NLS.bind(message, url) + " (" + getStatusText(response) + ")"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	private static boolean isSuccess(CommonHttpResponse response) {
		int status = response.getStatusCode();
		return status >= 200 && status < 300;
	}

	private static String getStatusText(CommonHttpResponse response) {
		return response.getStatusCode() + " " + response.getResponse().getStatusLine().getReasonPhrase(); //$NON-NLS-1$
	}

	/**
	 * Reads the response body as an XML document (namespace aware, so the nodes keep their qualified names).
	 */
	protected Document getResponseAsDocument(CommonHttpResponse response, IOperationMonitor monitor)
			throws IOException, CoreException {
		InputStream in = response.getResponseEntityAsStream();
		if (in == null) {
			throw asCoreException(com.selvovo.internal.ibm.rrc.core.Messages.AbstractRRCOperation_failed_parse_document);
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false); //$NON-NLS-1$
			factory.setXIncludeAware(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(in);
		} catch (ParserConfigurationException e) {
			throw asCoreException(e);
		} catch (SAXParseException e) {
			throw asCoreException(NLS.bind(com.selvovo.internal.ibm.rrc.core.Messages.AbstractRRCOperation_error_at_line_X_col_Y, e.getLineNumber(),
					e.getColumnNumber()), e);
		} catch (SAXException e) {
			throw asCoreException(NLS.bind(com.selvovo.internal.ibm.rrc.core.Messages.AbstractRRCOperation_error_msg_X, e.getMessage()), e);
		} finally {
			in.close();
		}
	}

	protected CoreException asCoreException(String message) {
		return asCoreException(message, null);
	}

	protected CoreException asCoreException(Throwable e) {
		return asCoreException(e.getMessage(), e);
	}

	/**
	 * Wraps the message and cause in a repository status; a wrapped CoreException keeps its code (e.g. a collision),
	 * so callers can still tell the failure apart.
	 */
	protected CoreException asCoreException(String message, Throwable e) {
		int code = e instanceof IOException ? RepositoryStatus.ERROR_IO : RepositoryStatus.ERROR_REPOSITORY;
		if (e instanceof CoreException) {
			code = ((CoreException) e).getStatus().getCode();
		}
		return new CoreException(new RepositoryStatus(taskRepository, IStatus.ERROR, PLUGIN_ID, code, message, e));
	}

	/**
	 * Reads a project's services document and returns the query base of its requirement query capability (the one
	 * whose resource types include requirements).
	 */
	protected String getQueryBaseUrl(String serviceUrl, IOperationMonitor monitor) throws IOException, CoreException {
		HttpGet request = createGetRequest(serviceUrl);
		decorateRequestWithParams(request);
		CommonHttpResponse response = execute(request, monitor);
		Document document;
		try {
			validateResponse(response, com.selvovo.internal.ibm.rrc.core.Messages.AbstractGetOperation_FailedToRetrieveResource, serviceUrl);
			document = getResponseAsDocument(response, monitor);
		} finally {
			response.release();
		}
		List<String> queryBases = new ArrayList<String>();
		NodeList capabilities = document.getElementsByTagName("oslc:QueryCapability"); //$NON-NLS-1$
		for (int i = 0; i < capabilities.getLength(); i++) {
			boolean requirements = false;
			String queryBase = null;
			NodeList children = capabilities.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				Node child = children.item(j);
				Node resource = child.getAttributes() == null ? null : child.getAttributes().getNamedItem(
						"rdf:resource"); //$NON-NLS-1$
				if (resource == null) {
					continue;
				}
				if ("oslc:resourceType".equals(child.getNodeName()) //$NON-NLS-1$
						&& (OSLC_RM_NAMESPACE + "Requirement").equals(resource.getNodeValue())) { //$NON-NLS-1$
					requirements = true;
				} else if ("oslc:queryBase".equals(child.getNodeName())) { //$NON-NLS-1$
					queryBase = resource.getNodeValue();
				}
			}
			if (requirements && queryBase != null) {
				queryBases.add(queryBase);
			}
		}
		if (queryBases.isEmpty()) {
			throw asCoreException(NLS.bind(com.selvovo.internal.ibm.rrc.core.Messages.GetFolderStructureOperation_QueryCapabilityNotFound,
					"Requirement")); //$NON-NLS-1$
		} else if (queryBases.size() > 1) {
			throw asCoreException(NLS.bind(com.selvovo.internal.ibm.rrc.core.Messages.AbstractRRCOperation_Ambiguous_QueryCapabilities, serviceUrl));
		}
		return queryBases.get(0);
	}

	/**
	 * @return true for a page number of a query result (a positive integer)
	 */
	protected boolean isValidPageNumber(String pageNumber) {
		return pageNumber != null && pageNumber.matches("\\d{1,9}") && Integer.parseInt(pageNumber) > 0; //$NON-NLS-1$
	}

	/**
	 * @return the URL of the next page of a query result, or null on the last page
	 */
	protected String getNextPageFromDocument(Document document) {
		NodeList nextPages = document.getElementsByTagName("oslc:nextPage"); //$NON-NLS-1$
		if (nextPages.getLength() > 0) {
			Node resource = nextPages.item(0).getAttributes().getNamedItem("rdf:resource"); //$NON-NLS-1$
			if (resource != null) {
				return resource.getNodeValue();
			}
		}
		return null;
	}

	/**
	 * @return the total count of a query result as its response info title gives it (e.g. "Query Results: 12"), or
	 *         null when the document has no such title
	 */
	protected Integer getTotalResultCountFromDocumentTitle(Document document) {
		NodeList infos = document.getElementsByTagName("oslc:ResponseInfo"); //$NON-NLS-1$
		for (int i = 0; i < infos.getLength(); i++) {
			String title = getValueFromChildNode(infos.item(i), "dcterms:title"); //$NON-NLS-1$
			if (title != null) {
				Matcher matcher = TITLE_COUNT.matcher(title);
				if (matcher.matches()) {
					return Integer.valueOf(matcher.group(1));
				}
			}
		}
		return null;
	}

	/**
	 * @return the first child of parent with the given qualified name, or null
	 */
	protected Node getNamedChildNode(Node parent, String name) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (name.equals(children.item(i).getNodeName())) {
				return children.item(i);
			}
		}
		return null;
	}

	/**
	 * @return the text of the first child of parent with the given qualified name, or null
	 */
	protected String getValueFromChildNode(Node parent, String name) {
		Node child = getNamedChildNode(parent, name);
		return child == null ? null : child.getTextContent();
	}

	/**
	 * @return <code>&amp;name=v1,v2...</code> with the values URL encoded
	 */
	public static String generateQueryParam(String name, String... values) throws UnsupportedEncodingException {
		return "&" + name + "=" + URLEncoder.encode(StringUtils.join(values, ","), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * The qualified name of the node, with the prefix the connector uses for RRC's own namespaces whatever prefix
	 * the server chose: <code>jazz_rm:</code> for the RM namespace, <code>rm_property:</code> for a repository's
	 * type properties (<code>.../types/</code>).
	 */
	public static String getNormalizedNodeName(Node node) {
		String namespace = node.getNamespaceURI();
		String localName = node.getLocalName();
		if (namespace != null && localName != null) {
			if (RM_NAMESPACE.equals(namespace)) {
				return "jazz_rm:" + localName; //$NON-NLS-1$
			} else if (namespace.endsWith("/types/") && !IBM_RDM_NAMESPACE.equals(namespace)) { //$NON-NLS-1$
				return "rm_property:" + localName; //$NON-NLS-1$
			}
		}
		return node.getNodeName();
	}

	/**
	 * @return the number of requirement collections described in the document
	 */
	public static int getCountOfRequirementCollectionNodes(Document document) {
		return document.getElementsByTagName("oslc_rm:RequirementCollection").getLength(); //$NON-NLS-1$
	}
}
