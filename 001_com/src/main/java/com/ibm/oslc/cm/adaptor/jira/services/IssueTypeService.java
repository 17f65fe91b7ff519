/*
 * Serves one JIRA issue type as a sub-resource in XML, RDF/XML or JSON. Each GET method calls
 * getIssueType, which asks the JIRAManager resolved from httpRequest for the type matching id,
 * using the base URL and the property request props. The constructors differ in what state they
 * set. The first copies the whole request context, the second sets only uriInfo and id, and the
 * third sets only uriInfo plus an id taken from a Resource wrapper. So only the first constructor
 * sets the httpRequest and props that getIssueType reads.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.JIRAUtility;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

@AnonymousAllowed
public class IssueTypeService extends ServiceBase
{
    protected Logger LOGGER = Logger.getLogger(IssueTypesService.class);

    private String id;
    /**
     * Property selection passed to getIssueTypeById; only the first constructor sets it.
     */
    private PropertyRequest props;

    /**
     * Used by IssueTypesService.getIssueTypeResource, which passes its own request context so that
     * the GET methods here can reach httpRequest.
     */
    public IssueTypeService(
    		@Context final HttpServletRequest httpRequest,
    		@Context final HttpServletResponse httpResponse, 
    		final @Context UriInfo uriInfo, 
    		final @Context Request request, 
        String id, 
        PropertyRequest props) 
    {
		this.uriInfo = uriInfo;
        this.request = request;
        this.httpRequest = httpRequest;
        this.httpResponse = httpResponse;
        this.id = id;
        this.props = props;
    }

    public IssueTypeService(
    		final @Context UriInfo uriInfo,
            String id) 
    {
        this.uriInfo = uriInfo;
        this.id = id;
    }

    public IssueTypeService(Resource<JIRAIssueType> issueTypeResource, final @Context UriInfo uriInfo)
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("IssueTypeResource(" + issueTypeResource + ")");
        this.uriInfo = uriInfo;

        // An inline identifier takes precedence over the resource reference; if neither is
        // present, id is not assigned here.
        if (issueTypeResource.getInline() != null && issueTypeResource.getInline().getIdentifier() != null)
        {
            id = issueTypeResource.getInline().getIdentifier();
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("inline id = " + id);
        }
        else if (issueTypeResource.getResource() != null)
        {
            id = JIRAUtility.parseId(issueTypeResource.getResource());
            if (LOGGER.isDebugEnabled())
                LOGGER.debug("resource id = " + id);
        }
    }

    @GET
    @AnonymousAllowed
    @Produces( { "application/xml", "text/xml"})
    public Response getIssueTypeXML() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getIssueTypeXML(" + id + ")");

        JIRAIssueType issueType = getIssueType();

        // handleGETXML takes a Resource wrapper, so the issue type is wrapped before it is handed
        // over.
        org.eclipse.lyo.data.Resource<JIRAIssueType> resource = new org.eclipse.lyo.data.Resource<JIRAIssueType>(issueType);
        return handleGETXML("application/xml;charset=UTF-8", resource);
    }

    @GET
    @AnonymousAllowed
    @Produces("application/rdf+xml")
    public Response getIssueTypeRDF() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getIssueTypeRDF(" + id + ")");

        JIRAIssueType issueType = getIssueType();

        org.eclipse.lyo.data.Resource<JIRAIssueType> resource = new org.eclipse.lyo.data.Resource<JIRAIssueType>(issueType);
        return handleGETXML("application/rdf+xml;charset=UTF-8", resource);
    }

    @GET
    @AnonymousAllowed
    @Produces( { "application/json", "text/json"})
    public Response getQueryCapabilityJSON() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getQueryCapabilityJSON()");

        JIRAIssueType issueType = getIssueType();

        // Unlike the two XML variants, the issue type goes to handleGETJSON directly, without a
        // Resource wrapper.
        return handleGETJSON(issueType);
    }

    public JIRAIssueType getIssueType() throws RioServiceException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getIssueType()");
        // Resolves the JIRAManager from httpRequest on every call, so this depends on the request
        // context that the first constructor supplies.
        return JIRAManager.getInstance(httpRequest).getIssueTypeById(id, getBaseUrl(), props);
    }
}
