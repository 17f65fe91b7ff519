/*
 * Exposes the collection of JIRA issue types at /issueTypes. Its three GET methods build the same
 * Description through getQueryResult, then render it as XML, RDF/XML or JSON. getQueryResult
 * fetches every issue type from JIRAManager and lists each one's URI as a member. A path segment
 * after /issueTypes is routed through getIssueTypeResource to a new IssueTypeService. That service
 * carries this request's context, the requested id and a PropertyRequest built from the OSLC query
 * parameters.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.data.Description;
import org.eclipse.lyo.data.Member;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

/**
 * RIO service for working with collections of issue types
 */

@PerRequest
@Path("/issueTypes")
@AnonymousAllowed
public class IssueTypesService extends ServiceBase
{
    protected Logger LOGGER = Logger.getLogger(IssueTypesService.class);

    /**
     * Fixed prefix and property list that replace the caller's oslc.prefix and oslc.properties
     * when trs is "true", limiting the response to identifier, description and title.
     */
    public static final String TRS_PREFIXES = "dcterms=<http://purl.org/dc/terms/>";
    public static final String TRS_PROPERTIES = "dcterms:identifier,dcterms:description,dcterms:title";

    /**
     * Get the query capability description in XML format.
     * @return the XML body of the query capability.
     */
    @GET
    @AnonymousAllowed
    @Produces( { "application/xml", "text/xml" })
    public Response getQueryCapabilityXML() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getQueryCapabilityXML()");

        Description description = getQueryResult();

        // handleGETXML takes a Resource wrapper, so the Description is wrapped first; the JSON
        // variant passes it unwrapped.
        org.eclipse.lyo.data.Resource<Description> resource = new org.eclipse.lyo.data.Resource<Description>(description);
        return handleGETXML("application/xml;charset=UTF-8", resource);
    }

    /**
     * Get the query capability description in RDF/XML format.
     * @return the RDF/XML body of the query capability.
     */
    @GET
    @AnonymousAllowed
    @Produces("application/rdf+xml")
    public Response getQueryCapabilityRDF() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getQueryCapabilityRDF()");

        Description description = getQueryResult();

        org.eclipse.lyo.data.Resource<Description> resource = new org.eclipse.lyo.data.Resource<Description>(description);
        return handleGETXML("application/rdf+xml;charset=UTF-8", resource);
    }

    /**
     * Get the query capability description in JSON format.
     * 
     * @return the JSON body of the query capability.
     */
    @GET
    @AnonymousAllowed
    @Produces( { "application/json", "text/json"})
    public Response getQueryCapabilityJSON() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getQueryCapabilityRDF()");

        Description description = getQueryResult();

        return handleGETJSON(description);
    }

    /**
     * Has no HTTP method annotation, so JAX-RS treats it as a sub-resource locator and dispatches
     * the rest of the request to the returned IssueTypeService.
     */
    @Path("{issueType}")
    @AnonymousAllowed
    public IssueTypeService getIssueTypeResource(
        @PathParam("issueType") String id,
        @QueryParam("oslc.properties") String properties,
        @QueryParam("oslc.prefix") String prefix,
        @QueryParam("trs") String trs
    ) throws RioServiceException, ParseException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getIssueTypeResource(" + id + ")");

        // Only the exact lowercase string "true" triggers the override. For example,
        // ?trs=true&oslc.properties=x replaces x with TRS_PROPERTIES, while trs=TRUE or a missing
        // trs keeps whatever the caller sent.
        if ("true".equals(trs))
        {
            prefix = TRS_PREFIXES;
            properties = TRS_PROPERTIES;
        }

        PropertyRequest props = new PropertyRequest(properties, prefix);

		// Hands over this instance's injected context so that the child's getIssueType can resolve
		// JIRAManager from httpRequest.
		return new IssueTypeService(this.httpRequest, this.httpResponse, this.uriInfo, this.request, id, props);
    }

    /**
     * Public helper returning the raw list; getQueryResult calls it with getBaseUrl() as baseURL.
     */
    public List<JIRAIssueType> getAllIssueTypes(String baseURL) throws RioServiceException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("getAllIssueTypes()");
            LOGGER.debug("BaseURL: " + baseURL);
        }
        return JIRAManager.getInstance(httpRequest).getAllIssueTypes(baseURL);
    }

    private Description getQueryResult() throws RioServiceException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getQueryResult()");

        Description description = new Description();
        // The collection's about URI is the full request URI, including any query string.
        description.setAbout(uriInfo.getRequestUri().toString());
        List<JIRAIssueType> types = getAllIssueTypes(getBaseUrl());
        // Each issue type contributes one member holding its about URI; an empty list yields a
        // Description with no members.
        for (JIRAIssueType project : types)
        {
            Member member = new Member();
            member.setResource(project.getAbout());
            description.getMembers().add(member);
        }

        return description;
    }
}
