/*
 * Gives every REST resource its request context and the helpers that turn results into HTTP
 * answers. The four context fields are filled in one of two ways: the runtime injects them when it
 * builds the resource through the no-argument constructor, or a parent resource passes them to the
 * four-argument constructor. Several helpers read these fields, so one of those two paths must
 * have run before any helper is called. Entities go out as XML through a JAXB context built on
 * each call, or as JSON through Gson. Failures become plain-text, RDF/XML or JSON error answers
 * whose status comes from the exception. Request bodies come in as Jena models, and templates are
 * loaded from the classpath.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.eclipse.lyo.core.utils.marshallers.OSLC4JMarshaller;
import org.eclipse.lyo.data.NsPrefixMapper;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.data.Statement;
import org.eclipse.lyo.rio.services.RioServiceException;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;
import com.ibm.oslc.cm.adaptor.jira.data.JazzProjectAssociation;
import com.ibm.oslc.cm.adaptor.jira.exceptions.AuthorizationException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ConfigurationFailedException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.IssueViewException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.ibm.oslc.cm.adaptor.jira.json.JsonUtil;
import com.ibm.oslc.cm.adaptor.jira.oauth.OAuthRedirectException;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.ibm.oslc.cm.adaptor.jira.query.QueryResponse;
import com.ibm.oslc.cm.adaptor.jira.view.ViewModelBase;

/**
 * The base of the adaptor's REST resources: the request context (injected by Jersey or handed on
 * by a parent resource), the services base URL, and the writers for XML/RDF, JSON, HTML views and
 * error answers.
 */
public abstract class ServiceBase {
	private static Logger LOGGER = Logger.getLogger(ServiceBase.class);

