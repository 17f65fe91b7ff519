package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.shared.JenaException;
import com.ibm.oslc.cm.adapter.jira.rdf.ModelToIssue;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.JIRAUtility;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssue;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAIssueType;
import com.ibm.oslc.cm.adaptor.jira.data.JiraIssueLyo;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.IssueViewException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedFormException;
import com.ibm.oslc.cm.adaptor.jira.json.JsonUtil;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.ibm.oslc.cm.adaptor.jira.view.VMIssue;

import java.io.IOException;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.text.MessageFormat;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.xml.bind.JAXBException;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;
import org.apache.velocity.exception.VelocityException;
import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.core.utils.marshallers.OSLC4JMarshaller;
import org.eclipse.lyo.data.Compact;
import org.eclipse.lyo.data.NsPrefixMapper;
import org.eclipse.lyo.data.Preview;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

/**
 * Service that represents a Jira issue as an OSLC Change Request. Supports
 * RDF (XML, Turtle, N-Triples, N3), JSON, the OSLC Compact Representation
 * for friendly preview, and HTML previews.
 * 
 */
public class IssueService extends ServiceBase {

    /**
     * Defines the prefixes required for the Tracked Resource Set Service
     */
    public static final String TRS_PREFIXES = 
            "jira=<http://com.ibm/cm/adaptor/jira#>," + //$NON-NLS-1$
            "oslc_cm=<http://open-services.net/ns/cm#>," + //$NON-NLS-1$
            "oslc_cmx=<http://open-services.net/ns/cm-x#>," + //$NON-NLS-1$
            "oslc=<http://open-services.net/ns/core#>," + //$NON-NLS-1$
            "dcterms=<http://purl.org/dc/terms/>," + //$NON-NLS-1$
            "rdf=<http://www.w3.org/1999/02/22-rdf-syntax-ns#>"; //$NON-NLS-1$
    
    /**
     * Represents the property parameters to use if the requester does not specify any
     * properties in the TRS request
     */
    public static final String TRS_PROPERTIES = 
            "oslc:shortTitle,dcterms:description,dcterms:title,dcterms:identifier,dcterms:subject," + //$NON-NLS-1$
            "dcterms:creator,dcterms:contributor,dcterms:created,dcterms:modified,rdf:type," + //$NON-NLS-1$
            "oslc:ServiceProvider,oslc:instanceShape,oslc:discussedBy,dcterms:type," + //$NON-NLS-1$
            "oslc_cm:closeDate,oslc_cm:status,oslc_cm:closed,oslc_cm:inprogress,oslc_cm:fixed," + //$NON-NLS-1$
            "oslc_cm:approved,oslc_cm:reviewed,oslc_cm:verified,oslc_cm:relatedChangeRequest," + //$NON-NLS-1$
            "oslc_cm:affectsPlanItem,oslc_cm:affectedByDefect,oslc_cm:tracksRequirement," + //$NON-NLS-1$
            "oslc_cm:implementsRequirement,oslc_cm:affectsRequirement,oslc_cm:testedByTestCase," + //$NON-NLS-1$
            "oslc_cm:affectsTestResult,oslc_cm:blocksTestExecutionRecord,oslc_cm:relatedTestExecutionRecord," + //$NON-NLS-1$
            "oslc_cm:relatedTestCase,oslc_cm:relatedTestPlan,oslc_cm:relatedTestScript," + //$NON-NLS-1$
            "oslc_cmx:priority,oslc_cmx:project,"+ //$NON-NLS-1$
            "jira:label,jira:resolution,jira:fixesVersion,jira:affectedVersion,jira:component," + //$NON-NLS-1$
            "jira:environment,jira:issueType,jira:jiraStatus"; //$NON-NLS-1$

    protected Logger LOGGER = Logger.getLogger(IssueService.class);

    /**
     * Key of the issue this service represents. It is null when the no-arg constructor is used.
     */
    private String id;

    /**
     * Constructor for the service
     * 
     * @param httpRequest The HttpServletRequest of the current request
     * @param httpResponse The HttpServletResponse of the current request
     * @param uriInfo The UriInfo of the current request
     * @param request The Request of the current request
     * @param id The ID of the issue that this service represents
     */
    public IssueService(
            @Context final HttpServletRequest httpRequest, 
            @Context final HttpServletResponse httpResponse,
            @Context final UriInfo uriInfo, 
            @Context final Request request,
            final String id){
        // These context fields are declared in ServiceBase. The handlers read the servlet request
        // and response directly, so all four must be set.
        this.uriInfo = uriInfo;
        this.request = request;
        this.httpRequest = httpRequest;
        this.httpResponse  = httpResponse;
        this.id = id;
    }


