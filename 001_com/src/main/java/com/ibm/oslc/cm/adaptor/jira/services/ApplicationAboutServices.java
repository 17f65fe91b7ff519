/*
 * Serves the adaptor's publisher description at /application-about to anonymous callers, in XML,
 * RDF, JSON and several triple formats. It takes the lyo data Publisher built by
 * CatalogService.getPublisher, copies its fields into the OSLC4J model Publisher, and marshals
 * that object straight into the servlet response.
 */
package com.ibm.oslc.cm.adaptor.jira.services;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.exceptions.ForbiddenException;
import com.ibm.oslc.cm.adaptor.jira.exceptions.UnauthorizedException;
import com.sun.jersey.spi.resource.PerRequest;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.eclipse.lyo.core.utils.marshallers.OSLC4JMarshaller;
import org.eclipse.lyo.data.Publisher;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

/**
 * Provides the "about" document (publisher) of this adaptor.
 */
@Path ("/application-about")
@AnonymousAllowed
@PerRequest
public class ApplicationAboutServices extends ServiceBase {

	
	
	
	/**
	 * Write the publisher description of this adaptor to the response.
	 * 
	 * @return
	 * @throws ForbiddenException 
	 * @throws UnauthorizedException 
	 * @throws IOException 
	 * @throws JAXBException 
	 * @throws RioServerException 
	 * @throws RioServiceException 
	 * @throws URISyntaxException 
	 */
	@GET
	@AnonymousAllowed
	 @Produces({"application/xml", "application/rdf+xml", 
	   "application/json", "text/turtle",
	   "application/n-triples", "application/n3" })
	public Response getApplicationAbout()
			throws JAXBException, IOException, RioServiceException,
			RioServerException, URISyntaxException, UnauthorizedException, ForbiddenException {
		
		    // The catalog's publisher comes from this same base URL, so both documents point at
		    // the same about and icon addresses.
		    Publisher publisher = CatalogService.getPublisher(getBaseUrl());
		    org.eclipse.lyo.oslc4j.core.model.Publisher aboutMe = new org.eclipse.lyo.oslc4j.core.model.Publisher();
		    
		  //about, icon, label, title, identifier
		    aboutMe.setAbout(new URI(publisher.getAbout()));
		    // The icon resource is the string baseURL + "oslc.png" built in getPublisher; if the
		    // base URL is not a valid URI, this constructor throws URISyntaxException.
		    aboutMe.setIcon(new URI(publisher.getIcon().getResource()));
		    aboutMe.setLabel(publisher.getLabel());
		    aboutMe.setTitle(publisher.getTitle()); 
		    // The identifier is a fixed string set here and is not copied from the publisher
		    // returned by getPublisher.
		    aboutMe.setIdentifier("http://com.ibm/cm/adaptor/jira#");
		    
			OSLC4JMarshaller marshler = createMarshaller();
			// The body is written to the raw output stream before the method returns, so the
			// Response built below only supplies the status.
			marshler.marshal(new Object[] { aboutMe }, this.httpResponse.getOutputStream());
		  		    
		    return Response.ok().build();
		}		
		
}
