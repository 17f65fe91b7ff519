/*
 * Lists the components of one JIRA project at /projects/{projectId}/components in XML, RDF or
 * JSON. Each handler passes the path's projectId straight to getQueryResult. That method fetches
 * the project's components through JIRAManager and turns each into a Member (about URI and title)
 * of a Description named after the request URI. XML and RDF wrap that Description in a Resource
 * before handing it to handleGETXML, while JSON hands over the bare Description.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAComponent;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.data.Description;
import org.eclipse.lyo.data.Member;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

@PerRequest
@Path("/projects/{projectId}/components")
@AnonymousAllowed
public class ProjectComponentService extends ServiceBase {
	private static Logger LOGGER = Logger.getLogger(ProjectComponentService.class);

	@GET
	@AnonymousAllowed
	@Produces({ MediaType.APPLICATION_XML, MediaType.TEXT_XML })
	public Response getQueryCapabilityXML(@PathParam("projectId") String projectId)
			throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityXML(" + projectId + ")");
		}

		Description description = getQueryResult(projectId);
		Resource<Description> resource = new Resource<Description>(description);

		// Declares UTF-8 in the content type, whereas the RDF handler below passes its type
		// without a charset parameter.
		return handleGETXML(MediaType.APPLICATION_XML + ";charset=UTF-8", resource);
	}

	private Description getQueryResult(String projectId) throws RioServiceException,
			RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryResult()");
			LOGGER.debug("projectId: " + projectId);
		}

		Description description = new Description();
		// The full request URI, query string included, becomes the about of the returned list.
		description.setAbout(uriInfo.getRequestUri().toString());

		// The projectId path segment is passed on as the project key, and JIRAManager decides how
		// it is matched.
		List<JIRAComponent> comps = getProjectComponents(projectId, getBaseUrl());

		// One Member per component, in the order of the returned list. An empty list yields a
		// Description with no members.
		for (Iterator<JIRAComponent> iterator = comps.iterator(); iterator.hasNext();) {
			JIRAComponent version = iterator.next();
			Member member = new Member();
			member.setResource(version.getAbout());
			member.setTitle(version.getTitle());
			description.getMembers().add(member);
		}

		return description;
	}

	@GET
	@AnonymousAllowed
	@Produces("application/rdf+xml")
	public Response getQueryCapabilityRDF(@PathParam("projectId") String projectId)
			throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityRDF(" + projectId + ")");
		}
		Description description = getQueryResult(projectId);
		Resource<Description> resource = new Resource<Description>(description);

		return handleGETXML("application/rdf+xml", resource);
	}

	@GET
	@AnonymousAllowed
	@Produces(MediaType.APPLICATION_JSON)
	public Response getQueryCapabilityJSON(@PathParam("projectId") String projectId)
			throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityJSON(" + projectId + ")");
		}
		Description description = getQueryResult(projectId);
		// No Resource wrapper is built here, so the Description itself is serialized to JSON.
		return handleGETJSON(description);
	}

	/**
	 * Thin delegate: a JIRAManager bound to the current httpRequest returns every component of the
	 * given project under the given base URL.
	 */
	public List<JIRAComponent> getProjectComponents(String projectKey, String baseURL)
			throws RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getProjectComponents()");
			LOGGER.debug("projectKey: " + projectKey);
			LOGGER.debug("baseURL: " + baseURL);
		}
		return JIRAManager.getInstance(httpRequest).getAllProjectComponents(projectKey, baseURL);
	}

}
