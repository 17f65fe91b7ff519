/*
 * Answers GET /catalog with a service provider catalog that holds one service provider for each
 * JIRA project JIRAManager returns for the current user. Each of the three handlers, chosen by
 * media type, first rejects requests that have no logged-in JIRA user, then calls
 * buildServiceProvider and passes the result to the ServiceBase XML or JSON writer.
 * buildServiceProvider fills in the title, description, publisher and CM domain, and asks a new
 * ProjectService for each project's provider description. The static getPublisher is also called
 * by the about service, so both share one publisher description.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.JIRAManager;
import com.ibm.oslc.cm.adaptor.jira.data.JIRAProject;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.ibm.oslc.cm.adaptor.jira.l10n.Messages;
import com.ibm.oslc.cm.adaptor.jira.query.PropertyRequest;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.data.Publisher;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.data.ResourceRef;
import org.eclipse.lyo.data.ServiceProviderCatalog;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

/**
 *         This is the service catalog of service providers. It describes
 *         the services for the change management domain, one service
 *         provider per project.
 */
@Path("/catalog")
@PerRequest
public class CatalogService extends ServiceBase implements ICmConstants {
    private static Logger            LOGGER = Logger.getLogger(CatalogService.class);

    /**
     * Create a new instance.
     */
    public CatalogService() {
        super();
    }

    /**
     * @throws RioServerException 
     * @throws RioServiceException 
     * @throws URISyntaxException 
     */
    @GET
    @AnonymousAllowed
    @Produces("application/xml")
    public Response getServiceProviderCatalogXML() throws RioServiceException, JAXBException,
            IOException, RioServerException, URISyntaxException {
    	
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getServiceProviderCatalogXML()");
        }     