    /**
     * Leaves id and all request contexts null. Any lookup through this instance fails with
     * RioServiceException until an id is supplied.
     */
    public IssueService() 
    {
    	
    }

    /**
     * Turtle, N-Triples and N3 are always served through the Lyo marshaller, and exceptions are
     * left to propagate.
     */
    @GET
    @AnonymousAllowed
    @Produces({ "text/turtle", "application/n-triples", "application/n3" })
    public Response getChangeRequest(@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix, @QueryParam("trs") String trs) throws RioServiceException, ParseException, ForbiddenException, UnauthorizedException, URISyntaxException, IssueViewException, WebApplicationException, IOException {
    	
    	Response response=null;
    	response = handleWithLyo(properties, prefix);
    	
    	return response;
    
    }
    
    /**
     * Exceptions are not caught here. Each caller decides whether they become error responses or
     * propagate.
     */
    private Response handleWithLyo(String properties, String prefix) throws RioServiceException, ParseException,
            URISyntaxException, ForbiddenException, UnauthorizedException, IssueViewException, IOException {
        if (LOGGER.isDebugEnabled())
        {
        	LOGGER.debug("getProjectXML()");
        }
        
	// A malformed oslc.properties or oslc.prefix value fails here with ParseException, before any
	// lookup.
	PropertyRequest props = new PropertyRequest(properties, prefix);
	JiraIssueLyo changeRequest = getLyoChangeRequestById(props);
	
	// A missing issue becomes IssueViewException, whose message carries the requested id.
	if (changeRequest == null)
	{

		throw new IssueViewException(MessageFormat.format(
			Messages.getCatalogString("IssueService_ChangeRequestNotFound"), id)); //$NON-NLS-1$
	}
	OSLC4JMarshaller marshler = createMarshaller();
	// The marshaller writes the body straight to the servlet output stream, so the Response built
	// afterwards carries no entity. Marshalling has to happen before returning, because nothing
	// else produces the body.
	marshler.marshal(new Object[]{changeRequest}, httpResponse.getOutputStream());
	return Response.ok().build();
    }

    
    @GET
    @AnonymousAllowed
    @Produces("application/xml")
    public Response getChangeRequestXML(@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix, @QueryParam("trs") String trs) throws JAXBException, IOException, RioServiceException, URISyntaxException, RioServerException, ParseException, ForbiddenException, UnauthorizedException, IssueViewException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChangeRequestXML()");
        }
        // A non-empty trs parameter switches to the Lyo marshaller. A null or empty trs falls
        // through to the JIRAIssue RDF path, so "trs=" behaves as if it were absent.
        if(trs != null && !trs.isEmpty()) {
        	// Unlike the RDF method, exceptions from the Lyo path propagate from here uncaught,
        	// because this call sits outside any try block.
        	return handleWithLyo(properties, prefix);
        }
        return getChangeRequestRDF(properties, prefix, trs);
    }


    @GET
    @AnonymousAllowed
    @Produces({ "application/rdf+xml", "application/x-oslc-cm-change-request+xml" })
    public Response getChangeRequestRDF(@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix, @QueryParam("trs") String trs) throws JAXBException, IOException, RioServiceException, URISyntaxException, RioServerException, ParseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChangeRequestRDF()");
        }
        try {
        	
        	// This sits inside the try, so Forbidden, Unauthorized, IssueView and RioService
        	// failures from the Lyo path are turned into error responses below.
        	if(trs != null && !trs.isEmpty()) {
            	return handleWithLyo(properties, prefix);
            }
            PropertyRequest props = new PropertyRequest(properties, prefix);
        	JIRAIssue changeRequest = getChangeRequestById(props);
        	if (changeRequest != null)
			{
                Resource<Object> root = new Resource<Object>();
                root.getAny().add(changeRequest);
            	// Link labels are added to the same root that is marshalled, so they must be added
            	// before handleGETXML serializes it.
            	addLinkLabels(root, changeRequest, props);
                // The ETag is set before the body is produced so it goes out with this response.
                // Clients send it back as If-Match on PUT.
                setETagHeader(changeRequest);
				// The declared charset is UTF-8, and the root wraps the issue together with its
				// link labels.
				return handleGETXML("application/rdf+xml;charset=UTF-8", root);
			}
			else
			{
				throw new IssueViewException(MessageFormat.format(
						Messages.getCatalogString("IssueService_ChangeRequestNotFound"), id)); //$NON-NLS-1$
			}
         }
        catch (ForbiddenException fe) {
        	return super.handleException(ForbiddenException.class, fe.getMessage());
        }
        catch (UnauthorizedException ue) {
        	return super.handleException(UnauthorizedException.class, ue.getMessage());
        }
        catch (IssueViewException ive) {
        	return super.handleException(IssueViewException.class, ive.getMessage());
        }
        catch (RioServiceException rsException) {
        	return handleRioServiceExceptionRDF(rsException);
        }
    }

    @GET
    @AnonymousAllowed
    @Produces({ "application/json" })
    public Response getChangeRequestJSON(@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix) throws JAXBException, IOException, URISyntaxException, RioServerException, RioServiceException, ParseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChangeRequestJSON()");
        }
        try {
            // The JSON representation has no trs switch and always uses the JIRAIssue model.
            JIRAIssue changeRequest = getChangeRequestById(new PropertyRequest(properties,
                    prefix));
            if (changeRequest != null) {
                // The ETag is set before the JSON body is written, as in the RDF path.
                setETagHeader(changeRequest);

                return handleGETJSON(changeRequest);
            } else {
                throw new IssueViewException(MessageFormat.format(
                        Messages.getCatalogString("IssueService_ChangeRequestNotFound"), //$NON-NLS-1$
                        id));
            }
        } catch (ForbiddenException e) {
            return super.handleException(ForbiddenException.class, e.getMessage());
        } catch (UnauthorizedException e) {
            return super.handleException(UnauthorizedException.class, e.getMessage());
        } catch (IssueViewException e) {
            return super.handleException(IssueViewException.class, e.getMessage());
        } catch (RioServiceException rsException) {
            return handleRioServiceExceptionJSON(rsException);
        }
    }

    /**
     * Generates a Change Request from the ID of this service
     * 
     * @param requestedProperties The properties to load for the Change Request
     * @return A Change Request made from the ID
     * @throws RioServiceException Thrown if the Change Request could not be made
     * @throws URISyntaxException Thrown if a URI is invalid
     * @throws UnauthorizedException Thrown if the service client does not have
     *             permission to login to the service
     * @throws ForbiddenException Thrown if the User that was logged in does not
     *              have permission to access a specific resource.
     * @throws IssueViewException Thrown if an error is detected reading information 
     *              associated with a resource
     */
    public JIRAIssue getChangeRequestById(PropertyRequest requestedProperties) throws RioServiceException, URISyntaxException, ForbiddenException, UnauthorizedException, IssueViewException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChageRequestById(" + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The no-arg constructor leaves id null. Every lookup therefore refuses to run without an
        // id rather than asking JIRAManager for a null key.
        if (id == null) {
            throw new RioServiceException(Messages.getCatalogString("IssueService_FailedToGetChangeRequestIdWasNull")); //$NON-NLS-1$
        }
        return getJiraManager().getChangeRequest(id, getBaseUrl(), requestedProperties);
    }

    
    
    
