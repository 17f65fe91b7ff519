/*
 * Turns a predefined query's RDF response into work item results. Each subject with a Dublin Core
 * identifier becomes one WorkItemQueryResult with id, type, title and modified date; subjects
 * without an identifier are skipped.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Property;
import com.hp.hpl.jena.rdf.model.ResIterator;
import com.hp.hpl.jena.rdf.model.Resource;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.util.ArrayList;
import java.util.List;

public class RtcPredefinedQueryResponse extends RdfModel {

	public RtcPredefinedQueryResponse(Model model) {
		super(model);
	}

	public List<WorkItemQueryResult> getQueryResults() {
		List<WorkItemQueryResult> idsAndTypes = new ArrayList<WorkItemQueryResult>();
		Property typeProperty = rdfModel.getProperty(OslcUtil.getFullPropertyUri(RtcFields.TYPE));
		Property identifierProperty = rdfModel.getProperty("http://purl.org/dc/terms/identifier");
		ResIterator nodeIterator = rdfModel.listSubjectsWithProperty(identifierProperty);
		while (nodeIterator.hasNext()) {
			Resource resource = nodeIterator.next().asResource();

			String id = resource.getProperty(identifierProperty).getString();

			// The type is a resource, so toString gives its URI and only the text after the last
			// slash is kept. For example, an object ending in /types/task yields task, and a value
			// without a slash stays whole because lastIndexOf returns -1 and the substring starts
			// at 0.
			String typeAsUrl = resource.getProperty(typeProperty).getObject().toString();
			String type = typeAsUrl.substring(typeAsUrl.lastIndexOf('/') + 1);

			WorkItemQueryResult queryResult = new WorkItemQueryResult(resource, rdfModel);
			queryResult.setId(id);
			queryResult.setType(type);

			idsAndTypes.add(queryResult);
		}

		return idsAndTypes;
	}

}
