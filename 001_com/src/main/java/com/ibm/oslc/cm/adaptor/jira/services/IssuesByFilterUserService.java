/*
 * Returns, as JSON, the issues of the JIRA filter found from the current user and a filter name. A
 * GET on /IssuesByFilterUserService/{FilterName} parses recordCount, resolves the current user and
 * calls getIssuesByFilterUser. That method first looks up the filter's numeric id from the user
 * and the name, then fetches the filter's issues. Unauthorized, forbidden and entity errors from
 * those lookups become HTTP 401, 403 and 500 responses.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.ibm.oslc.cm.adaptor.jira.query.QueryOptions;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;
import org.ofbiz.core.entity.GenericEntityException;

@PerRequest
@Path("/IssuesByFilterUserService")
@AnonymousAllowed

public class IssuesByFilterUserService extends ServiceBase implements ICmConstants
{
	private static Logger LOGGER = Logger.getLogger(IssuesByFilterUserService.class);
	
	@GET
	@AnonymousAllowed
	@Path("/{FilterName}")
	@Produces( { "application/json"})

	public Response getQueryCapabilityJSON(
		@PathParam("FilterName") String sFilterName
		,@QueryParam("recordCount") String recordCount
		) throws RioServiceException, JAXBException, IOException, URISyntaxException, RioServerException, ParseException
		{
	        if (LOGGER.isDebugEnabled())
	            LOGGER.debug("getQueryCapabilityJSON()");
	        
	        int count = 0;

	        // A missing recordCount becomes 0. A non-numeric value such as "ten" makes
	        // Integer.valueOf throw NumberFormatException before any JIRA lookup runs.
	        if(recordCount == null)
	        {
	        	count = 0;
	        }
	        else
	        {
	        	count = Integer.valueOf(recordCount);
	        }
	        
	        User user = JIRAManager.getInstance(httpRequest).getCurrentUser();
	        
	        // The count is passed through unchanged, including 0 and negative values.
	        List<JIRAIssue> issuesByFilter = getIssuesByFilterUser(getBaseUrl(), user, sFilterName,count);

	        // A default Gson with no custom settings serialises the JIRAIssue objects field by
	        // field.
	        GsonBuilder gsonBuilder = new GsonBuilder();
			Gson gson = gsonBuilder.create();
	        
	        // Gson writes a null list as the JSON literal null, which is what the client gets when
	        // no issue list was returned.
	        return Response.ok(gson.toJson(issuesByFilter)).build();
	}
	
	public List<JIRAIssue> getIssuesByFilterUser(String baseURL, User user, String sFilterName, int recordCount) throws RioServiceException, URISyntaxException, ParseException
    {
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("IssuesByFilterUserService: getIssuesByFilterUser");
			// Default-constructed options; no query options are set before the fetch.
			QueryOptions options = new QueryOptions();
	        List<JIRAIssue> issuesByFilterList = null;
	        
	        try
	        {
	        	// The filter id must be resolved first, because the issue fetch takes the numeric
	        	// id rather than the name.
	        	long lFilterID = JIRAManager.getInstance(httpRequest).getFilterIdFromUserNFilterName(user, sFilterName);
	        	
	        	issuesByFilterList = JIRAManager.getInstance(httpRequest).getIssuesByFilterUser(user, lFilterID, baseURL, options, recordCount);
	        }
	        catch(UnauthorizedException e)
	        {
	        	if (LOGGER.isDebugEnabled())
	    			LOGGER.debug("IssuesByFilterUserService: getIssuesByFilterUser() -> UnauthorizedException");
	        	throw new WebApplicationException(e, Response.Status.UNAUTHORIZED);
	        }
	        catch(ForbiddenException e)
	        {
	        	if (LOGGER.isDebugEnabled())
	    			LOGGER.debug("IssuesByFilterUserService: getIssuesByFilterUser() -> ForbiddenException");
	        	throw new WebApplicationException(e, Response.Status.FORBIDDEN);
	        }
	        catch(GenericEntityException e)
	        {
	        	if (LOGGER.isDebugEnabled())
	    			LOGGER.debug("IssuesByFilterUserService: getIssuesByFilterUser() -> GenericEntityException");
	        	throw new WebApplicationException(e, Response.Status.INTERNAL_SERVER_ERROR);
	        }
	        // Returns the list exactly as JIRAManager produced it, so it is null only if that call
	        // returned null.
	        return issuesByFilterList;
    }
}
