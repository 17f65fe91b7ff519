/*
 * Serves the widget catalog at /widgetCatalog. Both handlers build the same Resource, fill its
 * any-list with catalog entries, and pass it to the inherited handleGETXML. The only difference is
 * the media type: plain XML, or RDF/XML when the client asks for it.
 */
package com.ibm.oslc.cm.adaptor.jira.widgets;

import com.atlassian.plugins.rest.common.security.AnonymousAllowed;
import com.ibm.oslc.cm.adaptor.jira.services.ServiceBase;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBException;

import org.eclipse.lyo.data.Resource;
import org.eclipse.lyo.rio.services.RioServiceException;
import org.eclipse.lyo.rio.store.RioServerException;

@Path("/widgetCatalog")
@AnonymousAllowed
public class WidgetCatalogService extends ServiceBase {
	
	@GET
	@Produces({"application/xml", "text/xml"})
	public Response getRootCatalogXML(@Context HttpServletResponse httpResponse) throws JAXBException,
			IOException, URISyntaxException, RioServerException, IllegalArgumentException, RioServiceException {
		// The any-list returned by getAny() is filled in place, so the entries added by
		// buildRootCatalog become part of rdfRootResource.
		Resource<WidgetCatalogEntry> rdfRootResource = new Resource<WidgetCatalogEntry>();
		buildRootCatalog(rdfRootResource.getAny());
		return handleGETXML("application/xml;charset=UTF-8", rdfRootResource);
	}
	
	@GET
	@Produces({"application/rdf+xml"})
	public Response getRootCatalogRDF(@Context HttpServletResponse httpResponse) throws JAXBException,
	        IOException, URISyntaxException, RioServerException, IllegalArgumentException, RioServiceException {
	    Resource<WidgetCatalogEntry> rdfRootResource = new Resource<WidgetCatalogEntry>();
	    buildRootCatalog(rdfRootResource.getAny());
	    // Same body as the XML handler; only the declared and passed media type differ.
	    return handleGETXML("application/rdf+xml;charset=UTF-8", rdfRootResource);
	}	
	
	/**
	 * Adds exactly one entry, My Filters, built for the base URL of the current request.
	 */
	private void buildRootCatalog(List<WidgetCatalogEntry> entryList) throws URISyntaxException, IllegalArgumentException, RioServiceException {
	    entryList.add(new WidgetMyFilters(getBaseUrl()).buildCatalogEntry());
	}
}