public JiraIssueLyo getLyoChangeRequestById(PropertyRequest requestedProperties) throws RioServiceException, URISyntaxException, ForbiddenException, UnauthorizedException, IssueViewException{
        
        if (LOGGER.isDebugEnabled()){
        	LOGGER.debug("getChageRequestById(" + id + ")"); 
        }
        // This applies the same null-id rule as getChangeRequestById, for the Lyo representation.
        if (id == null){
            throw new RioServiceException(Messages.getCatalogString("IssueService_FailedToGetChangeRequestIdWasNull")); //$NON-NLS-1$
        }
        
        return getJiraManager().getChangeRequestLyo(id, getBaseUrl(), requestedProperties);
        
    }    
    
    
    /**
     * Redirects the web browser to the Jira page associated with this resource
     * 
     * @return null. It is assumed that the webbrowser will move to ID
     * @throws ServletException Thrown if an error is detected redirecting to the
     *             Jira page
     * @throws IOException Thrown if an error is detected generating the response
     */
    @GET
    @AnonymousAllowed
    @Produces({ "text/html" })
    public Response getChangeRequestHTML() throws ServletException, IOException {
    	// This is a relative redirect, resolved against the request URL, that climbs four path
    	// segments to Jira's browse page. It depends on how deep this resource is mounted, and the
    	// id is appended as is.
    	String redirectURL= "../../../../browse/" + id ; //$NON-NLS-1$
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChangeRequestHTML()");
            LOGGER.debug("Redirecting: " + redirectURL); //$NON-NLS-1$
        }
        
        httpResponse.sendRedirect(redirectURL);
        // sendRedirect has already committed the response, so no Response object is returned.
        return null;
    }

    /**
     * Returns the Compact XML representation that can be used as a 
     * friendly preview
     * 
     * @return The compact RDF representation that can be used as a friendly
     *          preview of the change request.
     * @throws JAXBException Thrown if an error is detected marshalling to xml
     * @throws IOException  Thrown if an error is detected generating the xml 
     *              response
     * @throws RioServiceException Thrown if an error is detected reading 
     *              information from Jira.
     * @throws URISyntaxException If the supplied Base URL has a syntax issue
     * @throws RioServerException If a user session was not detected
     * @throws ParseException Thrown if the custom LQE parser had an error parsing
     */
    @GET
    @AnonymousAllowed
    @Produces("application/x-oslc-compact+xml")
    public Response getChangeRequestPreviewXML() throws JAXBException, IOException, RioServiceException, URISyntaxException, RioServerException, ParseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChangeRequestPreviewXML()"); //$NON-NLS-1$
        }

        try {
            // The compact preview always loads the full property set, independent of any query
            // parameters.
            JIRAIssue cr = getChangeRequestById();
            if (cr != null) {
            	Compact compact = getCompact(cr);
            	Resource<Compact> resource = new Resource<Compact>(compact);
            	// The compact is wrapped as the single entry of a Resource for XML marshalling.
            	return handleGETXML("application/x-oslc-compact+xml;charset=UTF-8", resource);
             }
            else {
            	throw new IssueViewException(MessageFormat.format(
            			Messages.getCatalogString("IssueService_ChangeRequestNotFound"), id)); //$NON-NLS-1$
             }
        }
        catch (ForbiddenException e) {
            return super.handleException(ForbiddenException.class, e.getMessage());
        }
        catch (UnauthorizedException e) {
            return super.handleException(UnauthorizedException.class, e.getMessage());
        }
        catch (IssueViewException e) {
            return super.handleException(IssueViewException.class, e.getMessage());
        }
    }
    
    /**
     * Helper method for getChangeRequestById.  Pulls all properties and all 
     * prefixes for the issue
     * 
     * @return The Change Request with all of its properties
     * @throws ForbiddenException Thrown if the User that was logged in does not 
     *              have permission to access a specific resource.
     * @throws UnauthorizedException Thrown if the service client does not have 
     *             permission to login to the service
     * @throws RioServiceException Thrown if the Change Request could not be made
     * @throws URISyntaxException Thrown if a URI is invalid
     * @throws IssueViewException Thrown if an error is detected reading 
     *              information associated with a resource
     * @throws ParseException Thrown if the custom LQE parser had an error parsing 
     *              request
     * @see #getChangeRequestById(PropertyRequest)
     */
    private JIRAIssue getChangeRequestById() throws ForbiddenException, UnauthorizedException, RioServiceException, URISyntaxException, IssueViewException, ParseException {
        // "*,*{*}" asks for every property and every property of nested resources. A null prefix
        // leaves prefix declarations to PropertyRequest's own defaults.
        PropertyRequest props = new PropertyRequest("*,*{*}", (String)null);   //$NON-NLS-1$
    	return getChangeRequestById(props);
    }

    /**
     * Returns the Compact JSON representation that can be used as a 
     * friendly preview
     * 
     * @return The compact JSON representation that can be used as a friendly
     *          preview of the change request.
     * @throws JAXBException Thrown if an error is detected marshalling to json
     * @throws IOException  Thrown if an error is detected generating the json 
     *              response
     * @throws RioServiceException Thrown if an error is detected reading 
     *              information from Jira.
     * @throws URISyntaxException If the supplied Base URL has a syntax issue
     * @throws RioServerException If a user session was not detected
     * @throws ParseException Thrown if the custom LQE parser had an error parsing
     */
    @GET
    @AnonymousAllowed
    @Produces("application/x-oslc-compact+json")
    public Response getChangeRequestPreviewJSON() throws JAXBException, IOException, RioServiceException, URISyntaxException, RioServerException, ParseException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getChangeRequestPreviewJSON()"); //$NON-NLS-1$
        }
        try {
            JIRAIssue cr = getChangeRequestById();
            if (cr != null) {
                Compact compact = getCompact(cr);
                Response ret = handleGETJSON(compact);
                // This is set after handleGETJSON so the compact media type is what remains on the
                // response, rather than whatever content type that helper applied.
                httpResponse.setContentType("application/x-oslc-compact+json;charset=UTF-8");
                return ret;
            } else {
                throw new IssueViewException(MessageFormat.format(
                        Messages.getCatalogString("IssueService_ChangeRequestNotFound"), //$NON-NLS-1$
                        id));
            }
        } catch (ForbiddenException e) {
            return super.handleException(ForbiddenException.class, e.getMessage());
        } catch (UnauthorizedException e) {
            return super.handleException(UnauthorizedException.class, e.getMessage());
        } catch (IssueViewException e) {
            return super.handleException(IssueViewException.class, e.getMessage());
        }

    }
    
    /**
     * Returns the small HTML representation that can be used as a 
     * friendly preview
     * 
     * @return The small HTML representation that can be used as a friendly
     *          preview of the change request.
     * @throws IOException  Thrown if an error is detected generating the HTML 
     *              response
     * @throws RioServiceException Thrown if an error is detected reading 
     *              information from Jira.
     * @throws URISyntaxException If the supplied Base URL has a syntax issue
     * @throws VelocityException If an exception is detected rendering the 
     *              velocity template.
     * @throws ParseException Thrown if the custom LQE parser had an error parsing
     */
    @GET
    @AnonymousAllowed
    @Path("/smallPreview")
    @Produces({ "text/html" })
    public Response getSmallPreview() throws RioServiceException, IOException, URISyntaxException, VelocityException, ParseException {
    	if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("getSmallPreview(" + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
    	try {
            // The issue is passed on without a null check. VMIssue receives whatever the lookup
            // returned.
            JIRAIssue issue = getChangeRequestById();
	        VMIssue model = new VMIssue(issue, getBaseUrl());
	        Map<String, Object> params = getViewModelParams(model);
	        
	        JIRAManager manager = getJiraManager();
            // TODO Figure out if there is a better place to load the Jira date Format.
	        manager.loadJiraDateFormat();
	        
	        String html = manager.renderVelocityTemplate("changerequests/", "smallPreview.vm", params, httpRequest);
	        return Response.ok(html, "text/html").build();
    	}
        catch (ForbiddenException e) {
            return super.handleException(ForbiddenException.class, e.getMessage());
        }
        catch (UnauthorizedException e) {
            // HTML previews hand the handler UnauthorizedFormException rather than
            // UnauthorizedException, so preview callers get the form variant of the unauthorized
            // response.
            return super.handleException(UnauthorizedFormException.class, e.getMessage());
        }
        catch (IssueViewException e) {
            return super.handleException(IssueViewException.class, e.getMessage());
        }
    }

    /**
     * Returns the large HTML representation that can be used as a 
     * friendly preview
     * 
     * @return The large HTML representation that can be used as a friendly
     *          preview of the change request.
     * @throws IOException  Thrown if an error is detected generating the HTML 
     *              response
     * @throws RioServiceException Thrown if an error is detected reading 
     *              information from Jira.
     * @throws URISyntaxException If the supplied Base URL has a syntax issue
     * @throws VelocityException If an exception is detected rendering the 
     *              velocity template.
     * @throws ParseException Thrown if the custom LQE parser had an error parsing
     */
    @GET
    @AnonymousAllowed
    @Path("/largePreview")
    @Produces({ "text/html" })
    public Response getLargePreview() throws RioServiceException, URISyntaxException, VelocityException, IOException, ParseException {
    	if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("getLargePreview(" + id + ")"); //$NON-NLS-1$ //$NON-NLS-2$
    	}
    	
        try {
    		// The large preview renders through renderIssueLargePreviewHTML, which also receives
    		// the issue itself alongside the view-model parameters.
    		JIRAManager manager = getJiraManager();	
    		JIRAIssue issue = getChangeRequestById();
    		VMIssue model = new VMIssue(issue, getBaseUrl());
    		Map<String, Object> params = getViewModelParams(model);
    		String html = manager.renderIssueLargePreviewHTML(issue, "changerequests/", "largePreview.vm", params, httpRequest);
    		// No media type is given here, so the content type comes from the method's @Produces.
    		return Response.ok(html).build();
        }
        catch (ForbiddenException e) {
            return super.handleException(ForbiddenException.class, e.getMessage());
        }
        catch (UnauthorizedException e) {
            return super.handleException(UnauthorizedFormException.class, e.getMessage());
        }
        catch (IssueViewException e) {
            return super.handleException(IssueViewException.class, e.getMessage());
        }
    }
    
    @PUT 
    @AnonymousAllowed
    @Consumes({ "application/xml", "application/rdf+xml"}) 
    public Response putChangeRequestRDF(@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix, @HeaderParam("If-Match") String eTag) throws IOException, RioServiceException, ParseException {
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug("putChangeRequestRDF()"); //$NON-NLS-1$
        	LOGGER.debug("Properties: " + properties + ", Prefix: " + prefix + ", eTag: " + eTag); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        
        try {
            final PropertyRequest propertyRequest = new PropertyRequest(properties, prefix);
            // RDF parse failures surface as JenaException and are handled below.
            final Model model = getModelFromRequest();
    		// The request URL is what ModelToIssue is given as the resource URI, so the issue is
    		// read relative to this resource's address.
    		final ModelToIssue modelToIssue = new ModelToIssue(model, httpRequest.getRequestURL().toString());
    		JIRAIssue issue = modelToIssue.read();
    		
            // eTag is the raw If-Match header and is null when the client sent none. It is handed
            // to updateIssue unchanged.
            getJiraManager().updateIssue(id, issue, propertyRequest, eTag);
            
            return Response.ok().build();
        } catch (ForbiddenException e) {
            return super.handleException(ForbiddenException.class, e.getMessage());
        } catch (JenaException e) {
            // Unparseable RDF is reported as 400, with the Jena exception class and message in the
            // OSLC_ERROR header.
            return Response.status(HttpServletResponse.SC_BAD_REQUEST)
                    .header("OSLC_ERROR", e.getClass().getName()+" - "+e.getLocalizedMessage())
                    .build();
        } catch (UnauthorizedException ue) {
            return super.handleException(UnauthorizedException.class, ue.getMessage());
        } catch (RioServiceException rsE) {
        	// The status carried by the RioServiceException is passed through as the HTTP status,
        	// with no body.
        	return Response.status(rsE.getStatus()).build();
        }
    }

    @PUT 
    @AnonymousAllowed
    @Consumes({ "application/json" }) 
    public Response putChangeRequestJSON(@QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix, @HeaderParam("If-Match") String eTag) throws IOException, RioServiceException, ParseException {
        if (LOGGER.isDebugEnabled()) {
        	LOGGER.debug("putChangeRequestJSON()");
        	LOGGER.debug("Properties: " + properties + ", Prefix: " + prefix + ", eTag: " + eTag); 
        }
        
        try {
            PropertyRequest pr = new PropertyRequest(properties, prefix);
            Gson gson = JsonUtil.getGson(new NsPrefixMapper());
            // Read the request body as a string in the request's encoding, defaulting to UTF-8
            final StringWriter writer = new StringWriter();
            String charEncode = "UTF-8";
            // Falls back to UTF-8 when the request declares no character encoding or an empty one.
            if(httpRequest.getCharacterEncoding() != null && !httpRequest.getCharacterEncoding().isEmpty()) {
            	charEncode = httpRequest.getCharacterEncoding();
            }
            IOUtils.copy(httpRequest.getInputStream(), writer, charEncode);
            final String reqPayload = writer.toString();
            // The payload is mapped onto JIRAIssue with the namespace-aware Gson, so prefixed
            // property names resolve through NsPrefixMapper.
            JIRAIssue cr = gson.fromJson(reqPayload, JIRAIssue.class);
    		// The about URI always becomes the request URL, replacing whatever the JSON payload
    		// carried.
    		cr.setAbout(httpRequest.getRequestURL().toString());
    		getJiraManager().updateIssue(id, cr, pr, eTag);
            return Response.ok().build();
        } catch (ForbiddenException e) {
            return super.handleException(ForbiddenException.class, e.getMessage());
        } catch (UnauthorizedException ue) {
            return super.handleException(UnauthorizedException.class, ue.getMessage());
        } catch (JsonParseException e) {
        	// Malformed JSON gives a bare 400 with no error header or body.
        	return Response.status(HttpServletResponse.SC_BAD_REQUEST).build();
        } catch (RioServiceException rsE) {
        	return Response.status(rsE.getStatus()).build();
        }
    }
    
    @DELETE
    public void deleteChangeRequest() {
        // Deletion is not supported; does nothing
    }

    
    /**
     * Returns the compact representation of a Change Request
     * 
     * @param cr The Change request that we want the compact representation for
     * @return The compact representation of the Change Request
     */
    public Compact getCompact(JIRAIssue cr) {
    	if(LOGGER.isDebugEnabled()) {
            LOGGER.debug("getCompact()"); //$NON-NLS-1$
            LOGGER.debug("cr: " + cr.getTitle()); //$NON-NLS-1$
    	}
        Compact compact = new Compact();
        // The compact shares the issue's about URI, and both preview URLs below are built from it.
        compact.setAbout(cr.getAbout());
        
        try {
            // Any null link in this chain, or an inline value that is not a JIRAIssueType, lands
            // in the catch below. The compact is then returned without an icon and the failure is
            // only logged.
            String iconURL= cr.getIssueType().getInline().getIcon().getResource();
            compact.setIcon(new Resource<Object>(iconURL));
        }
        catch (Exception e) {
            LOGGER.warn(MessageFormat.format(Messages.getCatalogString("IssueService_FailedToLoadIssueIcon"), cr.getType())); //$NON-NLS-1$
            if(LOGGER.isDebugEnabled()) {
                LOGGER.debug(MessageFormat.format(Messages.getCatalogString("IssueService_FailedToLoadIssueIcon"), cr.getType()), e); //$NON-NLS-1$
            }
        }
        
        // For identifier "ABC-1" and title "Crash" this gives "ABC-1: Crash". With no identifier
        // it gives just "Crash", and with no title it gives "ABC-1: " followed by the localized
        // untitled text. The result is HTML-escaped before it is set.
        String title = (cr.getIdentifier() != null ? (cr.getIdentifier() + ": ") : "") + (cr.getTitle() != null ? cr.getTitle() : Messages.getString("IssueService.ChangeRequestUntitled"));
        //TODO: Come up with better way to do this
        compact.setTitle(JIRAUtility.htmlEscape(title));
        compact.setShortTitle(cr.getShortTitle());
        
        Preview largePreview = new Preview();
		// Preview documents are addressed relative to the issue's about URI, e.g. about "…/ABC-1"
		// gives "…/ABC-1/largePreview.html".
		String docURL = cr.getAbout() + "/largePreview.html";
		Resource<Object> docResource = new Resource<Object>();
		docResource.setResource(docURL);
		largePreview.setDocument(docResource);
		// The large preview hints 500px wide by 600px high. The small preview below is 500px by
		// 425px.
		largePreview.setHintHeight("600px");
		largePreview.setHintWidth("500px");
		
		Resource<Preview> largePreviewResource = new Resource<Preview>();
		largePreviewResource.setInline(largePreview);
        // The preview is inlined rather than referenced, so consumers get the hints without a
        // second request.
        compact.setLargePreview(largePreviewResource);
        
        Preview smallPreview = new Preview();
		// A fresh Resource is created here because the previous one is already held by the large
		// preview. Calling setResource on it again would repoint the large preview to the small
		// preview URL.
		docResource = new Resource<Object>();
		docURL = cr.getAbout() + "/smallPreview.html";
		docResource.setResource(docURL);
		smallPreview.setDocument(docResource);
		smallPreview.setHintHeight("425px");
		smallPreview.setHintWidth("500px");
    
		Resource<Preview> smallPreviewResource = new Resource<Preview>();
		smallPreviewResource.setInline(smallPreview);
        compact.setSmallPreview(smallPreviewResource);
        
        return compact;
    }

}
