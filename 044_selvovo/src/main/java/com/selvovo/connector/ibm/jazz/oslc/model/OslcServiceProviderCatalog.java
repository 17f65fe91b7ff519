/*
 * Reads a service provider catalog model and builds one OslcServiceProvider for each subject typed
 * oslc:ServiceProvider. Each provider gets its own URI, its title, and the URI that its
 * oslc:details property points to as the project URI.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;

public class OslcServiceProviderCatalog extends RdfModel {

	public OslcServiceProviderCatalog(Model model) {
		super(model);
	}

	/**
	 * @return the list of {@link OslcServiceProvider} as defined in the backing model. The order of the service
	 *         providers in the collection is undefined.
	 */
	public List<OslcServiceProvider> getServiceProviders() {
		List<OslcServiceProvider> results = new ArrayList<OslcServiceProvider>();

		Property detailsProperty = rdfModel.getProperty("http://open-services.net/ns/core#details");
		ResIterator serviceProviderIterator = rdfModel.listSubjectsWithProperty(
				rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
				rdfModel.getResource("http://open-services.net/ns/core#ServiceProvider"));
		while (serviceProviderIterator.hasNext()) {
			Resource resource = serviceProviderIterator.next();
			// Every provider needs an oslc:details resource. Without one, null comes back here and
			// the getURI call fails.
			String projectUri = resource.getPropertyResourceValue(detailsProperty).getURI();
			results.add(new OslcServiceProvider(resource.getURI(), projectUri, getTitle(resource)));
		}
		return results;
	}
}
