/*
 * Collects the URI of each resource in the model that has a navigation subfolders property, in the
 * model's iteration order. The values of that property are never read.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;

/**
 * Parser for the response to the top level query
 */
public class RrcFoldersQueryResponse extends RdfModel {

	public RrcFoldersQueryResponse(Model model) {
		super(model);
	}

	/**
	 * Returns an empty list when no resource has the property.
	 */
	public List<String> getFolderUris() {
		List<String> folderUris = new ArrayList<String>();
		Property hasSubfoldersProperty = rdfModel.getProperty("http://jazz.net/ns/rm/navigation#subfolders");
		ResIterator resources = rdfModel.listResourcesWithProperty(hasSubfoldersProperty);
		while (resources.hasNext()) {
			Resource resource = resources.next();
			folderUris.add(resource.getURI());
		}

		return folderUris;
	}
}
