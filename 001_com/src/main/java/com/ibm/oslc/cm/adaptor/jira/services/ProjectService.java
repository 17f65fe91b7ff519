/*
 * Serves one project over REST, where the project is identified by the id field. It returns the
 * project's OSLC service provider document, compact and HTML previews, queries over its change
 * requests in Atom, JSON, XML and RDF, and creation of change requests from JSON, RDF/XML or an
 * HTML form. Each endpoint gets the JIRAManager for the current servlet request, resolves the
 * project through getProjectById or getProjectByIdForUser, builds a data or view object and hands
 * it to a base-class helper such as handleGETXML, handleGETJSON or handleException. Query
 * endpoints copy the OSLC query parameters into a QueryOptions, run it through
 * JIRAManager.runQuery and wrap the QueryResponse with paging links from getResponseInfo. The id
 * and props fields are set only by the six-argument constructor, and id is read by almost every
 * method.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.shared.JenaException;
import com.ibm.oslc.cm.adapter.jira.rdf.ModelToIssue;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.JIRAUtility;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAProject;
import com.ibm.oslc.cm.adaptor.jira.data.ResourceContainer;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ArgumentException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.IssueCreateException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedFormException;
import com.ibm.oslc.cm.adaptor.jira.json.JsonUtil;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.ibm.oslc.cm.adaptor.jira.query.QueryOptions;
import com.ibm.oslc.cm.adaptor.jira.query.QueryResponse;
import com.ibm.oslc.cm.adaptor.jira.view.VMProject;
import com.ibm.oslc.cm.adaptor.jira.view.VMProjectChangeRequests;
import com.ibm.oslc.cm.adaptor.jira.view.VMProjectIssueType;
import com.ibm.oslc.cm.adaptor.jira.view.VMProjectIssueTypes;
import com.sun.jersey.api.NotFoundException;
import com.sun.syndication.feed.synd.SyndContent;
import com.sun.syndication.feed.synd.SyndContentImpl;
import com.sun.syndication.feed.synd.SyndEntry;
import com.sun.syndication.feed.synd.SyndEntryImpl;
import com.sun.syndication.feed.synd.SyndFeed;
import com.sun.syndication.feed.synd.SyndFeedImpl;
import com.sun.syndication.feed.synd.SyndPerson;
import com.sun.syndication.feed.synd.SyndPersonImpl;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.SyndFeedOutput;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.PropertyException;

import org.antlr.runtime.RecognitionException;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.exception.VelocityException;
import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.core.utils.marshallers.OSLC4JMarshaller;
import org.eclipse.lyo.data.Compact;
import org.eclipse.lyo.data.CreationFactory;
import org.eclipse.lyo.data.Description;
import org.eclipse.lyo.data.Dialog;
import org.eclipse.lyo.data.Home;
import org.eclipse.lyo.data.JsonQueryResponse;
import org.eclipse.lyo.data.Member;
import org.eclipse.lyo.data.NsPrefixMapper;
import org.eclipse.lyo.data.Person;
import org.eclipse.lyo.data.PrefixDefinition;
import org.eclipse.lyo.data.Preview;
import org.eclipse.lyo.data.QueryCapability;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.data.ResourceRef;
import org.eclipse.lyo.data.ResponseInfo;
import org.eclipse.lyo.data.Service;
import org.eclipse.lyo.data.ServiceProvider;
import org.eclipse.lyo.rio.query.OslcWhereHelper;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;
import org.ofbiz.core.entity.GenericEntityException;

@AnonymousAllowed
public class ProjectService extends ServiceBase {
	/**
	 * Every debug call in the class is guarded by isDebugEnabled, so the concatenated messages are
	 * only built when debug logging is on.
	 */
	private static Logger LOGGER = Logger.getLogger(ProjectService.class);
	/**
	 * Key under which the GET creator endpoint stores the summary/description prepopulation map in
	 * the template parameters. The creator template must read the map under exactly this string.
	 */
	public static final String PREPOPULATION_PARAMS = "OSLCprepoulationParams";

	/**
	 * Project key this instance serves. It is passed to getProjectIdByKey, getProject,
	 * getResourceContainer and QueryOptions.setProjectId, and it is appended to the selector's
	 * projectURI and to the creator renderer call.
	 */
	private String id;
	/**
	 * Property request passed to getProject and getResourceContainer. Only getProjectById and
	 * getResourceContainerByIdForUser forward it; getProjectByIdForUser calls the two-argument
	 * getProject without it.
	 */
	private PropertyRequest props;
	
	public ProjectService(@Context final HttpServletRequest httpRequest, 
						  @Context final HttpServletResponse httpResponse, 
						  @Context final UriInfo uriInfo, 
						  @Context final Request request, 
						  final String id,
						  final PropertyRequest props) {
		this.uriInfo = uriInfo;
		this.request = request;
		this.httpRequest = httpRequest;
		this.httpResponse = httpResponse;
		this.id = id;
		this.props = props;
	}

	/**
	 * Leaves id, props and the request fields null. Every endpoint reads httpRequest, so an
	 * instance built this way has no request to work with unless those fields are assigned
	 * elsewhere.
	 */
	public ProjectService() {
	}

	/**
	 * Returns the project's service provider document as application/xml. Anonymous callers are
	 * turned away first. getProjectByIdForUser then runs the permission check, and
	 * UnauthorizedException and ForbiddenException from it are mapped to responses. A null project
	 * raises Jersey's NotFoundException, which neither catch handles, so it leaves the method as a
	 * 404.
	 */
	@GET
	@AnonymousAllowed
	@Produces(MediaType.APPLICATION_XML)
	@Path("/services")
	public Response getPojectServiceProviderXML() throws RioServiceException, JAXBException, IOException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getPojectServiceProviderXML()");
		// This check runs before the project lookup, so an anonymous caller gets the unauthorized
		// response even for a project key that does not exist.
		if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null)
			return super.handleException(UnauthorizedException.class, Messages.getCatalogString("ProjectService_ServiceDocProtectedAuthReq"));
		try {
			JIRAProject project = null;
			project = getProjectByIdForUser();
			if (project == null)
				throw new NotFoundException(MessageFormat.format(Messages.getCatalogString("ProjectService_ProjectIdNotFound"), id));
			// The provider is built against the base URL of the current request, so every link in
			// it points back at the host and path the client used.
			ServiceProvider provider = getServiceProvider(project, getBaseUrl());
			Resource<ServiceProvider> resource = new Resource<ServiceProvider>(provider);
			// The charset is appended here because handleGETXML receives the full content type
			// string from its caller.
			return handleGETXML(MediaType.APPLICATION_XML + ";charset=UTF-8", resource);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * Same flow as the XML variant, but the document is serialized for application/rdf+xml. Jersey
	 * chooses among the three /services methods by the request's Accept header.
	 */
	@GET
	@AnonymousAllowed
	@Produces("application/rdf+xml")
	@Path("/services")
	public Response getPojectServiceProviderRDF() throws RioServiceException, JAXBException, IOException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getPojectServiceProviderXML()");
		if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null)
			return super.handleException(UnauthorizedException.class, Messages.getCatalogString("ProjectService_ServiceDocProtectedAuthReq"));
		try {
			JIRAProject project = null;
			project = getProjectByIdForUser();
			if (project == null)
				throw new NotFoundException(MessageFormat.format(Messages.getCatalogString("ProjectService_ProjectIdNotFound"), id));
			ServiceProvider provider = getServiceProvider(project, getBaseUrl());
			Resource<ServiceProvider> resource = new Resource<ServiceProvider>(provider);
			return handleGETXML("application/rdf+xml;charset=UTF-8", resource);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * JSON variant of the service provider document. Unlike the XML and RDF variants, the provider
	 * is handed to handleGETJSON directly, without a Resource wrapper or an explicit content type.
	 */
	@GET
	@AnonymousAllowed
	@Produces(MediaType.APPLICATION_JSON)
	@Path("/services")
	public Response getPojectServiceProviderJSON() throws RioServiceException, JAXBException, IOException, URISyntaxException, RioServerException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getPojectServiceProviderJSON()");
		if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null)
			return super.handleException(UnauthorizedException.class, Messages.getCatalogString("ProjectService_ServiceDocProtectedAuthReq"));
		try {
			JIRAProject project = null;
			project = getProjectByIdForUser();
			if (project == null)
				throw new NotFoundException(MessageFormat.format(Messages.getCatalogString("ProjectService_ProjectIdNotFound"), id));
			ServiceProvider provider = getServiceProvider(project, getBaseUrl());
			return handleGETJSON(provider);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * One method serves six RDF, XML and JSON media types for the project itself, writing a
	 * ResourceContainer rather than a JIRAProject. UnauthorizedException and ForbiddenException
	 * are declared instead of caught, so permission failures leave this method as exceptions, not
	 * as handleException responses.
	 */
	@GET
	@AnonymousAllowed
	@Produces( {MediaType.APPLICATION_XML,
				"application/rdf+xml",
				MediaType.APPLICATION_JSON,
				"text/turtle",
				"application/n-triples",
				"application/n3"})
	public Response getProject() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException, UnauthorizedException, ForbiddenException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectXML()");
		// getResourceContainerByIdForUser resolves the key, checks permission and only then loads
		// the container with props.
		ResourceContainer container = getResourceContainerByIdForUser();
		if (container == null)
			throw new NotFoundException(MessageFormat.format(Messages.getCatalogString("ProjectService_ProjectIdNotFound"), id));
		OSLC4JMarshaller marshler = createMarshaller();
		// The container is marshalled straight onto the servlet output stream. The body is
		// therefore already written when the entity-less ok response is returned.
		marshler.marshal(new Object[] {container}, httpResponse.getOutputStream());
		return Response.ok().build();
	}

	/**
	 * Compact representation for OSLC UI previews, as application/x-oslc-compact+xml. Permission
	 * failures are turned into responses inside the try block. The not-found check comes after it,
	 * so a missing project still surfaces as a 404 exception.
	 */
	@GET
	@AnonymousAllowed
	@Produces("application/x-oslc-compact+xml")
	public Response getProjectPreviewXML() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectPreviewXML()");
		JIRAProject project;
		try {
			project = getProjectByIdForUser();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
		if (project == null)
			throw new NotFoundException(MessageFormat.format(Messages.getCatalogString("ProjectService_ProjectIdNotFound"), id));
		// getProjectCompact links to the largePreview.html and smallPreview.html documents under
		// the project's about URI.
		Compact compact = getProjectCompact(project);
		Resource<Compact> resource = new Resource<Compact>(compact);
		return handleGETXML("application/x-oslc-compact+xml;charset=UTF-8", resource);
	}

	/**
	 * JSON form of the same compact document. The null check and the exception mapping match the
	 * XML variant.
	 */
	@GET
	@AnonymousAllowed
	@Produces("application/x-oslc-compact+json")
	public Response getProjectPreviewJSON() throws JAXBException, IOException, RioServiceException, URISyntaxException, RioServerException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectPreviewJSON()");
		JIRAProject project;
		try {
			project = getProjectByIdForUser();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
		if (project == null)
			throw new NotFoundException(MessageFormat.format(Messages.getCatalogString("ProjectService_ProjectIdNotFound"), id));
		Compact compact = getProjectCompact(project);
		Response ret = handleGETJSON(compact);
		// The compact media type is set on the servlet response after handleGETJSON has run,
		// rather than passed in as the XML helpers take it.
		httpResponse.setContentType("application/x-oslc-compact+json;charset=UTF-8");
		return ret;
	}
	
	/**
	 * Renders the small preview by filling the projects/smallPreview.html resource with project
	 * values. getProjectById does no permission check, so checkPermissions is called explicitly,
	 * with the same arguments that getProjectByIdForUser uses, before any project data is placed
	 * in the page.
	 */
	@GET
	@AnonymousAllowed
	@Produces(MediaType.TEXT_HTML)
	@Path("/smallPreview")
	public Response getSmallPreview() throws RioServiceException, IOException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getSmallPreview()");
		try {
			String html = resourceAsString("projects/smallPreview.html");
			JIRAProject project = getProjectById();
			JIRAManager manager = JIRAManager.getInstance(httpRequest);
			manager.checkPermissions(10, project.getInternalId(), false);
			// Each placeholder such as ${title} is matched as a regular expression, hence the
			// escaped $, { and }. Every occurrence is replaced, and each value is HTML-escaped
			// before insertion. webBaseUrl and servicesBaseUrl both receive the same base URL.
			html = html.replaceAll("\\$\\{webBaseUrl\\}", JIRAUtility.htmlEscape(getBaseUrl()));
			html = html.replaceAll("\\$\\{servicesBaseUrl\\}", JIRAUtility.htmlEscape(getBaseUrl()));
			html = html.replaceAll("\\$\\{title\\}", JIRAUtility.htmlEscape(project.getTitle()));
			html = html.replaceAll("\\$\\{identifier\\}", JIRAUtility.htmlEscape(project.getIdentifier()));
			html = html.replaceAll("\\$\\{about\\}", JIRAUtility.htmlEscape(project.getAbout()));
			// String.valueOf turns a null URL into the text "null" instead of throwing.
			html = html.replaceAll("\\$\\{url\\}", JIRAUtility.htmlEscape(String.valueOf(project.getURL())));
			return Response.ok(html, MediaType.TEXT_HTML).build();
		} catch (UnauthorizedException e) {
			// HTML endpoints report a missing login through UnauthorizedFormException, while the
			// data endpoints pass UnauthorizedException.
			return super.handleException(UnauthorizedFormException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * Same flow as getSmallPreview, filled from the projects/largePreview.html resource.
	 * Placeholder names and escaping are identical, so template changes can be made in both files
	 * the same way.
	 */
	@GET
	@AnonymousAllowed
	@Produces(MediaType.TEXT_HTML)
	@Path("/largePreview")
	public Response getLargePreview() throws RioServiceException, IOException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getLargePreview()");
		try {
			String html = resourceAsString("projects/largePreview.html");
			JIRAProject project = getProjectById();
			JIRAManager manager = JIRAManager.getInstance(httpRequest);
			manager.checkPermissions(10, project.getInternalId(), false);
			html = html.replaceAll("\\$\\{webBaseUrl\\}", JIRAUtility.htmlEscape(getBaseUrl()));
			html = html.replaceAll("\\$\\{servicesBaseUrl\\}", JIRAUtility.htmlEscape(getBaseUrl()));
			html = html.replaceAll("\\$\\{title\\}", JIRAUtility.htmlEscape(project.getTitle()));
			html = html.replaceAll("\\$\\{identifier\\}", JIRAUtility.htmlEscape(project.getIdentifier()));
			html = html.replaceAll("\\$\\{about\\}", JIRAUtility.htmlEscape(project.getAbout()));
			html = html.replaceAll("\\$\\{url\\}", JIRAUtility.htmlEscape(String.valueOf(project.getURL())));
			return Response.ok(html, MediaType.TEXT_HTML).build();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedFormException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * Renders the project's HTML details page from projects/details.vm. The view model holds the
	 * project plus one VMProjectIssueType per issue type, each with its creation dialog.
	 * getAllIssueTypes is called with only the base URL, so the list is not narrowed by this
	 * project in this call.
	 */
	@GET
	@AnonymousAllowed
	@Produces(MediaType.TEXT_HTML)
	public Response getProjectHTML() throws ServletException, IOException, VelocityException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectHTML()");
		JIRAProject project;
		try {
			project = getProjectByIdForUser();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedFormException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		VMProject model = new VMProject(project, getBaseUrl());
		List<JIRAIssueType> issueTypes = manager.getAllIssueTypes(getBaseUrl());
		List<VMProjectIssueType> issueTypesModels = new ArrayList<VMProjectIssueType>(issueTypes.size());
		for (Iterator<JIRAIssueType> iterator = issueTypes.iterator(); iterator.hasNext();)
		{
			JIRAIssueType issueType = iterator.next();
			VMProjectIssueType issueTypeModel = new VMProjectIssueType(model, issueType);
			// Passing null as the default issue type means buildCreationDialog adds no core
			// default usage to any of these dialogs.
			issueTypeModel.setCreationDialog(buildCreationDialog(project, issueType, null));
			issueTypesModels.add(issueTypeModel);
		}
		VMProjectIssueTypes issueTypesModel = new VMProjectIssueTypes(model, issueTypesModels);
		model.setIssueTypesViewModel(issueTypesModel);
		Map<String, Object> params = getViewModelParams(model);
		// These sizes match the hints set on the creation dialogs in buildCreationDialog (800x415)
		// and on the selector dialog in getServiceProvider (650x415); change them together.
		params.put("changeRequestCreationDialog_hintWidth", "800px");
		params.put("changeRequestCreationDialog_hintHeight", "415px");
		params.put("changeRequestSelectorDialog_hintWidth", "650px");
		params.put("changeRequestSelectorDialog_hintHeight", "415px");
		String templateFolder = "projects/";
		String template = "details.vm";
		String html = manager.renderVelocityTemplate(templateFolder, template, params, this.httpRequest);
		return Response.ok(html, MediaType.TEXT_HTML).build();
	}

	/**
	 * Writes a query result as an Atom 1.0 feed, one entry per issue, directly to the servlet
	 * writer. It then returns an empty ok response, because the status, content type and body are
	 * already set on httpResponse. The usedNamespaces are passed to getXMLMarshaller; the only
	 * caller in this class passes none.
	 */
	protected Response handleGETATOM (QueryResponse response, String... usedNamespaces) throws RioServerException, JAXBException, IOException, FeedException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("handleGETATOM()");
		setDefaultHeaders(response);
		httpResponse.setStatus(HttpServletResponse.SC_OK);
		httpResponse.setContentType("application/atom+xml");
		SyndFeed feed = new SyndFeedImpl();
		feed.setFeedType("atom_1.0");
		feed.setTitle("JIRA Query Result");
		feed.setAuthor("IBM Rational");
		feed.setUri(httpRequest.getRequestURL().toString());
		// The feed's published date is the time of this request, not a date taken from the issues.
		feed.setPublishedDate(new Date());
		// One marshaller is shared by all entries. toRdfXmlFragment sets the fragment property on
		// it again for each issue.
		Marshaller marshaller = getXMLMarshaller(usedNamespaces);
		List<JIRAIssue> issues = response.getIssues();
		ArrayList<SyndEntry> entries = new ArrayList<SyndEntry>(issues.size());
		for(JIRAIssue issue : issues) {
			SyndEntry entry = toSyndEntry(issue, marshaller);
			entries.add(entry);
		}
		feed.setEntries(entries);
		SyndFeedOutput writer = new SyndFeedOutput();
		writer.output(feed, httpResponse.getWriter());
		return Response.ok().build();
	}

	/**
	 * Builds one feed entry. The title comes from getSyndEntryTitle, creators become authors and
	 * contributors stay contributors, and both uri and link are the issue's about URI. The
	 * published date is set only when the issue has a modified date. The content is the issue's
	 * RDF/XML fragment.
	 */
	protected SyndEntry toSyndEntry(JIRAIssue issue, Marshaller marshaller) throws PropertyException, JAXBException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("toSyndEntry()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("issue: " + issue.getTitle());
		SyndEntry entry = new SyndEntryImpl();
		entry.setTitle( getSyndEntryTitle(issue));
		ArrayList<SyndPerson> authors = new ArrayList<SyndPerson>();
		// Each creator resource is read through getInline, so the person has to be embedded in the
		// resource rather than only referenced.
		for (Resource<Person> creator : issue.getCreators()) {
			SyndPerson p = toSyndPerson(creator.getInline());
			authors.add(p);
		}
		entry.setAuthors(authors);
		ArrayList<SyndPerson> contributors = new ArrayList<SyndPerson>();
		for (Resource<Person> contributor : issue.getContributors()) {
			SyndPerson p = toSyndPerson(contributor.getInline());
			contributors.add(p);
		}
		entry.setContributors(contributors);
		entry.setUri(issue.getAbout());
		entry.setLink(issue.getAbout());
		if (issue.getModified() != null)
			entry.setPublishedDate(issue.getModified());
		entry.setContents(createSyndContent(issue, marshaller));
		return entry;
	}

	/**
	 * Picks the entry title by precedence. Identifier "ABC-1" with title "Crash" gives "ABC-1:
	 * Crash". No identifier, shortTitle "Crash short" and title "Crash" gives "Crash short:
	 * Crash". Only title "Crash" gives "Crash". With all three null the about URI is used, which
	 * may itself be null.
	 */
	private String getSyndEntryTitle(JIRAIssue issue) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getSyndEntryTitle()");
		String title = null;
		if (issue.getIdentifier() != null)
			title = issue.getIdentifier();
		else if (issue.getShortTitle() != null)
			title = issue.getShortTitle();
		if (issue.getTitle() != null) {
			if (LOGGER.isDebugEnabled()) LOGGER.debug("issue: " + issue.getTitle());
			title = title == null ? issue.getTitle() : title + ": " + issue.getTitle();
		}
		if (title == null)
			title = issue.getAbout();
		return title;
	}

	/**
	 * Wraps the issue's RDF/XML fragment as the single content element of an entry, typed
	 * application/rdf+xml.
	 */
	protected List<SyndContent> createSyndContent(JIRAIssue issue, Marshaller marshaller) throws PropertyException, JAXBException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("createSyndContent()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("issue: " + issue.getTitle());
		List<SyndContent> contents = new ArrayList<SyndContent>();
		SyndContent content = new SyndContentImpl();
		content.setType("application/rdf+xml");
		content.setValue(toRdfXmlFragment(issue, marshaller));
		contents.add(content);
		return contents;
	}

	protected String toRdfXmlFragment(JIRAIssue o, Marshaller marshaller) throws PropertyException, JAXBException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("toRdfXmlFragment()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("issue: " + o.getTitle());
		StringWriter contentWriter = new StringWriter();
		// The JAXB fragment property stops the marshaller from writing an XML declaration, so the
		// output can be embedded inside the Atom entry. The setting stays on the shared marshaller
		// for later calls.
		marshaller.setProperty("jaxb.fragment", true);
		marshaller.marshal(o, contentWriter);
		return contentWriter.toString();
	}

	/**
	 * Converts an OSLC person to a feed person. The name and email are set only when present, and
	 * the uri is always set from about. The "mailto:" prefix is removed from the email URI, so
	 * "mailto:x" becomes "x". The check is case-sensitive, so "MAILTO:x" is kept whole.
	 */
	protected SyndPerson toSyndPerson(Person p) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("toSyndPerson()");
		SyndPerson syndPerson = new SyndPersonImpl();
		if (p.getName() != null) {
			syndPerson.setName(p.getName());
			if (LOGGER.isDebugEnabled()) LOGGER.debug("Name: " + p.getName());
		}
		if (p.getEmailAddress() != null) {
			URI pURI = p.getEmailAddress();
			String url = pURI.toString();
			if (url.startsWith("mailto:"))
				url = url.substring("mailto:".length());
			syndPerson.setEmail(url);
			if (LOGGER.isDebugEnabled()) LOGGER.debug("Email: " + p.getEmailAddress());
		}
		syndPerson.setUri(p.getAbout());
		return syndPerson;
	}

	/**
	 * Atom form of the change request query. Missing _startIndex and oslc.pageSize default to 0
	 * and 50. Permission failures map to handleException, RioServiceException goes to the RDF
	 * error handler, and any other exception, including FeedException from handleGETATOM, is
	 * reported through handleException under its own class.
	 */
	@GET
	@AnonymousAllowed
	@Path("/changerequests")
	@Produces("application/atom+xml")
	public Response getCRQueryCapabilityAtom(
			@QueryParam("oslc.where") final String where, 
			@QueryParam("oslc.select") final String select, 
			@QueryParam("oslc.searchTerms") final String terms, 
			@QueryParam("oslc.orderBy") final String orderBy,
			@DefaultValue("0") @QueryParam("_startIndex") final int startIndex,
			@DefaultValue("50") @QueryParam("oslc.pageSize") final int pageSize,
			@QueryParam("oslc.prefix") final String prefixes) throws JAXBException, IOException, RioServiceException, GenericEntityException, URISyntaxException, RioServerException {	
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getCRQueryCapabilityJSON()");
		try {
			// The same nine-option QueryOptions setup is repeated in each /changerequests handler.
			// A new query parameter must be added to all four, and to getPageLink if paging links
			// should carry it.
			QueryOptions options = new QueryOptions();
			options.setProjectId(id);
			options.setBaseUrl(getBaseUrl());
			options.setWhere(where);
			options.setSelect(select);
			options.setTerms(terms);
			options.setOrderBy(orderBy);
			options.setStartIndex(startIndex);
			options.setPageSize(pageSize);
			options.setPrefixes(prefixes);
			QueryResponse response = JIRAManager.getInstance(httpRequest).runQuery(options);
			return handleGETATOM(response);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		} catch (final RioServiceException e) {
			return handleRioServiceExceptionRDF(e);
		} catch (Exception e) {
			e.printStackTrace();
			return super.handleException(e.getClass(), e.getLocalizedMessage());
		}
	}

	/**
	 * JSON form of the change request query. The response carries a ResponseInfo with the total
	 * count and paging links, plus one Member per returned issue. Errors are handled as in the
	 * Atom variant, except that RioServiceException uses the JSON error handler.
	 */
	@GET
	@AnonymousAllowed
	@Path("/changerequests")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getCRQueryCapabilityJSON(
			@QueryParam("oslc.where") final String where, 
			@QueryParam("oslc.select") final String select, 
			@QueryParam("oslc.searchTerms") final String terms, 
			@QueryParam("oslc.orderBy") final String orderBy,
			@DefaultValue("0") @QueryParam("_startIndex") final int startIndex,
			@DefaultValue("50") @QueryParam("oslc.pageSize") final int pageSize,
			@QueryParam("oslc.prefix") final String prefixes) throws JAXBException, IOException, RioServiceException, GenericEntityException, URISyntaxException, RioServerException {	
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getCRQueryCapabilityJSON()");
		try {
			QueryOptions options = new QueryOptions();
			options.setProjectId(id);
			options.setBaseUrl(getBaseUrl());
			options.setWhere(where);
			options.setSelect(select);
			options.setTerms(terms);
			options.setOrderBy(orderBy);
			options.setStartIndex(startIndex);
			options.setPageSize(pageSize);
			options.setPrefixes(prefixes);
			QueryResponse response = JIRAManager.getInstance(httpRequest).runQuery(options);
			Description description = new Description();
			description.setAbout(uriInfo.getAbsolutePath().toString());
			JsonQueryResponse jsonResponse = new JsonQueryResponse();
			ResponseInfo info = getResponseInfo(options, response);
			jsonResponse.setInfo(new Resource<ResponseInfo>(info));
			for (Iterator<JIRAIssue> iterator = response.getIssues().iterator(); iterator.hasNext();)
			{
				JIRAIssue changeRequest = iterator.next();
				Member member = createQueryMember(changeRequest);
				jsonResponse.getMembers().add(member);
			}

			return handleGETJSON(jsonResponse);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		} catch (final RioServiceException e) {
			return handleRioServiceExceptionJSON(e);
		} catch (Exception e) {
			return super.handleException(e.getClass(), e.getLocalizedMessage());
		}
	}

	/**
	 * Builds the XML/RDF query result. The root resource's any-list holds the ResponseInfo first
	 * and then a Description whose members are the issues. For each issue, addLinkLabels is called
	 * with the property request from the response, so labels are added alongside the members in
	 * the same root.
	 */
	private Resource<Object> runQuery(QueryOptions options) throws RioServiceException, GenericEntityException, UnauthorizedException, ForbiddenException, OslcWhereHelper.OslcWhereParseException, RecognitionException, UnsupportedEncodingException, ParseException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("runQuery()");
		QueryResponse response = JIRAManager.getInstance(httpRequest).runQuery(options);
		Description description = new Description();
		description.setAbout(uriInfo.getAbsolutePath().toString());
		ResponseInfo info = getResponseInfo(options, response);
		Resource<Object> root = new Resource<Object>();
		root.getAny().add(info);
		root.getAny().add(description);
		for (Iterator<JIRAIssue> iterator = response.getIssues().iterator(); iterator.hasNext();)
		{
			JIRAIssue changeRequest = iterator.next();
			Member member = createQueryMember(changeRequest);
			description.getMembers().add(member);
			addLinkLabels(root, changeRequest, response.getPropertyRequest());
		}
		return root;
	}

	/**
	 * Builds paging metadata. A next link is added when totalCount >= start + pageSize: with a
	 * page size of 50 and a total of 120, start 0 links to 50, start 50 links to 100, and start
	 * 100 gets none because 150 > 120. A previous link appears only for start > 1 and is clamped
	 * at zero, so start 30 links to 0 and start 100 links to 50.
	 */
	private ResponseInfo getResponseInfo(QueryOptions options,
			QueryResponse response) throws UnsupportedEncodingException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getResponseInfo()");
		ResponseInfo info = new ResponseInfo();
		info.setAbout(uriInfo.getRequestUri().toString());
		info.setTotalCount(response.getTotalCount());
		info.setStartIndex(options.getStartIndex());
		if (response.getTotalCount() >= (options.getStartIndex() + options.getPageSize())) {
			ResourceRef nextLink = getPageLink(options.getStartIndex() + options.getPageSize(), options);
			info.setNextPage(nextLink);
		}
		if (options.getStartIndex() > 1) {
			ResourceRef prevLink = getPageLink(Math.max(0, options.getStartIndex() - options.getPageSize()), options);
			info.setPrevPage(prevLink);
		}
		return info;
	}

	/**
	 * Builds a page link from the absolute path, which carries no query, followed by
	 * oslc.paging=true, _startIndex and oslc.pageSize. It then appends each non-null option,
	 * URL-encoded as UTF-8; for example, dcterms:title="x" becomes dcterms%3Atitle%3D%22x%22. Null
	 * options are omitted entirely, so the next page repeats exactly the filters of the current
	 * one.
	 */
	private ResourceRef getPageLink(int startIndex, QueryOptions options) throws UnsupportedEncodingException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getPageLink()");
		StringBuffer b = new StringBuffer();
		b.append(uriInfo.getAbsolutePath().toString());
		b.append("?oslc.paging=true&_startIndex=");
		b.append(startIndex);
		b.append("&oslc.pageSize=");
		b.append(options.getPageSize());
		if (options.getWhere() != null) {
			b.append("&oslc.where=");
			b.append(java.net.URLEncoder.encode(options.getWhere(), "UTF-8"));
		}
		if (options.getSelect() != null) {
			b.append("&oslc.select=");
			b.append(java.net.URLEncoder.encode(options.getSelect(), "UTF-8"));
		}
		if (options.getTerms() != null) {
			b.append("&oslc.searchTerms=");
			b.append(java.net.URLEncoder.encode(options.getTerms(), "UTF-8"));
		}
		if (options.getOrderBy() != null) {
			b.append("&oslc.orderBy=");
			b.append(java.net.URLEncoder.encode(options.getOrderBy(), "UTF-8"));
		}
		if (options.getPrefixes() != null) {
			b.append("&oslc.prefix=");
			b.append(java.net.URLEncoder.encode(options.getPrefixes(), "UTF-8"));
		}
		return new ResourceRef(b.toString());
	}

	/**
	 * XML form of the query, offered for both application/xml and text/xml. The content type
	 * passed to handleGETXML is application/xml in both cases. runQuery supplies the root resource
	 * with info, description and link labels.
	 */
	@GET
	@AnonymousAllowed
	@Path("/changerequests")
	@Produces({MediaType.APPLICATION_XML, MediaType.TEXT_XML})
	public Response getCRQueryCapabilityXML(
			@QueryParam("oslc.where") final String where, 
			@QueryParam("oslc.select") final String select, 
			@QueryParam("oslc.searchTerms") final String terms, 
			@QueryParam("oslc.orderBy") final String orderBy,
			@DefaultValue("0") @QueryParam("_startIndex") final int startIndex,
			@DefaultValue("50") @QueryParam("oslc.pageSize") final int pageSize,
			@QueryParam("oslc.prefix") final String prefixes) throws JAXBException, IOException, RioServiceException, GenericEntityException, RioServerException {	
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getCRQueryCapabilityXML()");
		try {
			QueryOptions options = new QueryOptions();
			options.setProjectId(id);
			options.setBaseUrl(getBaseUrl());
			options.setWhere(where);
			options.setSelect(select);
			options.setTerms(terms);
			options.setOrderBy(orderBy);
			options.setStartIndex(startIndex);
			options.setPageSize(pageSize);
			options.setPrefixes(prefixes);
			Resource<Object> queryResult = runQuery(options);
			return handleGETXML(MediaType.APPLICATION_XML + ";charset=UTF-8", queryResult);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		} catch (final RioServiceException e) {
			return handleRioServiceExceptionRDF(e);
		} catch (Exception e) {
			return super.handleException(e.getClass(), e.getLocalizedMessage());
		}
	}

	/**
	 * RDF/XML form of the query. It builds the same root resource as the XML variant and
	 * serializes it as application/rdf+xml.
	 */
	@GET
	@AnonymousAllowed
	@Path("/changerequests")
	@Produces("application/rdf+xml")
	public Response getCRQueryCapabilityRDF(
			@QueryParam("oslc.where") final String where, 
			@QueryParam("oslc.select") final String select, 
			@QueryParam("oslc.searchTerms") final String terms, 
			@QueryParam("oslc.orderBy") final String orderBy,
			@DefaultValue("0") @QueryParam("_startIndex") final int startIndex,
			@DefaultValue("50") @QueryParam("oslc.pageSize") final int pageSize,
			@QueryParam("oslc.prefix") final String prefixes) throws JAXBException, IOException, RioServiceException, GenericEntityException, RioServerException {	
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getCRQueryCapabilityRDF()");
		try {
			QueryOptions options = new QueryOptions();
			options.setProjectId(id);
			options.setBaseUrl(getBaseUrl());
			options.setWhere(where);
			options.setSelect(select);
			options.setTerms(terms);
			options.setOrderBy(orderBy);
			options.setStartIndex(startIndex);
			options.setPageSize(pageSize);
			options.setPrefixes(prefixes);
			Resource<Object> queryResult = runQuery(options);
			return handleGETXML("application/rdf+xml;charset=UTF-8", queryResult);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		} catch (final RioServiceException e) {
			return handleRioServiceExceptionRDF(e);
		} catch (Exception e) {
			return super.handleException(e.getClass(), e.getLocalizedMessage());
		}
	}

	/**
	 * Wraps one issue as a query member. It is shared by the JSON response and by the description
	 * built in runQuery.
	 */
	private Member createQueryMember(JIRAIssue changeRequest) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("createQueryMember()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("JIRAIssue: " + changeRequest.getTitle());
		Member member = new Member();
		member.setIssue(changeRequest);
		return member;
	}

	/**
	 * HTML list of the project's change requests. getCRListHTML runs an unfiltered query with no
	 * paging parameters set. Only the two permission exceptions are mapped here; the others are
	 * declared and propagate.
	 */
	@GET
	@AnonymousAllowed
	@Path("/changerequests")
	@Produces(MediaType.TEXT_HTML)
	public Response getAllChangeRequestsHTML() throws RioServiceException,
			URISyntaxException, OslcWhereHelper.OslcWhereParseException, RecognitionException,
			GenericEntityException, VelocityException, IOException, ParseException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getAllChangeRequestsHTML()");
		try {
			String html = getCRListHTML();
			return Response.ok(html, MediaType.TEXT_HTML).build();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * Creates a change request from a JSON body posted to /factory. A malformed body
	 * (JsonParseException) yields a bare 400. An IssueCreateException is rewrapped as a 400
	 * RioServiceException so it goes through the JSON error handler. Anything else is printed and
	 * passed to handleException.
	 */
	@POST
	@AnonymousAllowed
	@Path("/factory")
	@Consumes(MediaType.APPLICATION_JSON)
	public Response createChangeRequestJSON () throws IOException, RioServiceException, RioServerException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("createChangeRequestJSON()");
		try {
			JIRAIssue draftIssue = issueFromJsonRequest();

			return createIssue(draftIssue);
		} catch (JsonParseException e) {
			return Response.status(HttpServletResponse.SC_BAD_REQUEST).build();
		} catch (final IssueCreateException e) {
			return handleRioServiceExceptionJSON(new RioServiceException(HttpServletResponse.SC_BAD_REQUEST, e.getMessage()));
		} catch (final RioServiceException e) {
			return handleRioServiceExceptionJSON(e);
		} catch (Exception e) {
			e.printStackTrace();
			return super.handleException(e.getClass(), e.getLocalizedMessage());
		}
	}

	/**
	 * Reads the whole request body as text, using the request's character encoding or UTF-8 when
	 * that is absent or empty, and parses it with the project's Gson configured with an
	 * NsPrefixMapper. The input stream is consumed, so this can run only once per request. An
	 * empty body makes Gson return null.
	 */
	private JIRAIssue issueFromJsonRequest() throws IOException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("issueFromJsonRequest()");
		Gson gson = JsonUtil.getGson(new NsPrefixMapper());
		StringWriter writer = new StringWriter();
		String charEncode = "UTF-8";
		if (httpRequest.getCharacterEncoding() != null && !httpRequest.getCharacterEncoding().isEmpty())
			charEncode = httpRequest.getCharacterEncoding();
		IOUtils.copy(httpRequest.getInputStream(), writer, charEncode);
		String reqPayload = writer.toString();
		return gson.fromJson(reqPayload, JIRAIssue.class);
	}

	/**
	 * Creates the issue through JIRAManager.create with the project loaded by getProjectById, then
	 * sets the ETag from the created issue. It returns 201 with the new resource's URI as
	 * Location. With a base URL "B/" and identifier "KEY-7", the Location is
	 * "B/changerequests/KEY-7". An identifier that is not valid in a URI raises
	 * URISyntaxException.
	 */
	private Response createIssue(JIRAIssue draftIssue)
			throws UnauthorizedException, ForbiddenException,
			ArgumentException, IssueCreateException, RioServiceException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("createIssue()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("DraftIssue: " + draftIssue.getTitle());
		JIRAIssue createdIssue = JIRAManager.getInstance(httpRequest).create(getProjectById(), draftIssue);
		setETagHeader(createdIssue);
		String uri = new StringBuilder().append(getBaseUrl()).append("changerequests")
											.append("/").append(createdIssue.getIdentifier()).toString();
		return Response.created(new URI(uri)).build();
	}

	/**
	 * Creates a change request from an RDF/XML or XML body: the request is read into a model,
	 * ModelToIssue turns the model into a draft issue, and createIssue stores it. A JenaException
	 * from parsing yields 400 with an OSLC_ERROR header holding the exception class name and
	 * message. Creation errors map as in the JSON factory but use the RDF handler.
	 */
	@POST
	@AnonymousAllowed
	@Path("/factory")
	@Consumes({"application/rdf+xml", MediaType.APPLICATION_XML})
	public Response createChangeRequestXML() throws IOException, RioServiceException, RioServerException, JAXBException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("createChangeRequestXML()");
		try {
			Model model = getModelFromRequest();

			ModelToIssue modelToIssue = new ModelToIssue(model);
			JIRAIssue draft = modelToIssue.read();
			return createIssue(draft);
		} catch (final IssueCreateException e) {
			return handleRioServiceExceptionRDF(new RioServiceException(HttpServletResponse.SC_BAD_REQUEST, e.getMessage()));
		} catch (final RioServiceException e) {
			return handleRioServiceExceptionRDF(e);
		} catch (JenaException e) {
			return Response.status(HttpServletResponse.SC_BAD_REQUEST).header("OSLC_ERROR", e.getClass().getName() +" - " + e.getMessage()).build();
		} catch (Exception e) {
			e.printStackTrace();
			return super.handleException(e.getClass(), e.getLocalizedMessage());
		}
	}

	/**
	 * Turns a JSON draft posted to an issue type's creator into a redirect target. It returns 201
	 * with no body and a Location of the same request URI plus dcterms:title and
	 * dcterms:description query parameters, which the GET creator reads. issueTypeId is only
	 * logged here, but it stays in the path because the request URI is reused.
	 */
	@POST
	@AnonymousAllowed
	@Path("/issueTypes/{issueTypeId}/creator")
	@Consumes({MediaType.APPLICATION_JSON,"text/json"})
	public Response createChangerequestCreator(@PathParam("issueTypeId") String issueTypeId) throws JsonParseException, IOException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("createChangerequestCreator()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("IssueTypeId: " + issueTypeId);
		JIRAIssue cr = issueFromJsonRequest();
		// An empty body parses to null; a blank issue keeps the method going and yields empty
		// title and description parameters.
		if (cr == null)
			cr = new JIRAIssue();
		// Null becomes "", each <br/> becomes a newline, and the result is trimmed. "a<br/>b "
		// becomes "a\nb", which is encoded as "a%0Ab".
		String description = StringUtils.defaultString(cr.getDescription()).replace("<br/>", "\n").trim();
		StringBuffer buff = new StringBuffer(uriInfo.getRequestUri().toString()).append("?")
									.append("dcterms:title")
									.append("=").append(java.net.URLEncoder.encode(StringUtils.defaultString(cr.getTitle()), "UTF-8"))
									.append("&").append("dcterms:description")
									.append("=").append(java.net.URLEncoder.encode(description, "UTF-8"));
		httpResponse.addHeader("Location", buff.toString());
		return Response.status(HttpServletResponse.SC_CREATED).build();
	}

	/**
	 * Renders the creator form for a form-encoded POST. It checks permission with code 11 and
	 * true. It then copies every request parameter, joined by createStringList, into a sorted map
	 * passed to creator.vm as parameterValues. Parameters whose values are all empty are left out.
	 */
	@POST
	@AnonymousAllowed
	@Path("/issueTypes/{issueTypeId}/creator")
	@Consumes("application/x-www-form-urlencoded")
	@Produces(MediaType.TEXT_HTML)
	public Response getChangerequestCreator(@PathParam("issueTypeId") String issueTypeId) throws IOException, ServletException, VelocityException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getChangerequestCreator(" + issueTypeId + ")");
		try {
			JIRAManager manager = JIRAManager.getInstance(httpRequest);
			JIRAProject project = getProjectById();
			manager.checkPermissions(11, project.getInternalId(), true);
			VMProject model = new VMProject(project, getBaseUrl());
			Map<String, Object> params = getViewModelParams(model);
			Map<String, String> parameterValues = new TreeMap<String, String>();
			// The servlet parameter map holds both query-string parameters and the parsed form
			// body, so both kinds are carried into the template.
			for (final Iterator<String> iterator = httpRequest.getParameterMap().keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				String [] values = httpRequest.getParameterMap().get(key);
				String valuesAsString = createStringList(values);
				if (!valuesAsString.equals(""))
					parameterValues.put(key, valuesAsString);
			}
			// These entries are removed after collection, so they never reach the template even if
			// the form sends them.
			parameterValues.remove("atl_token");
			parameterValues.remove("isCreateIssue");
			parameterValues.remove("issuetype");
			params.put("parameterValues", parameterValues);
			String html = manager.renderIssueCreatorHTML(id, issueTypeId, "changerequests/", "creator.vm", params, httpRequest);
			return Response.ok(html).build();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedFormException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * Joins the non-null, non-empty values with commas and removes the trailing comma: {"a", "",
	 * "b", null} gives "a,b", and all-empty input gives "". Values are not escaped, so a single
	 * value "a,b" and the two values a and b produce the same string.
	 */
	private String createStringList(String[] array) {
		String result = "";
		for (String string : array) {
			if (string != null && !string.equals(""))
				result = result + string + ",";
		}
		if (result.length() > 0)
			result = result.substring(0, result.length() - 1);
		return result;
	}

	/**
	 * Plain bean holding a single context path string. The no-argument constructor sets the path
	 * to the literal "(default)".
	 */
	public static class Req {
		private String contextPath;
		public Req() {contextPath = "(default)";}
		public Req(String contextPath) {
			this.contextPath = contextPath;
		}
		public String getContextPath() {
			return contextPath;
		}
		public void setContextPath(String contextPath) {
			this.contextPath = contextPath;
		}
	}

	/**
	 * Renders the creator form for a GET, usually the Location produced by the JSON creator POST.
	 * dcterms:title becomes "summary" and dcterms:description becomes "description" in a
	 * prepopulation map. The map is added under PREPOPULATION_PARAMS only when at least one of
	 * them was given.
	 */
	@GET
	@AnonymousAllowed
	@Path("/issueTypes/{issueTypeId}/creator")
	@Produces(MediaType.TEXT_HTML)
	public Response getChangerequestCreator(@PathParam("issueTypeId") String issueTypeId,
			@QueryParam("dcterms:title") String title,
			@QueryParam("dcterms:description") String description) throws IOException, ServletException, VelocityException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getChangerequestCreator(" + issueTypeId +", " + title +", " + description + ")");
		try {
			JIRAManager manager = JIRAManager.getInstance(httpRequest);
			JIRAProject project = getProjectById();
			manager.checkPermissions(11, project.getInternalId(), true);
			VMProject model = new VMProject(project, getBaseUrl());
			Map<String, Object> params = getViewModelParams(model);
			Map<String, String> prepopulationParams = new HashMap<String,String>();
			if (title != null)
				prepopulationParams.put("summary", title);
			if (description != null)
				prepopulationParams.put("description", description);
			if (prepopulationParams.size() > 0)
				params.put(PREPOPULATION_PARAMS, prepopulationParams);
			String html = manager.renderIssueCreatorHTML(id, issueTypeId, "changerequests/", "creator.vm", params, httpRequest);
			return Response.ok(html).build();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedFormException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		}
	}

	/**
	 * Renders the change request selector dialog. Without search terms, no query runs and the list
	 * is empty. With terms, the query carries only project, base URL and terms, so paging falls
	 * back to QueryOptions' own defaults. Any other exception is printed and answered with a bare
	 * 500.
	 */
	@GET
	@AnonymousAllowed
	@Path("/selector")
	@Produces(MediaType.TEXT_HTML)
	public Response getChangerequestSelector(@QueryParam("oslc.searchTerms") final String terms) throws RioServiceException, IOException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getChangerequestSelector(" + terms + ")");
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		try {
			JIRAProject project = getProjectById();
			manager.checkPermissions(10, project.getInternalId(), false);
			QueryOptions options = new QueryOptions();
			options.setProjectId(id);
			options.setBaseUrl(getBaseUrl());
			options.setTerms(terms);
			List<JIRAIssue> found = terms == null ? new ArrayList<JIRAIssue>() : manager.runQuery(options).getIssues();
			VMProjectChangeRequests model = new VMProjectChangeRequests(project, found, getBaseUrl());
			Map<String, Object> params = getViewModelParams(model);
			// projectURI is the base URL followed by "projects/" and the key; with base "B/" and
			// key "P" it is "B/projects/P".
			params.put("projectURI", new StringBuilder().append(getBaseUrl()).append("projects").append("/").append(id).toString());
			String html = manager.renderVelocityTemplate("changerequests/", "selector.vm", params, httpRequest);
			return Response.ok(html, MediaType.TEXT_HTML).build();
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedFormException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		} catch (Exception e) {
			e.printStackTrace();
			return Response.serverError().build();
		}
	}

	/**
	 * Answers any POST to /creator with 200 and no body. The request headers are read, but no
	 * value from them is used in the response.
	 */
	@POST
	@AnonymousAllowed
	@Path("/creator")
	public Response postToChangerequestCreator(@Context HttpHeaders headers) throws RioServiceException, IOException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("postToChangerequestCreator()");
		try {
			MultivaluedMap<String, String> headerMap = headers.getRequestHeaders();
			Set<Map.Entry<String, List<String>>> headerEntries = headerMap.entrySet();
			for (Map.Entry<String, List<String>> entry : headerEntries) {
				List<String> headerValues = entry.getValue();
				for (String val : headerValues) { }
			}

			return Response.ok().build();
		} catch (Exception e) {
			e.printStackTrace();
			return Response.serverError().build();
		}
	}

	/**
	 * Creates a change request from an HTML form posted to /factory and answers in JSON. The XSRF
	 * token is checked first; on failure it returns 403 with an OSLC_ERROR header and a body
	 * {"oslc:message": message}. On success the body is {"oslc:results":[{"rdf:resource": uri,
	 * "oslc:label": "KEY: summary"}]}.
	 */
	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes("application/x-www-form-urlencoded")
	@AnonymousAllowed
	@Path("/factory")
	public Response createCRFromHTMLForm(
			@FormParam("summary") String summary
	) throws Exception {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("createCRFromHTMLForm()");
		try {
			// This check has to run before manager.create, so no issue is ever created from a form
			// post with an unverified atl_token.
			if (!JIRAManager.isVerifiedXSRFToken(this.httpRequest, this.httpRequest.getParameter("atl_token"))) {
				Response.ResponseBuilder response = Response.status(HttpServletResponse.SC_FORBIDDEN);
				String message = Messages.getCatalogString("ProjectService_XSRFDetectedUseToken");
				response.header("OSLC_ERROR", message);
				Map<String, String> map = new HashMap<String,String>();
				map.put("oslc:message", message);
				response.entity(JsonUtil.getGson().toJson(map));
				if (LOGGER.isDebugEnabled()) LOGGER.debug("OSLC_ERROR: " + message);
				return response.build();
			}
			JIRAManager manager = JIRAManager.getInstance(this.httpRequest);
			Map<String, String[]> parameters = this.httpRequest.getParameterMap();
			JIRAProject project = getProjectById();
			// The whole parameter map, not only summary, is handed to create; summary is read
			// separately just for the result label.
			JIRAIssue cr = manager.create(project, parameters);
			String resourceURI = new StringBuilder().append(getBaseUrl()).append("changerequests").append('/').append(cr.getIdentifier()).toString();
			JsonObject result = new JsonObject();
			JsonArray resources = new JsonArray();
			result.add("oslc:results", resources);
			JsonObject issue = new JsonObject();
			issue.addProperty("rdf:resource", resourceURI);
			// The label uses the submitted summary, not a stored title; a missing summary field
			// gives the text "KEY-7: null" through string concatenation.
			issue.addProperty("oslc:label", cr.getIdentifier() + ": " + summary);
			resources.add(issue);
			Gson gson = JsonUtil.getGson(new NsPrefixMapper());
			return Response.ok(gson.toJson(result)).build();
		} catch (final IssueCreateException e) {
			return handleRioServiceExceptionJSON(new RioServiceException(HttpServletResponse.SC_BAD_REQUEST, e.getMessage()));
		} catch (final RioServiceException e) {
			return handleRioServiceExceptionJSON(e);
		} catch (UnauthorizedException e) {
			return super.handleException(UnauthorizedException.class, e.getLocalizedMessage());
		} catch (ForbiddenException e) {
			return super.handleException(ForbiddenException.class, e.getLocalizedMessage());
		} catch (Exception e) {
			// Other exceptions are rethrown unchanged; the method declares Exception, so they
			// reach the JAX-RS runtime.
			throw e;
		}
	}

	private String getCreateCRResultHTML(String title, String resourceURI) throws RioServiceException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getCreateCRResultHTML()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("title: " + title);
		if (LOGGER.isDebugEnabled()) LOGGER.debug("resourceURI: " + resourceURI);
		String escTitle = "";
		escTitle = StringUtils.replaceEach(title, new String[]{"'", "&", "\"", "<", ">"}, new String[]{"&#34;","&amp;","&quot;","&lt;","&gt;"});
		StringBuffer result = new StringBuffer("<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\" \"http://www.w3.org/TR/html4/loose.dtd\"><html debug=\"true\"><head>\n")
		.append("<script type=\"text/javascript\" src=\"").append(getBaseUrl()).append("scripts/consts.js\"></script>")
		.append("<script type=\"text/javascript\" src=\"").append(getBaseUrl()).append("scripts/funcs.js\"></script>")
		.append("<script type=\"text/javascript\">\n")
		.append("created('").append(escTitle).append("', '").append(resourceURI).append("');")
		.append("</script></head><body>")
		.append(Messages.getString("ProjectService.CreateNewCR") + " - <strong>").append(title).append("</strong> [").append(resourceURI).append("]")
		.append("<br/>" + Messages.getString("ProjectService.YouCanNowCloseTheWindow"))
		.append("</body></html>");
		return result.toString();
	}

	/**
	 * Builds the HTML change request list. It loads the project, runs a query with only the
	 * project id and base URL set, and renders changerequests/index.vm with a
	 * VMProjectChangeRequests model.
	 */
	private String getCRListHTML() throws RioServiceException, GenericEntityException, VelocityException, URISyntaxException, UnauthorizedException, ForbiddenException, OslcWhereHelper.OslcWhereParseException, RecognitionException, ParseException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getCRListHTML()");
		JIRAProject project = getProjectById();
		QueryOptions options = new QueryOptions();
		options.setProjectId(id);
		options.setBaseUrl(getBaseUrl());
		QueryResponse response = JIRAManager.getInstance(httpRequest).runQuery(options);
		VMProjectChangeRequests model = new VMProjectChangeRequests(project, response.getIssues(), getBaseUrl());
		Map<String, Object> params = getViewModelParams(model);
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		return manager.renderVelocityTemplate("changerequests/", "index.vm", params, httpRequest);
	}

	/**
	 * Builds the project's OSLC service provider. about is the project URI plus "/services", with
	 * a consumer registry at "/projectAssociations" and one prefix definition per known namespace.
	 * It also holds one CM service containing a home page, one creation dialog per issue type, a
	 * selection dialog, a creation factory and a query capability. Every endpoint URI is the
	 * project's about URI plus a suffix served by this class.
	 */
	public ServiceProvider getServiceProvider(JIRAProject project, String baseURL) throws RioServiceException, URISyntaxException, RioServerException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getServiceProvider()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("project: " + project.getTitle());
		if (LOGGER.isDebugEnabled()) LOGGER.debug("baseURL: " + baseURL);
		JIRAManager manager = JIRAManager.getInstance(httpRequest);
		ServiceProvider ret = new ServiceProvider();
		String about = new StringBuilder().append(project.getAbout()).append('/').append("services").toString();
		ret.setAbout(about);
		ret.setTitle(project.getTitle());
		ret.setDescription("OSLC CM Services for the JIRA project " + project.getTitle());
		ret.setPublisher(new Resource<>(CatalogService.getPublisher(baseURL)));
		ret.getDetails().add(new Resource(baseURL));
		//Add consumerRegistry
		String consumerRegistry = new StringBuilder().append(project.getAbout())
						.append('/')
						.append("projectAssociations")
						.toString();
		ret.setconsumerRegistry(new Resource<Object>(consumerRegistry));
		// Each map key is used as the prefix base (the namespace) and each value as the prefix.
		Map<String, String> predefinedMappings = NsPrefixMapper.getAllNamespaces();
		Set<Map.Entry<String, String>> entries = predefinedMappings.entrySet();

		for (Iterator<Map.Entry<String, String>> iterator = entries.iterator(); iterator.hasNext();) {
			Map.Entry<String, String> prefixMapping = iterator.next();
			PrefixDefinition prefixDef = new PrefixDefinition();
			prefixDef.setPrefixBase(new Resource<Object>(prefixMapping.getKey()));
			prefixDef.setPrefix(prefixMapping.getValue());
			ret.getPrefixDefinitions().add(new Resource(prefixDef));
		}
		Service service = new Service();
		service.setDomain(new Resource<Object>("http://open-services.net/ns/cm#"));
		Home home = new Home();
		home.setTitle("Project Home: " + project.getTitle());
		home.setWebHome(new Resource<Object>(project.getURL()));
		service.setHome(new Resource<Home>(home));
		List<JIRAIssueType> issueTypes = manager.getAllIssueTypes(baseURL);
		// Ensures that one default creation dialog is advertised when the project has no default
		// issue type. If the default type is "Bug", buildCreationDialog marks each dialog titled
		// "bug" ignoring case, and this loop adds nothing. If there is no default type, the first
		// issue type in the list gets the default usage and later ones do not. If a default type
		// exists but no title matches, no creation dialog gets it.
		boolean defaultSelected = false;
		IssueType defaultIssue = manager.getDefaultIssueType(project.getIdentifier());
		if (defaultIssue != null)
			defaultSelected = true;
		for (Iterator<JIRAIssueType> iterator = issueTypes.iterator(); iterator.hasNext();)
		{
			JIRAIssueType jiraIssueType = iterator.next();
			Dialog cDialog = buildCreationDialog(project, jiraIssueType, defaultIssue);
			service.getCreationDialogs().add(new Resource(cDialog));
			if (!defaultSelected) {
				cDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/core#default"));
				defaultSelected = true;
			}
		}
		// The selector dialog points at the project's /selector endpoint and lists the default
		// usage plus the four CM usages. Its 650x415 hint matches the selector size passed in
		// getProjectHTML.
		Dialog sDialog = new Dialog();
		sDialog.setDialog(new Resource<Object>(new StringBuilder().append(project.getAbout()).append('/').append("selector").toString()));
		sDialog.setResourceType(new Resource<Object>("http://open-services.net/ns/cm#ChangeRequest"));
		sDialog.setLabel("Issue");
		sDialog.setTitle("CM Resource Selector");
		sDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/core#default"));
		sDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#defect"));
		sDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#planItem"));
		sDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#task"));
		sDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#requirementsChangeRequest"));
		sDialog.setHintHeight("415px");
		sDialog.setHintWidth("650px");
		service.getSelectionDialogs().add(new Resource(sDialog));
		// The factory URI is the project's /factory path, which the three POST handlers serve for
		// JSON, RDF/XML and form bodies.
		CreationFactory factory = new CreationFactory();
		factory.setCreation(new Resource<Object>(new StringBuilder().append(project.getAbout()).append('/').append("factory").toString()));
		factory.setLabel("CM Factory");
		factory.setTitle("CM Change Request Factory");
		factory.setResourceType(new Resource<Object>("http://open-services.net/ns/cm#ChangeRequest"));
		factory.setUsage(new Resource<Object>("http://open-services.net/ns/core#default"));
		service.getCreationFactories().add(new Resource(factory));
		// The query base is the project's /changerequests path, which the Atom, JSON, XML, RDF and
		// HTML GET handlers serve.
		QueryCapability query = new QueryCapability();
		query.setLabel("CM Query");
		query.setQueryBase(new Resource<Object>(new StringBuilder().append(project.getAbout()).append('/').append("changerequests").toString()));
		query.setResourceType(new Resource<Object>("http://open-services.net/ns/cm#ChangeRequest"));
		query.setTitle("CM Change Request Query");
		query.setUsage(new Resource<Object>("http://open-services.net/ns/core#default"));
		service.getQueryCapabilities().add(new Resource(query));
		ret.getServices().add(new Resource(service));
		return ret;
	}

	/**
	 * Builds one creation dialog pointing at about/issueTypes/{id}/creator. Usages come from
	 * case-sensitive substring tests on the title, and only the first matching branch applies.
	 * "Task" gives requirementsChangeRequest and task, "Plan Item" or "Feature" gives planItem,
	 * and "Bug" or "Defect" gives defect. "Bug Task" therefore gets only the Task usages, and
	 * "Story" gets none. The core default is added when the default type's name equals the title
	 * ignoring case.
	 */
	private static Dialog buildCreationDialog(JIRAProject project, JIRAIssueType jiraIssueType, IssueType defaultIssueType) {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("buildCreationDialog()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("project: " + project.getTitle());
		if (LOGGER.isDebugEnabled()) LOGGER.debug("jiraIssueType: " + jiraIssueType.getTitle());
		String creatorURL = new StringBuilder().append(project.getAbout())
				.append('/').append("issueTypes")
				.append('/').append(jiraIssueType.getIdentifier()).append('/').append("creator").toString();
		Dialog cDialog = new Dialog();
		String title = jiraIssueType.getTitle();
		cDialog.setDialog(new Resource<Object>(creatorURL));
		if (title.contains("Task")){
			cDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#requirementsChangeRequest"));
			cDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#task"));
		} else if (title.contains("Plan Item") || title.contains("Feature")){
			cDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#planItem"));
		} else if (title.contains("Bug") || title.contains("Defect")){
			cDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/cm#defect"));
		}
		if (defaultIssueType != null && defaultIssueType.getName().equalsIgnoreCase(title))
			cDialog.getUsages().add(new ResourceRef("http://open-services.net/ns/core#default"));
		cDialog.setResourceType(new Resource<Object>("http://open-services.net/ns/cm#ChangeRequest"));
		cDialog.setLabel(title);
		cDialog.setTitle(title+" Creator");
		cDialog.setHintHeight("415px");
		cDialog.setHintWidth("800px");
		return(cDialog);
	}

	/**
	 * Loads the project with props but runs no permission check. Callers that need one call
	 * checkPermissions themselves, as the preview, creator and selector endpoints do.
	 */
	private JIRAProject getProjectById() throws RioServiceException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectById(" + id + ")");
		return(JIRAManager.getInstance(httpRequest).getProject(id, getBaseUrl(), props));
	}

	/**
	 * Resolves the key to the numeric project id and runs the permission check with code 10 and
	 * false before the container is loaded, so a denied caller never triggers the container
	 * lookup.
	 */
	private ResourceContainer getResourceContainerByIdForUser() throws RioServerException, URISyntaxException, RioServiceException, UnauthorizedException, ForbiddenException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getResourceContainerById(" + id + ")");
		long projectId = JIRAManager.getInstance(httpRequest).getProjectIdByKey(id);
		JIRAManager.getInstance(httpRequest).checkPermissions(10, projectId, false);
		return(JIRAManager.getInstance(httpRequest).getResourceContainer(id, getBaseUrl(), props));
	}

	/**
	 * Runs the same key resolution and permission check as getResourceContainerByIdForUser, then
	 * loads the project with the two-argument getProject, without props.
	 */
	private JIRAProject getProjectByIdForUser() throws UnauthorizedException, ForbiddenException, RioServiceException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectByIdForUser()");
		long projectId = JIRAManager.getInstance(httpRequest).getProjectIdByKey(id);
		JIRAManager.getInstance(httpRequest).checkPermissions(10, projectId, false);
		return(JIRAManager.getInstance(httpRequest).getProject(id, getBaseUrl()));
	}

	/**
	 * Builds the compact preview description. A large preview at about/largePreview.html sized
	 * 500x500 and a small preview at about/smallPreview.html sized 500x200 are set inline. The
	 * project title is used for both title and shortTitle.
	 */
	private Compact getProjectCompact(JIRAProject project) throws RioServiceException {
		if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectCompact()");
		if (LOGGER.isDebugEnabled()) LOGGER.debug("project: " + project.getTitle());
		Compact compact = new Compact();
		compact.setAbout(project.getAbout());
		String iconURL = getBaseUrl() + "oslc.png";
		Resource<Object> icon = new Resource<Object>();
		icon.setResource(iconURL);
		Preview largePreview = new Preview();
		String docURL = project.getAbout() + "/largePreview.html";
		Resource<Object> docResource = new Resource<Object>(docURL);
		largePreview.setDocument(docResource);
		largePreview.setHintHeight("500px");
		largePreview.setHintWidth("500px");
		Resource<Preview> largePreviewResource = new Resource<Preview>();
		largePreviewResource.setInline(largePreview);
		compact.setLargePreview(largePreviewResource);
		Preview smallPreview = new Preview();
		docURL = project.getAbout() + "/smallPreview.html";
		docResource = new Resource<Object>(docURL);
		smallPreview.setDocument(docResource);
		smallPreview.setHintHeight("200px");
		smallPreview.setHintWidth("500px");
		Resource<Preview> smallPreviewResource = new Resource<Preview>();
		smallPreviewResource.setInline(smallPreview);
		compact.setSmallPreview(smallPreviewResource);
		compact.setShortTitle(project.getTitle());
		compact.setTitle(project.getTitle());
		return compact;
	}
}
