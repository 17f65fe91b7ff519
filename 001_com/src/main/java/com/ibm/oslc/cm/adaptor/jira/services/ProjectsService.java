/*
 * Serves the collection of JIRA projects under /projects. The project list comes from JIRAManager
 * for the current base URL and is returned either as an XML, RDF/XML or JSON query result of
 * members (resource URI and title), or as an HTML page rendered from a Velocity template. A path
 * segment naming a project is handed to a ProjectService built from this request's context, and
 * deeper paths are answered there. Under {projectName} it also adds and removes project
 * associations through the ProjectAssociationManager singleton. It lists those associations as
 * JSON grouped by link type, after resolving each provider's root services and dialogs. Jersey
 * creates a fresh instance for each request.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.AssociatedServiceProvider;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAProject;
import com.ibm.oslc.cm.adaptor.jira.data.JazzProjectAssociation;
import com.ibm.oslc.cm.adaptor.jira.data.ProjectAssociation;
import com.ibm.oslc.cm.adaptor.jira.data.ProjectAssociationManager;
import com.ibm.oslc.cm.adaptor.jira.exceptions.PersistenceException;
import com.ibm.oslc.cm.adaptor.jira.oauth.JTSClientManager;
import com.ibm.oslc.cm.adaptor.jira.oauth.OAuthRedirectException;
import com.ibm.oslc.cm.adaptor.jira.oauth.OslcClientManager;
import com.ibm.oslc.cm.adaptor.jira.oauth.RootServices;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.ibm.oslc.cm.adaptor.jira.view.VMProjects;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import org.apache.log4j.Logger;
import org.apache.velocity.exception.VelocityException;
import org.apache.wink.json4j.JSONArray;
import org.apache.wink.json4j.JSONObject;
import org.eclipse.lyo.core.query.ParseException;
import org.eclipse.lyo.data.Description;
import org.eclipse.lyo.data.Member;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

@Path("/projects")
@AnonymousAllowed
@PerRequest
public class ProjectsService extends ServiceBase
{
    protected Logger LOGGER = Logger.getLogger(ProjectsService.class);
    
    /**
     * getProject uses these two together when trs=true: the prefix binds dcterms to the Dublin
     * Core terms namespace, and the property list limits output to identifier and title.
     */
    public static final String TRS_PREFIXES = "dcterms=<http://purl.org/dc/terms/>";   
    public static final String TRS_PROPERTIES = "dcterms:identifier,dcterms:title";
    
    /**
     * Maps each link type reported to clients to the association type stored for a project. Seven
     * link types map to "tracks", five to "related-to" and three to "tracks-rm", so one stored
     * association can appear under several link types in getAllProjectAssociations. The map is
     * filled once at class load and only read afterwards.
     */
    private static final Map<String, String> linkTypeToAssociateType = new HashMap<String, String>();
    static {
        linkTypeToAssociateType.put("affectedByDefect",         "related-to");
        linkTypeToAssociateType.put("affectsPlanItem",          "related-to");
        linkTypeToAssociateType.put("affectsRequirement",       "tracks-rm");
        linkTypeToAssociateType.put("affectsTestResult",        "tracks");
        linkTypeToAssociateType.put("blocksTestExecutionRecord","tracks");
        linkTypeToAssociateType.put("implementsRequirement",    "tracks-rm");
        linkTypeToAssociateType.put("relatedChangeRequest",     "related-to");
        linkTypeToAssociateType.put("relatedTestCase",          "tracks");
        linkTypeToAssociateType.put("relatedTestExecutionRecord","tracks");
        linkTypeToAssociateType.put("relatedTestPlan",          "tracks");
        linkTypeToAssociateType.put("relatedTestScript",        "tracks");
        linkTypeToAssociateType.put("testedByTestCase",         "tracks");
        linkTypeToAssociateType.put("trackedWorkItem",          "related-to");
        linkTypeToAssociateType.put("tracksRequirement",        "tracks-rm");
        linkTypeToAssociateType.put("tracksWorkItem",           "related-to");
    }
    
    /**
     * Chosen for application/xml or text/xml; it and the RDF variant serialize the same query
     * result and differ only in the Content-Type given to handleGETXML.
     */
    @GET
    @AnonymousAllowed
    @Produces(
    { MediaType.APPLICATION_XML, MediaType.TEXT_XML })
    public Response getQueryCapabilityXML() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getQueryCapabilityXML()");
   
        Resource<Description> result = getQueryResult();
        
        return handleGETXML("application/xml;charset=UTF-8", result);
    }
   
    
    @GET
    @AnonymousAllowed
    @Produces(
    { "application/rdf+xml" })
    public Response getQueryCapabilitRDF() throws JAXBException, IOException, RioServiceException, RioServerException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getQueryCapabilitRDF()");
   
        Resource<Description> result = getQueryResult();
        
        return handleGETXML("application/rdf+xml;charset=UTF-8", result);
    }

    /**
     * Unlike the XML variants, hands only the inline Description (the member list) to
     * handleGETJSON, not the wrapping Resource.
     */
    @GET
    @AnonymousAllowed
    @Produces(
    { MediaType.APPLICATION_JSON })
    public Response getQueryCapabilityJSON() throws RioServiceException, JAXBException, IOException, URISyntaxException, RioServerException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getQueryCapabilityJSON()");
        
        Resource<Description> result = getQueryResult();
        
        return handleGETJSON(result.getInline());
    }

    /**
     * Fetches the JIRAManager for the current httpRequest and asks it for the projects, passing
     * baseURL through unchanged.
     */
    public List<JIRAProject> getAllTheProjects(String baseURL) throws RioServiceException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getAllTheProjects()");
        if (LOGGER.isDebugEnabled()) LOGGER.debug("baseURL: " + baseURL);
        
        JIRAManager jm = JIRAManager.getInstance(httpRequest);
        return jm.getProjects(baseURL);
    }

    
    @GET
    @AnonymousAllowed
    @Produces(
    { MediaType.TEXT_HTML })
    public Response getRoot() throws RioServiceException, IOException, URISyntaxException, VelocityException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getRoot()");
        String html = getProjectListHTML();

        if (LOGGER.isDebugEnabled()) LOGGER.debug("Project List HTML: " + html);
        return Response.ok(html, MediaType.TEXT_HTML).build();
    }

    @GET
    @AnonymousAllowed
    @Path("index")
    @Produces(
    { MediaType.TEXT_HTML })
    public Response getIndex() throws RioServiceException, IOException, URISyntaxException, VelocityException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getIndex()");
        String html = getProjectListHTML();

        if (LOGGER.isDebugEnabled()) LOGGER.debug("Project List HTML: " + html);
        return Response.ok(html, MediaType.TEXT_HTML).build();
    }

    /**
     * Puts the projects and the base URL into a VMProjects view model, turns it into template
     * parameters with getViewModelParams, and renders "index.vm" from the "projects/" template
     * folder; getRoot and getIndex both return this same page.
     */
    private String getProjectListHTML() throws RioServiceException, URISyntaxException, VelocityException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getProjectListHTML()");
        
        List<JIRAProject> projects = getAllTheProjects(getBaseUrl());
        
        VMProjects model = new VMProjects(projects, getBaseUrl());
        Map<String, Object> params = getViewModelParams(model);

        JIRAManager jm = JIRAManager.getInstance(httpRequest);

        String html = jm.renderVelocityTemplate("projects/", "index.vm", params, httpRequest);

        if (LOGGER.isDebugEnabled()) LOGGER.debug("Project List HTML: " + html);
        return html;
    }

    /**
     * Sub-resource locator: it has no HTTP method annotation, so JAX-RS dispatches the rest of
     * /projects/{project}/... to the returned ProjectService. That service receives this request's
     * servlet objects, URI info and the parsed property selection. Absent oslc.properties or
     * oslc.prefix are passed on as null.
     */
    @Path("{project}")
    @AnonymousAllowed
    public ServiceBase getProject(@PathParam("project") String id, @QueryParam("oslc.properties") String properties, @QueryParam("oslc.prefix") String prefix, @QueryParam("trs") String trs) throws RioServiceException, ParseException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getProject(" + id + ")");
        
        // Only the exact string "true" turns on TRS mode, and it overrides whatever was sent; e.g.
        // ?trs=true&oslc.properties=foo still selects dcterms:identifier,dcterms:title.
        if ("true".equals(trs))
        {
            prefix     = TRS_PREFIXES;
            properties = TRS_PROPERTIES;
        }
        
        PropertyRequest props = new PropertyRequest(properties, prefix);
        
        return new ProjectService(httpRequest, httpResponse, uriInfo, request, id, props); 
    }
    
  
    /**
     * Builds the result shared by the three non-HTML GET methods. The Description is about the
     * full request URI, query string included, and holds one Member per project in the order
     * JIRAManager returned them; no projects yields a Description with no members.
     */
    private Resource<Description> getQueryResult() throws RioServiceException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getQueryResult()");
       
        /* Fill in the description */
        Description description = new Description();
        description.setAbout(uriInfo.getRequestUri().toString());
        
        List<JIRAProject> projects = getAllTheProjects(getBaseUrl());
        
        for (Iterator<JIRAProject> iterator = projects.iterator(); iterator.hasNext();) {
            JIRAProject project = iterator.next();
            
            Member member = new Member();
            member.setResource(project.getAbout());
            member.setTitle(project.getTitle());
            
            description.getMembers().add(member);
        }
        
        return new Resource<Description>(description);
    }
 
    // ---------------------------------------------------------------------------

    /**
     * HTTP POST to create a project association.
     * @param projectName
     * @return
     * @throws IOException 
     */
    @POST
    @Path("{projectName}/projectAssociations")
    @Consumes({MediaType.APPLICATION_XML})
    public Response addProjectAssociation(@PathParam(value="projectName") String projectName) throws IOException
    {
        // Answers 401 before reading the body whenever JIRAManager reports no current user.
        if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null) return Response.status(Response.Status.UNAUTHORIZED).build();
        Unmarshaller unMarshaller = null;
        // Failing to create the unmarshaller is a server fault, so it maps to 500 rather than 400.
        try   {unMarshaller = getXMLUnMarshaller();}
        catch (JAXBException e) { return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();}
        
        try {
            // The body must unmarshal to a JazzProjectAssociation. The stored association copies
            // its link type, takes the project name from the path, and rebuilds the provider with
            // its details, services and consumer registry turned from resource strings into URIs.
            JazzProjectAssociation jpa = (JazzProjectAssociation) unMarshaller.unmarshal(httpRequest.getInputStream());
            
            ProjectAssociation pa = new ProjectAssociation();
            pa.setLinkType(jpa.getLinkType());
            pa.setProject(projectName);
            
            AssociatedServiceProvider provider = new AssociatedServiceProvider();
            provider.setTitle(jpa.getProvider().getTitle());
            // A malformed URI in any of the three provider references stops the method before
            // anything is stored, and the URISyntaxException handler answers 400.
            provider.setDetails(new URI(jpa.getProvider().getDetails().getResource()));
            provider.setServices(new URI(jpa.getProvider().getServices().getResource()));
            provider.setConsumerRegistry(new URI(jpa.getProvider().getConsumerRegistry().getResource()));
            pa.setProvider(provider);
            
            // Reached only after every field is built, so the manager is handed a complete
            // association; a PersistenceException from it gives 500.
            ProjectAssociationManager.getInstance().addAssociation(pa);
        
        } catch (JAXBException e)     {
            LOGGER.error(e.getMessage());
            return Response.status(Response.Status.BAD_REQUEST).build(); 
        } catch (URISyntaxException e) {
            return Response.status(Response.Status.BAD_REQUEST).build(); 
        } catch (PersistenceException e) {
            return Response.status(Response.Status.INTERNAL_SERVER_ERROR).build();
        }
        return Response.ok().build();
    }
     
    @DELETE
    @Path("{projectName}/projectAssociations")
    @Consumes( {MediaType.APPLICATION_FORM_URLENCODED, "application/rdf+xml", MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON})
    public Response removeProjectAssociation(@PathParam(value="projectName") String projectName, 
                                             @QueryParam("type") String associationType, 
                                             @QueryParam("resource") String resource) 
                              throws PersistenceException, Exception
    {
        // Same 401 check as addProjectAssociation. The type and resource query parameters go
        // straight to removeAssociation, any exception it throws propagates, and success answers
        // 204 No Content.
        if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null) return Response.status(Response.Status.UNAUTHORIZED).build();
        ProjectAssociationManager pam = ProjectAssociationManager.getInstance();
        pam.removeAssociation(projectName, associationType, resource);
        
        return Response.noContent().build();
    }
    
    @GET
    @Path("{projectName}/getAllProjectAssociations")
    @Produces({MediaType.APPLICATION_JSON})
    public Response getAllProjectAssociations(@PathParam(value="projectName") String projectName) throws Exception
    {
    	// Result maps each link type to an array of {uri, label, type} entries for associations
    	// whose provider exposes a matching service and dialogs. Link types with no usable entry
    	// are left out, so a project with no associations yields {}.
    	try {
        JSONObject result = new JSONObject();
        OslcClientManager ocm = null;
        for (String linkType : linkTypeToAssociateType.keySet()  ) {
            List<ProjectAssociation> associations = 
                    ProjectAssociationManager.getInstance()
                        .getAssociationsForProject(projectName, linkTypeToAssociateType.get(linkType));
            // The OslcClientManager is created on the first non-empty association list and reused
            // for later link types; the inner loop runs only for non-empty lists, so ocm is set
            // whenever it is used.
            if (ocm==null && !associations.isEmpty()) 
                ocm = new OslcClientManager(httpRequest);
            JSONArray response = new JSONArray();
            for (ProjectAssociation association : associations) {
                AssociatedServiceProvider asp = association.getProvider();
                // Finds the provider's root services from its details URI, then builds a
                // JTSClientManager for that root services URL, bound to this request.
                RootServices rs = ocm.findRootServices(asp.getDetails().toString());
                if (rs == null) continue; // skip this association and keep going
                String rootServicesUrl = rs.getAbout().toString();
                JTSClientManager jtsClient = new JTSClientManager(rootServicesUrl);
                jtsClient.setRequest(httpRequest);
                // finds the service that has the association
                Service service = ocm.getService(linkType, jtsClient, rootServicesUrl, asp.getServices());
                if (service == null)  continue; // skip this association and keep going
                JSONObject o = new JSONObject();
                // getProviderDialogs fills o with the dialog data for this link type and returns
                // false when there is none, which skips the association.
                if (!ocm.getProviderDialogs(o, linkType, service)) continue;
                o.put("uri", asp.getServices().toString());
                o.put("label", asp.getTitle());
                // "type" holds the stored association type such as "tracks", while the enclosing
                // key is the link type such as relatedTestPlan.
                o.put("type", association.getLinkType());
                response.add(o);
            }
            if (!response.isEmpty()) result.put(linkType, response);
        }
        return Response.ok(result.write()).build();
    	} catch (OAuthRedirectException e) {
        	// Send the authorization URL in a header instead of redirecting
        	return Response.status(Response.Status.FORBIDDEN).header("X-OAuth-Authorization", this.getAuthorizationUrl(httpRequest, e)).build();
    	} catch (Exception e) {
    		// Any other failure is rethrown wrapped with the message "Internal Server Error",
    		// keeping the original as its cause.
    		throw new Exception("Internal Server Error", e);
    	}
    }
        	
}
