/*
 * Builds one WorkItemQueryResult for each subject in the model that has a dcterms:identifier,
 * filling in the id, title and modified date. Unlike the predefined query reader it sets no type,
 * so getType returns null.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Intended for use with OSLC-capable queries that respond with a dc:identifier when used as a scope
 *
 */
public class RtcScopeQueryResponse extends OslcQueryResponse {

	public RtcScopeQueryResponse(Model model) {
		super(model);
	}

	public List<WorkItemQueryResult> getQueryResults() {
		List<WorkItemQueryResult> identifiers = new ArrayList<WorkItemQueryResult>();
		Property identifierProperty = rdfModel.getProperty("http://purl.org/dc/terms/identifier");
		ResIterator nodeIterator = rdfModel.listSubjectsWithProperty(identifierProperty);
		while (nodeIterator.hasNext()) {
			Resource resource = nodeIterator.next().asResource();
			// If a subject has several identifier values only one is read, and that value must be
			// a literal for getString to succeed.
			String identifier = resource.getProperty(identifierProperty).getString();

			WorkItemQueryResult queryResult = new WorkItemQueryResult(resource, rdfModel);
			queryResult.setId(identifier);

			identifiers.add(queryResult);
		}

		return identifiers;
	}
}
