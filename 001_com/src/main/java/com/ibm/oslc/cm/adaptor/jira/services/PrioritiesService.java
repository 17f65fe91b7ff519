/*
 * Serves JIRA priorities under /priorities. The collection GETs (XML, RDF, JSON) all go through
 * getQueryResult, which asks JIRAManager for every priority and turns each into a Member holding
 * its about URI and title, inside a Description named after the request URI. The per-id GETs (XML,
 * RDF) build a PropertyRequest from the oslc.properties and oslc.prefix query parameters and fetch
 * one priority through getPriorityById. They throw NotFoundException when no priority comes back.
 * JIRAManager is obtained from the current httpRequest on every call, and no fetched data is kept
 * on the instance.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAPriority;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.sun.jersey.api.NotFoundException;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.data.Description;
import org.eclipse.lyo.data.Member;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

@PerRequest
@Path("/priorities")
@AnonymousAllowed
public class PrioritiesService extends ServiceBase {

	/**
	 * Unlike the other services this logger is an instance field, so it is looked up again for
	 * every request-scoped instance.
	 */
	protected Logger LOGGER = Logger.getLogger(PrioritiesService.class);

	/**
	 * Prefix declaration used in place of oslc.prefix when trs=true; it binds dcterms to the
	 * Dublin Core terms namespace that TRS_PROPERTIES refers to.
	 */
	public static final String TRS_PREFIXES = "dcterms=<http://purl.org/dc/terms/>";
	/**
	 * Comma-separated property selection used in place of oslc.properties when trs=true, limiting
	 * the output to identifier, description and title.
	 */
	public static final String TRS_PROPERTIES = "dcterms:identifier,dcterms:description,dcterms:title";

	@GET
	@AnonymousAllowed
	@Produces({ MediaType.APPLICATION_XML, MediaType.TEXT_XML })
	public Response getQueryCapabilityXML() throws JAXBException, IOException, RioServiceException, RioServerException,
			URISyntaxException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityXML()");
		}
		// Both XML media types share this handler, and the UTF-8 charset is appended to the
		// declared type here.
		Resource<Description> resource = getQueryResult();
		return handleGETXML(MediaType.APPLICATION_XML + ";charset=UTF-8", resource);
	}

	@GET
	@AnonymousAllowed
	@Produces("application/rdf+xml")
	public Response getQueryCapabilityRDF() throws JAXBException, IOException, RioServiceException, RioServerException,
			URISyntaxException {

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityRDF()");
		}
		Resource<Description> resource = getQueryResult();
		return handleGETXML("application/rdf+xml;charset=UTF-8", resource);
	}

	@GET
	@AnonymousAllowed
	@Produces(MediaType.APPLICATION_JSON)
	public Response getQueryCapabilityJSON() throws RioServiceException, JAXBException, IOException, URISyntaxException,
			RioServerException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityJSON()");
		}
		Resource<Description> resource = getQueryResult();

		// JSON receives only the inline Description, not the Resource wrapper that the XML and RDF
		// handlers pass on.
		return handleGETJSON(resource.getInline());
	}

	@GET
	@Path("{priorityId}")
	@Produces(MediaType.APPLICATION_XML)
	@AnonymousAllowed
	public Response getPriorityXML(@PathParam("priorityId") String id,
			@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix,
			@QueryParam("trs") String trs) throws RioServiceException, URISyntaxException,
			RioServerException, JAXBException, IOException, ParseException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getPriorityXML(" + id + ")");
		}

		// Putting the literal first keeps a missing trs parameter (null) from matching. Only the
		// exact lowercase "true" switches on the fixed property set, and it replaces whatever the
		// client sent for oslc.properties and oslc.prefix.
		if ("true".equals(trs)) {
			prefix = TRS_PREFIXES;
			properties = TRS_PROPERTIES;
		}

		PropertyRequest props = new PropertyRequest(properties, prefix);
		JIRAPriority priority = getPriorityById(id, getBaseUrl(), props);
		// A null result becomes NotFoundException, which Jersey maps to a 404 carrying the
		// localized message with the requested id filled in.
		if (priority == null) {
			throw new NotFoundException(
					MessageFormat.format(Messages.getCatalogString("PrioritiesService_PriorityIdNotFound"), id));
		}

		Resource<JIRAPriority> resource = new Resource<JIRAPriority>(priority);
		return handleGETXML(MediaType.APPLICATION_XML + ";charset=UTF-8", resource);
	}

	@GET
	@Path("{priorityId}")
	@Produces("application/rdf+xml")
	@AnonymousAllowed
	public Response getPriorityRDF(@PathParam("priorityId") String id,
			@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix,
			@QueryParam("trs") String trs) throws RioServiceException, URISyntaxException,
			RioServerException, JAXBException, IOException, ParseException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getPriorityRDF(" + id + ")");
		}

		// Same override as in getPriorityXML, so the two handlers must be kept in step if the TRS
		// set changes.
		if ("true".equals(trs)) {
			prefix = TRS_PREFIXES;
			properties = TRS_PROPERTIES;
		}

		PropertyRequest props = new PropertyRequest(properties, prefix);
		JIRAPriority priority = getPriorityById(id, getBaseUrl(), props);

		if (priority == null) {
			throw new NotFoundException(
					MessageFormat.format(Messages.getCatalogString("PrioritiesService_PriorityIdNotFound"), id));
		}

		Resource<JIRAPriority> resource = new Resource<JIRAPriority>(priority);
		return handleGETXML("application/rdf+xml;charset=UTF-8", resource);
	}

	/**
	 * Thin delegate: a JIRAManager bound to the current request returns its full priority
	 * collection for the base URL, unchanged and unfiltered.
	 */
	public Collection<JIRAPriority> getAllThePriorities(String baseURL)
			throws RioServiceException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getAllThePriorities()");
			LOGGER.debug("baseURL: " + baseURL);
		}
		return JIRAManager.getInstance(httpRequest).getAllPriorities(baseURL);

	}

	/**
	 * Both per-id handlers treat a null return from here as "not found".
	 */
	public JIRAPriority getPriorityById(String id, String baseURL, PropertyRequest props) throws URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getPriorityById()");
			LOGGER.debug("id: " + id);
			LOGGER.debug("baseURL: " + baseURL);
		}
		return JIRAManager.getInstance(httpRequest).getPriority(id, baseURL, props);
	}

	private Resource<Description> getQueryResult() throws RioServiceException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryResult()");
		}
		Description description = new Description();
		// getRequestUri includes any query string, so the about URI echoes exactly what the client
		// asked for.
		description.setAbout(uriInfo.getRequestUri().toString());

		Collection<JIRAPriority> projects = getAllThePriorities(getBaseUrl());
		// Each priority becomes one Member carrying only its about URI and title. With no
		// priorities, the Description is returned with an empty member list.
		for (Iterator<JIRAPriority> iterator = projects.iterator(); iterator.hasNext();) {
			JIRAPriority project = iterator.next();
			Member member = new Member();
			member.setResource(project.getAbout());
			member.setTitle(project.getTitle());
			description.getMembers().add(member);
		}

		return new Resource<Description>(description);
	}

}