	/** The prefixes used when a request names none (prefix to namespace URI). */
	public static final Map<String, String> PREFIXES;
	static {
		// Swaps key and value of each entry the library returns, so PREFIXES maps prefix to
		// namespace as its doc says; if two entries share a value, the later one replaces the
		// earlier, and the LinkedHashMap keeps the library's iteration order.
		Map<String, String> prefixes = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> e : NsPrefixMapper.getAllNamespaces().entrySet()) {
			prefixes.put(e.getValue(), e.getKey());
		}
		PREFIXES = prefixes;
	}

	/**
	 * Injected only when the JAX-RS runtime itself creates the resource; a resource built with the
	 * four-argument constructor gets these from its parent instead.
	 */
	@Context
	protected HttpServletRequest httpRequest;
	@Context
	protected HttpServletResponse httpResponse;
	@Context
	protected UriInfo uriInfo;
	@Context
	protected Request request;

	public ServiceBase() {
	}

	/**
	 * Without this path, a resource created by hand would keep all four context fields null.
	 */
	public ServiceBase(HttpServletRequest httpRequest, HttpServletResponse httpResponse, UriInfo uriInfo, Request request) {
		this.httpRequest = httpRequest;
		this.httpResponse = httpResponse;
		this.uriInfo = uriInfo;
		this.request = request;
	}

	/** The base URL of the adaptor's REST services, ending with "/". */
	public String getBaseUrl() {
		// For example a base URI of .../services becomes .../services/, so callers can append
		// relative paths directly.
		String base = uriInfo.getBaseUri().toString();
		return base.endsWith("/") ? base : base + "/";
	}

	public String getPublicHostName() throws URISyntaxException, RioServiceException {
		// Parses the base URL and returns its host part; URI.getHost gives null when the URL has
		// no host component.
		return new URI(getBaseUrl()).getHost();
	}

	protected JIRAManager getJiraManager() {
		// Passes the servlet request to JIRAManager.getInstance, so httpRequest must be set before
		// this is called.
		return JIRAManager.getInstance(httpRequest);
	}

	/** The classes a JAXB context knows besides those of the entity written. */
	private static final Class<?>[] XML_CLASSES = { Resource.class, org.eclipse.lyo.data.Description.class, Statement.class,
			JIRAIssue.class, org.eclipse.lyo.data.ServiceProviderCatalog.class, org.eclipse.lyo.data.ServiceProvider.class,
			org.eclipse.lyo.data.Service.class, org.eclipse.lyo.data.Publisher.class, org.eclipse.lyo.data.Compact.class,
			org.eclipse.lyo.data.Preview.class, org.eclipse.lyo.data.Dialog.class, org.eclipse.lyo.data.CreationFactory.class,
			org.eclipse.lyo.data.QueryCapability.class, org.eclipse.lyo.data.Home.class, org.eclipse.lyo.data.PrefixDefinition.class,
			org.eclipse.lyo.data.ResponseInfo.class, org.eclipse.lyo.data.Person.class,
			com.ibm.oslc.cm.adaptor.jira.data.JIRAProject.class, com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType.class,
			com.ibm.oslc.cm.adaptor.jira.data.JIRAPriority.class, com.ibm.oslc.cm.adaptor.jira.data.JIRAComponent.class,
			com.ibm.oslc.cm.adaptor.jira.data.JIRAVersion.class };

	protected Marshaller getXMLMarshaller(String... usedNamespaces) throws JAXBException {
		// Builds a fresh JAXB context on each call, so the returned marshaller knows only the
		// XML_CLASSES types.
		JAXBContext context = JAXBContext.newInstance(XML_CLASSES);
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// This property is specific to the JAXB reference implementation, whose marshaller then
		// asks NsPrefixMapper which prefix to write for each namespace.
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NsPrefixMapper());
		return marshaller;
	}

	protected Unmarshaller getXMLUnMarshaller() throws JAXBException {
		// Only JazzProjectAssociation is known to this context, so only XML of that type can be
		// read with it.
		return JAXBContext.newInstance(JazzProjectAssociation.class).createUnmarshaller();
	}

	/**
	 * Writes a JAXB object as XML of the given media type. A bean that is not a root element is
	 * wrapped in an rdf:RDF resource.
	 */
	protected Response handleGETXML(String mediaType, Object entity) throws JAXBException {
		Object root = entity;
		// An entity that is already a Resource or carries @XmlRootElement is marshalled as it is;
		// any other bean has no element name of its own, and JAXB needs the Resource wrapper to
		// marshal it.
		if (!(entity instanceof Resource) && entity.getClass().getAnnotation(javax.xml.bind.annotation.XmlRootElement.class) == null) {
			root = new Resource<Object>(entity);
		}
		// Copies the fixed list because Arrays.asList returns a fixed-size list that rejects add.
		List<Class<?>> classes = new java.util.ArrayList<Class<?>>(java.util.Arrays.asList(XML_CLASSES));
		// JAXB must know every concrete class it marshals; for a wrapped bean these are Resource
		// and the bean's own class.
		classes.add(root.getClass());
		classes.add(entity.getClass());
		// A Resource holds its inline object and its any list loosely typed, so their runtime
		// classes are added too; null entries are skipped.
		if (entity instanceof Resource) {
			Resource<?> r = (Resource<?>) entity;
			if (r.getInline() != null) classes.add(r.getInline().getClass());
			for (Object o : r.getAny()) if (o != null) classes.add(o.getClass());
		}
		JAXBContext context = JAXBContext.newInstance(classes.toArray(new Class<?>[0]));
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		marshaller.setProperty("com.sun.xml.bind.namespacePrefixMapper", new NsPrefixMapper());
		StringWriter writer = new StringWriter();
		// Marshals into a string first, so a JAXBException is thrown before any response is built
		// and the body is always complete.
		marshaller.marshal(root, writer);
		return Response.ok(writer.toString(), mediaType).build();
	}

	protected Response handleGETJSON(Object entity) {
		// JsonUtil builds the Gson instance from a new NsPrefixMapper; naming the charset in the
		// content type tells clients to decode the body as UTF-8.
		String json = JsonUtil.getGson(new NsPrefixMapper()).toJson(entity);
		return Response.ok(json, MediaType.APPLICATION_JSON + ";charset=UTF-8").build();
	}

	/**
	 * Answers an error of the kind the exception class names: 401 for a missing login, 403 for a
	 * refused permission, 404 for an issue that cannot be viewed, 500 otherwise.
	 */
	protected Response handleException(Class<? extends Exception> type, String message) {
		int status;
		// The first matching check wins. UnauthorizedException and UnauthorizedFormException also
		// match their subclasses, while AuthorizationException matches only that exact class, so a
		// subclass of it falls through to the later checks.
		if (UnauthorizedException.class.isAssignableFrom(type) || AuthorizationException.class.equals(type)
				|| com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedFormException.class.isAssignableFrom(type)) {
			status = HttpServletResponse.SC_UNAUTHORIZED;
		} else if (ForbiddenException.class.isAssignableFrom(type)) {
			status = HttpServletResponse.SC_FORBIDDEN;
		} else if (IssueViewException.class.isAssignableFrom(type)) {
			status = HttpServletResponse.SC_NOT_FOUND;
		} else if (ConfigurationFailedException.class.isAssignableFrom(type)) {
			status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		} else {
			status = HttpServletResponse.SC_INTERNAL_SERVER_ERROR;
		}
		// Written only when debug logging is on; the line holds the exception's simple class name
		// and the message.
		if (LOGGER.isDebugEnabled()) LOGGER.debug(type.getSimpleName() + ": " + message);
		// A null message becomes an empty body, and the body is plain text whatever media type the
		// client asked for.
		return Response.status(status).entity(message == null ? "" : message).type(MediaType.TEXT_PLAIN).build();
	}

	protected Response handleRioServiceExceptionRDF(RioServiceException e) {
		// Builds the oslc:Error by string concatenation; the message goes through escape so that
		// &, < and > in it cannot break the XML.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:oslc=\"http://open-services.net/ns/core#\">\n"
				+ "  <oslc:Error>\n    <oslc:statusCode>" + e.getStatusCode() + "</oslc:statusCode>\n"
				+ "    <oslc:message>" + escape(e.getMessage()) + "</oslc:message>\n  </oslc:Error>\n</rdf:RDF>\n";
		// The HTTP status is the same statusCode that is written in the body.
		return Response.status(e.getStatusCode()).entity(xml).type("application/rdf+xml;charset=UTF-8").build();
	}

	protected Response handleRioServiceExceptionJSON(RioServiceException e) {
		Map<String, Object> error = new HashMap<String, Object>();
		// The keys carry the oslc: prefix literally, and the status code is stored as a string, so
		// the JSON shows it quoted, for example "404".
		error.put("oslc:statusCode", String.valueOf(e.getStatusCode()));
		error.put("oslc:message", e.getMessage());
		return Response.status(e.getStatusCode()).entity(JsonUtil.getGson().toJson(error))
				.type(MediaType.APPLICATION_JSON + ";charset=UTF-8").build();
	}

	private static String escape(String s) {
		// A null message gives an empty element rather than the text null.
		if (s == null) return "";
		// & must be replaced first: if it came later, the &lt; and &gt; already written would turn
		// into &amp;lt; and &amp;gt;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The parameters a Velocity template is rendered with: the view model as "model". */
	protected Map<String, Object> getViewModelParams(ViewModelBase model) {
		// A template reaches the view model only through the key "model".
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("model", model);
		return params;
	}

	protected void setETagHeader(JIRAIssue issue) {
		// An issue with no ETag gets no header, so clients receive no validator for conditional
		// requests.
		if (issue.getETag() != null) {
			httpResponse.setHeader("ETag", issue.getETag());
		}
	}

	protected void setDefaultHeaders(QueryResponse response) {
		// Must run before the body is written, because once the response is committed its headers
		// and character encoding can no longer change.
		httpResponse.setHeader("OSLC-Core-Version", "2.0");
		httpResponse.setCharacterEncoding("UTF-8");
	}

	/** Reads the request body as an RDF/XML model. */
	protected Model getModelFromRequest() throws IOException {
		Model model = ModelFactory.createDefaultModel();
		// Jena reads the stream as RDF/XML, its default language, and resolves relative URIs
		// against the request URL. The body stream can be read only once, so nothing may consume
		// it before this call.
		model.read(httpRequest.getInputStream(), httpRequest.getRequestURL().toString());
		return model;
	}

	/**
	 * Adds, for each OSLC link the issue holds in a custom field ("URI label" per line), an
	 * rdf:Statement that gives the link's label.
	 */
	@SuppressWarnings("unchecked")
	protected void addLinkLabels(Resource<Object> root, JIRAIssue issue, PropertyRequest props) {
		// An issue without custom fields adds no statements.
		if (issue.getCustomFields() == null) return;
		for (JAXBElement<String> field : issue.getCustomFields()) {
			String value = field.getValue();
			if (value == null) continue;
			QName name = field.getName();
			// With a property request, only fields whose namespace plus local name it contains are
			// labelled; a null request labels every field.
			if (props != null && !props.contains(name.getNamespaceURI() + name.getLocalPart())) continue;
			// Each line holds a URI, a space and a label: for example "urn:x:1 First link" gives
			// the object urn:x:1 and the title "First link".
			for (String line : value.split("\n")) {
				line = line.trim();
				int space = line.indexOf(' ');
				// indexOf returns -1 for a line with no space, an empty one included, so such a
				// line adds no statement.
				if (space <= 0) continue;
				Statement<Object> statement = new Statement<Object>();
				// Subject, predicate and object repeat the link's own triple, and the title
				// carries its label.
				statement.setSubject(issue.getAbout());
				statement.setPredicate(name.getNamespaceURI() + name.getLocalPart());
				statement.setObject(line.substring(0, space));
				// Only the first space separates the URI from the label, so a label may itself
				// contain spaces.
				statement.setTitle(line.substring(space + 1).trim());
				// Appends to the root's statement list, so calling this twice for the same root
				// adds each label twice.
				root.getStatements().add(statement);
			}
		}
	}

	/** A resource shipped in the plug-in (under /templates of its classpath). */
	protected InputStream resourceAsStream(String path) {
		// The path is resolved under /templates at the classpath root; the result is null when no
		// resource is found there.
		return ServiceBase.class.getResourceAsStream("/templates/" + path);
	}

	protected String resourceAsString(String path) throws IOException {
		InputStream is = resourceAsStream(path);
		// Turns the null for a missing resource into an IOException that names the path.
		if (is == null) throw new IOException("Resource not found: " + path);
		try {
			return IOUtils.toString(is, "UTF-8");
		} finally {
			// Closed in finally, so the stream is released even when reading fails.
			is.close();
		}
	}

	protected OSLC4JMarshaller createMarshaller() {
		OSLC4JMarshaller marshaller = new OSLC4JMarshaller();
		String accept = httpRequest.getHeader("Accept");
		MediaType type = MediaType.valueOf("application/rdf+xml");
		if (accept != null) {
			// The first type in this fixed list that appears anywhere in the Accept header is
			// chosen, by substring and regardless of q-values. For example, "application/rdf+xml,
			// application/json" picks application/json. With no header or no match, RDF/XML stays
			// the type.
			for (String candidate : new String[] { "text/turtle", "application/n-triples", "application/n3", "application/json", "application/rdf+xml", "application/xml" }) {
				if (accept.contains(candidate)) {
					type = MediaType.valueOf(candidate);
					break;
				}
			}
		}
		marshaller.setMediaType(type);
		// The chosen type also becomes the response content type, so this must be called before
		// the body is written.
		httpResponse.setContentType(type.toString());
		return marshaller;
	}

	/** Where the user authorizes the request token that the remote server asked for. */
	protected String getAuthorizationUrl(HttpServletRequest req, OAuthRedirectException e) {
		String url = e.getAuthorizationURL();
		if (e.getAccessor() != null && e.getAccessor().requestToken != null) {
			// Joins with & when the URL already has a query and with ? otherwise: for example
			// .../authorize?a=1 becomes .../authorize?a=1&oauth_token=T.
			url += (url.contains("?") ? "&" : "?") + "oauth_token=" + e.getAccessor().requestToken;
		}
		return url;
	}
}