        // Anonymous access is allowed at the JAX-RS level, so authentication is enforced here:
        // with no current JIRA user the result is the Unauthorized error built by handleException,
        // and no catalog is built.
        if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null) { 
    		return super.handleException(UnauthorizedException.class,  Messages.getCatalogString("CatalogService_ServiceCatalogProtectedAuthReq"));
    	}
        ServiceProviderCatalog catalog = buildServiceProvider();
        // The XML and RDF handlers wrap the catalog in a Resource before serialization, while the
        // JSON handler passes the bare catalog to handleGETJSON.
        Resource<ServiceProviderCatalog> resource = new Resource<>(catalog);

        return super.handleGETXML("application/xml", resource);
    }
    
    /**
     * @throws RioServerException 
     * @throws URISyntaxException 
     * @throws RioServiceException 
     */
    @GET
    @AnonymousAllowed
    @Produces("application/rdf+xml")
    public Response getServiceProviderCatalogRDF() throws RioServiceException, JAXBException,
            IOException, RioServerException, URISyntaxException {
    	
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getServiceProviderCatalogRDF()");
        }     

        if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null) {            
			return super.handleException(UnauthorizedException.class, Messages.getCatalogString("CatalogService_ServiceCatalogProtectedAuthReq"));
		}
        ServiceProviderCatalog catalog = buildServiceProvider();
        Resource<ServiceProviderCatalog> resource = new Resource<>(catalog);

        return super.handleGETXML("application/rdf+xml", resource);
    }
    
    /**
     * @throws RioServerException 
     * @throws URISyntaxException 
     * @throws RioServiceException 
     * 
     */
    @GET
    @AnonymousAllowed
    @Produces("application/json")
    public Response getServiceProviderCatalogJSON() throws  RioServiceException,
            JAXBException, IOException, URISyntaxException, RioServerException {
    	
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getServiceProviderCatalogJSON()");
        }
        
        if (JIRAManager.getInstance(httpRequest).getCurrentUser() == null) {           
			return super.handleException(UnauthorizedException.class, Messages.getCatalogString("CatalogService_ServiceCatalogProtectedAuthReq"));
		}

        ServiceProviderCatalog catalog = buildServiceProvider();

        return super.handleGETJSON(catalog);
    }
    

    /**
     * Build a new service provider catalog.
     * 
     * @throws RioServerException 
     * @throws URISyntaxException 
     * @throws RioServiceException 
     */    
    private ServiceProviderCatalog buildServiceProvider() throws RioServiceException, URISyntaxException, RioServerException {

     
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("buildServiceProvider()");
        }
        
        String about = getBaseUrl()+ "catalog";

        ServiceProviderCatalog ret = new ServiceProviderCatalog();
  
        ret.setAbout(about);
        ret.setTitle(Messages.getString("Catalog.CatalogDocumentTitle"));
        ret.setDescription(Messages.getString("Catalog.CatalogDocumentDescription"));
        // The publisher is built fresh from the same base URL that getApplicationAbout uses, so
        // the catalog and the about document agree.
        ret.setPublisher(new Resource<Publisher> (getPublisher(getBaseUrl())));
        // Declares the OSLC Change Management namespace as the domain for the whole catalog.
        ret.getDomains().add(new ResourceRef("http://open-services.net/ns/cm#"));
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("About: " + ret.getAbout() + ", Title: " + ret.getTitle() + ", Description: " 
            			+ ret.getDescription() + ", Publisher: " + getPublisher(getBaseUrl()));
        }
        
        //-------------------------------------------------------------------------------------
        // There is one service provider for each project
        List<JIRAProject> projects = this.getAllTheProjects();
        // An empty project list still yields a catalog, just one with no service providers.
        for (Iterator<JIRAProject> iterator = projects.iterator(); iterator.hasNext();) {
    		JIRAProject project = iterator.next();
    		   		    		    		
    		// A PropertyRequest from the no-argument constructor leaves its property map null, so
    		// its contains() returns true for every property and the provider description is not
    		// filtered.
    		ProjectService pServ = new ProjectService(httpRequest, httpResponse, uriInfo, request, project.getIdentifier(), new PropertyRequest());
    		// Each provider object is wrapped in a raw, unchecked Resource and appended in the
    		// order the project list gives.
    		ret.getServiceProviders().add(new Resource(pServ.getServiceProvider(project, getBaseUrl())));    		
    	}

        return ret;
    }
    
    /**
     * Gets the corresponding Publisher for this adaptor
     * @param baseURL The URL for communication with the adaptor
     * @return The corresponding Publisher for this adaptor
     * @throws RioServiceException 
     * @throws RioServerException 
     */    
    public static Publisher getPublisher(String baseURL) throws RioServiceException, RioServerException {
    	
    	if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("getPublisher()");
            LOGGER.debug("baseURL: " + baseURL);
        }

    	// Static and free of request state, so the about service calls it as well; each call
    	// returns a new Publisher.
    	Publisher publisher = new Publisher();
        publisher.setAbout(baseURL + "application-about");
        publisher.setIdentifier("ibm.com/rational");
        publisher.setTitle("Rational Adapter for JIRA");
        
    	// The icon is an oslc.png resource addressed relative to the same base URL.
    	String iconUrl = baseURL +  "oslc.png";
        publisher.setIcon(new Resource<>(iconUrl));
        
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("identifier: " + publisher.getIdentifier());
            LOGGER.debug("title: " + publisher.getTitle());
            LOGGER.debug("icon: " + iconUrl);
        }

        return publisher;
    }
    
 
    
    /**
	 * @return all the projects that the user is allowed to browse/view
    * @throws RioServiceException 
    * @throws URISyntaxException 
	 */
	private List<JIRAProject> getAllTheProjects() throws RioServiceException, URISyntaxException {
		
		// Filtering by permission happens inside JIRAManager, which receives the current request
		// and the base URL and decides which projects come back.
		if (LOGGER.isDebugEnabled()){
            LOGGER.debug("getAllTheProjects()");
        }
		
		// Only the projects the user is allowed to browse
		return JIRAManager.getInstance(httpRequest).getAllBrowsableProjectsForUser(getBaseUrl());
	}
   
}
