/*
 * Turns an RDF query response into work item results keyed by Dublin Core type. Each subject with
 * a dcterms:type property becomes one WorkItemQueryResult holding its title, modified date and
 * type. The id is left null.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.ArrayList;
import java.util.List;

public class RtcFormattedIdQueryResponse extends RdfModel {

	public RtcFormattedIdQueryResponse(Model model) {
		super(model);
	}

	public List<WorkItemQueryResult> getQueryResults() {

		List<WorkItemQueryResult> results = new ArrayList<WorkItemQueryResult>();

		String typePropertyUri = "http://purl.org/dc/terms/type";

		Property typeProperty = rdfModel.getProperty(typePropertyUri);
		ResIterator nodeIterator = rdfModel.listSubjectsWithProperty(typeProperty);
		while (nodeIterator.hasNext()) {
			Resource resource = nodeIterator.next().asResource();

			// When a subject has several type values, Jena returns just one of them, and getString
			// needs that value to be a literal.
			String type = resource.getProperty(typeProperty).getString();

			WorkItemQueryResult queryResult = new WorkItemQueryResult(resource, rdfModel);
			queryResult.setType(type);

			results.add(queryResult);
		}

		return results;
	}
}
