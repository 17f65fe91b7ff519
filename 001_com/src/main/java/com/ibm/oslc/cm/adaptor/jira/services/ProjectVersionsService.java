/*
 * Lists the versions of one JIRA project at /projects/{projectId}/versions in XML, RDF or JSON.
 * Unlike the components service, the project id reaches getQueryResult through the projectId
 * field, so each handler must store it there first. getQueryResult then reads it, fetches the
 * versions via JIRAManager, and makes one Member per version in a Description named after the
 * request URI. @PerRequest gives each request its own instance, so the field is not shared between
 * requests.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAVersion;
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
@Path("/projects/{projectId}/versions")
@AnonymousAllowed
public class ProjectVersionsService extends ServiceBase {
	private static Logger LOGGER = Logger.getLogger(ProjectVersionsService.class);

	@GET
	@AnonymousAllowed
	@Produces({ MediaType.APPLICATION_XML, MediaType.TEXT_XML })
	public Response getQueryCapabilityXML(@PathParam("projectId") String projectId)
			throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityXML(" + projectId + ")");
		}

		// Must come before getQueryResult, which reads the field instead of taking a parameter.
		// Skipping it would query with a null project id on a fresh instance.
		this.projectId = projectId;
		Description description = getQueryResult();
		Resource<Description> resource = new Resource<Description>(description);

		return handleGETXML(MediaType.APPLICATION_XML + ";charset=UTF-8", resource);
	}

	@GET
	@AnonymousAllowed
	@Produces("application/rdf+xml")
	public Response getQueryCapabilityRDF(@PathParam("projectId") String projectId)
			throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryCapabilityRDF(" + projectId + ")");
		}
		// Same ordering rule as in the XML handler: set the field, then build the result.
		this.projectId = projectId;
		Description description = getQueryResult();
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
		this.projectId = projectId;
		Description description = getQueryResult();
		// JSON receives the bare Description, while the XML and RDF handlers wrap it in a
		// Resource.
		return handleGETJSON(description);
	}

	/**
	 * Thin delegate to a JIRAManager bound to the current request. getQueryResult calls it with
	 * the stored projectId as the project key.
	 */
	public List<JIRAVersion> getProjectVersions(String projectKey, String baseURL)
			throws RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getProjectVersions()");
			LOGGER.debug("projectKey: " + projectKey);
			LOGGER.debug("baseURL: " + baseURL);
		}
		return JIRAManager.getInstance(httpRequest).getAllProjectVersions(projectKey, baseURL);
	}

	/**
	 * Per-request state written by each GET handler. It stays null until one of them runs, because
	 * every request gets a new instance.
	 */
	private String projectId;

	private Description getQueryResult() throws RioServiceException, RioServerException, URISyntaxException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getQueryResult()");
		}
		Description description = new Description();
		description.setAbout(uriInfo.getRequestUri().toString());

		// Relies on the calling handler having already set projectId.
		List<JIRAVersion> versions = getProjectVersions(projectId, getBaseUrl());

		// One Member per version, in the order of the returned list. An empty list yields a
		// Description with no members.
		for (Iterator<JIRAVersion> iterator = versions.iterator(); iterator.hasNext();) {
			JIRAVersion version = iterator.next();
			Member member = new Member();
			member.setResource(version.getAbout());
			member.setTitle(version.getTitle());
			description.getMembers().add(member);
		}

		return description;
	}

}
