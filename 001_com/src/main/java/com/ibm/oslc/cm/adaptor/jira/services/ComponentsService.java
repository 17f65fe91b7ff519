/*
 * Serves single JIRA components at /components/{compId} as XML, RDF/XML or JSON, chosen by the
 * request's media type. All three handlers resolve the path id through getComponentById, which
 * parses it as a long and asks JIRAManager for the component under the adaptor's base URL. The XML
 * and RDF handlers wrap the component in a Resource and declare UTF-8 in the content type, while
 * the JSON handler passes the bare component to handleGETJSON.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAComponent;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

/**
 * Provides the representations of JIRA components.
 */
@Path("/components")
@PerRequest
public class ComponentsService extends ServiceBase {
    private static Logger LOGGER = Logger.getLogger(ComponentsService.class);
    


    @GET    
    @AnonymousAllowed
    @Produces({ "application/xml", "text/xml" })
    @Path("{compId}")
    public Response getComponentXML(final @PathParam("compId") String compId) throws JAXBException, IOException, RioServiceException, 
    								RioServerException {

    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("getComponentXML(" + compId + ")");
    	}

        Resource<JIRAComponent> resource = new Resource<>(this.getComponentById(compId, getBaseUrl()));

        // The content type string given to the writer carries an explicit UTF-8 charset, and the
        // RDF handler does the same.
        return super.handleGETXML("application/xml;charset=UTF-8", resource);
    }
    
    @GET
    @AnonymousAllowed
    @Produces({ "application/rdf+xml" })
    @Path("{compId}")
    public Response getComponentRDF(final @PathParam("compId") String compId) throws JAXBException, IOException, RioServiceException,
    	RioServerException {
    	
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("getComponentRDF(" + compId + ")");
    	}

        Resource<JIRAComponent> resource = new Resource<>(this.getComponentById(compId, getBaseUrl()));

        return super.handleGETXML("application/rdf+xml;charset=UTF-8", resource);
    }
    
    @GET
    @AnonymousAllowed
    @Produces({ "application/json" })
    @Path("{compId}")
    public Response getComponentJSON(final @PathParam("compId") String compId) throws JAXBException, IOException, RioServiceException,
    	RioServerException, URISyntaxException {

    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("getComponentJSON(" + compId + ")");
    	}

    	JIRAComponent component = this.getComponentById(compId, getBaseUrl());

        return super.handleGETJSON(component);
    }
    
    /**
     * Returns the JIRA component with the specified component id.
     * 
     * @param compId The component identifier
     * @param baseURL The base URL of the adaptor
     * @return the JIRA component with the specified component id.
     * @throws RioServerException 
     */
    public JIRAComponent getComponentById(final String compId, String baseURL) throws RioServerException {
    	if (LOGGER.isDebugEnabled()) {
    		LOGGER.debug("getComponentById(" + compId + ")");
    	}

    	// The id must be a decimal long: "10200" parses to 10200, while an empty, non-numeric or
    	// out-of-range value throws an unchecked NumberFormatException that escapes all three
    	// handlers.
    	long id = Long.parseLong(compId);

    	// The lookup goes to the JIRAManager bound to the current request, and that call decides
    	// the outcome for an unknown id.
    	return JIRAManager.getInstance(httpRequest).getComponent(id, baseURL);
    }

}
