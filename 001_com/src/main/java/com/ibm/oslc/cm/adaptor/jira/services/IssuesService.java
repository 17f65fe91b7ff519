/*
 * Routes each /changerequests/{id} request to a new IssueService built with this request's context
 * and the id.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.sun.jersey.spi.resource.PerRequest;

import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

import org.apache.log4j.Logger;

@Path("/changerequests")
@PerRequest
@AnonymousAllowed
public class IssuesService extends ServiceBase implements ICmConstants
{
	private static Logger LOGGER = Logger.getLogger(IssuesService.class);

   
    @Path("{changerequest}")
    public ServiceBase getChangeRequest(@PathParam("changerequest") String id)
    {
        if (LOGGER.isDebugEnabled())
            LOGGER.debug("getChangeRequestXML()");
        
        // Acts as a sub-resource locator: with no HTTP method annotation on the method, JAX-RS
        // dispatches the rest of the request to the returned IssueService.
        return new IssueService(this.httpRequest, this.httpResponse, this.uriInfo, this.request, id);
    }
}
