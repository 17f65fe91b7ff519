/*
 * Publishes the adapter's root services document at /rootservices as RDF/XML, XML or JSON. Each of
 * the three GET methods builds it afresh with buildRootServices, which derives every URL from
 * getBaseUrl(). The document advertises the CM service provider catalog, the OAuth 1.0 endpoints,
 * realm and domain, and the widget catalog and TRS provider locations.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;
import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.data.RootServices;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

@PerRequest
@Path("/rootservices")
@AnonymousAllowed
public class RootservicesService extends ServiceBase implements ICmConstants
{

    private static Logger LOGGER = Logger.getLogger(RootservicesService.class);
    
    /**
     * RDF/XML and XML responses differ only in the Content-Type passed to handleGETXML.
     */
    @GET
    @AnonymousAllowed
    @Produces("application/rdf+xml")
    public Response getRootServicesRDF(@HeaderParam("Accept") String accept) throws RioServiceException, JAXBException, IOException, URISyntaxException, RioServerException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getQueryCapabilityRDFXML()");
        
        RootServices rootservices = buildRootServices();
        
        return handleGETXML("application/rdf+xml;charset=UTF-8", rootservices);
    }

    @GET
    @AnonymousAllowed
    @Produces(
        { MediaType.APPLICATION_XML, MediaType.TEXT_XML })
    public Response getRootServicesXML(@HeaderParam("Accept") String accept) throws RioServiceException, JAXBException, IOException, URISyntaxException, RioServerException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getRootServicesXML()");
        
        RootServices rootservices = buildRootServices();
        
        return handleGETXML("application/xml;charset=UTF-8", rootservices);
    }
    
    /**
     * Hands the RootServices object itself to handleGETJSON.
     */
    @GET
    @AnonymousAllowed
    @Produces(MediaType.APPLICATION_JSON)
    public Response getRootServicesJSON() throws RioServiceException, JAXBException, IOException, URISyntaxException, RioServerException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("getRootServicesJSON()");
        
        RootServices rootservices = buildRootServices();
                
        return handleGETJSON(rootservices);
    }
    
    
    public RootServices buildRootServices() throws RioServiceException, URISyntaxException
    {
        if (LOGGER.isDebugEnabled()) LOGGER.debug("buildRootServices()");
        
        RootServices ret = new RootServices();
        
        String aboutURI = getBaseUrl() + "rootservices";
        
        ret.setAbout(aboutURI);

        String catalogURI = getBaseUrl() +  "catalog";
       
        ret.getCmServiceProviders().add(new Resource(catalogURI));
        
        ret.setTitle("Rational Adapter/JIRA Jazz Root Services");
        
        URI base = new URI(getBaseUrl());
        
        // OAuth 1.0 Root Services elements
        ret.setOauthRequestTokenUrl(new Resource<Object>(base.resolve("oauth/request_token").toString()));
        ret.setOauthAccessTokenUrl(new Resource<Object>(base.resolve("oauth/access_token").toString()));
        ret.setOauthUserAuthorizationUrl(new Resource<Object>(base.resolve("oauth/authorize").toString()));
        ret.setOauthRealmName("JIRA");
        // Domain - three levels up from the base URL
        URI domain = base.resolve(new URI("../../.."));
        ret.setOauthDomain(domain.toString());
        
        // Service to request a consumer key
        ret.setOauthRequestConsumerKeyUrl(new Resource<Object>(base.resolve("oauth/consumer_key").toString()));
        ret.setOauthApprovalModelUrl(new Resource<Object>(base.resolve("oauth/manager/grant").toString()));
        
        String widgetCatalogUrl = base.resolve("widgetCatalog").toString();
        ret.setWidgetCatalog(new Resource<Object>(widgetCatalogUrl));
        
        String trsProviderUrl = base.resolve("trs").toString();
        ret.setTrsProviderUrl(new Resource<Object>(trsProviderUrl));
        
        return ret;
    }

}
