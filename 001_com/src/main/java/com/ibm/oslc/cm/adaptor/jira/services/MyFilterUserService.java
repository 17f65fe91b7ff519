/*
 * Serves the current user's saved filters for one project as JSON over GET. getQueryCapabilityJSON
 * rejects anonymous callers and then calls getMyFilters. getMyFilters asks JIRAManager for the
 * filters and, instead of throwing, stores any UnauthorizedException, ForbiddenException or
 * GenericEntityException in the filterError field. The caller then maps that field to a response,
 * so getMyFilters must run before filterError is read.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.crowd.embedded.api.User;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Collection;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;
import org.ofbiz.core.entity.GenericEntityException;

@PerRequest
@Path("/MyFilterUserService")
@AnonymousAllowed
public class MyFilterUserService extends ServiceBase implements ICmConstants{

	private static Logger LOGGER = Logger.getLogger(MyFilterUserService.class);

	/**
	 * Null unless getMyFilters caught one of its three exceptions; it holds only the last one
	 * caught.
	 */
	private Exception filterError;
	
	/**
	 * 
	 * @return JSON list of the current user's filters for the given project
	 */
	@GET
	@AnonymousAllowed
	@Path("/{ProjectName}")
	@Produces(MediaType.APPLICATION_JSON)
	public Response getQueryCapabilityJSON( final @PathParam("ProjectName") String sProjectName ) 
			throws RioServiceException, JAXBException, IOException, URISyntaxException, RioServerException 
		{
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("getQueryCapabilityJSON()");

		// Get base URI for this request
		String sBaseURI = uriInfo.getBaseUri().toString();
		// A null user means an anonymous caller, who is refused with a localized message before
		// any filter lookup.
		User user = JIRAManager.getInstance(httpRequest).getCurrentUser();
		if( user == null )
		{
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("User: null");
			
			String message = Messages.getCatalogString("JIRAManager_AnonymousUsersInsufficientPermission1");
			return handleException(UnauthorizedException.class, message);
			
		}
		Collection<SearchRequest> myFilter = getMyFilters(getBaseUrl(), user, sProjectName, sBaseURI);
		// The specific types are checked before the generic null test. Any other stored error, in
		// practice a GenericEntityException, becomes a bare 500.
		if (filterError instanceof UnauthorizedException)
			return handleException(UnauthorizedException.class, filterError.getMessage());
		if (filterError instanceof ForbiddenException)
			return handleException(ForbiddenException.class, filterError.getMessage());
		if (filterError != null)
			return Response.serverError().build();
		GsonBuilder gsonBuilder =  new GsonBuilder();
		Gson gson = gsonBuilder.create();
		
		// Gson serializes the filter collection with default settings.
		return Response.ok(gson.toJson(myFilter)).build();
	}
	
	/**
	 * Returns null when one of the three exceptions is caught, and leaves that exception in
	 * filterError for the caller to inspect.
	 */
	public Collection<SearchRequest> getMyFilters(String baseURL, User user, String sProjectName, String sBaseURI) throws RioServiceException, URISyntaxException
	{
		if(LOGGER.isDebugEnabled())
			LOGGER.debug("MyFilterUserService: getMyFilters");	
		
		Collection<SearchRequest> myFilters = null;

		try
		{
			// Get the user's filters for the project
			myFilters = JIRAManager.getInstance(httpRequest).getFiltersByUser(user, sProjectName, sBaseURI);
		}
		catch (UnauthorizedException e)
		{
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("MyFilterUserService_UnauthorizedException");				
			filterError = e;
		}
		catch (ForbiddenException e)
		{
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("MyFilterUserService_ForbiddenException");
			filterError = e;
		}
		catch(GenericEntityException e)
		{
			if(LOGGER.isDebugEnabled())
				LOGGER.debug("MyFilterUserService_GenericEntityException");
			filterError = e;
		}
		return (myFilters);
	}

}
