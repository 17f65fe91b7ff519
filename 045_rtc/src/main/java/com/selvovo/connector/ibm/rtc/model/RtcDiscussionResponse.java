/*
 * Wraps the RDF model of a fetched discussion. getCommentResources returns every resource anywhere
 * in the model whose rdf:type is the OSLC core Comment class.
 */
package com.selvovo.connector.ibm.rtc.model;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.List;

public class RtcDiscussionResponse extends RdfModel {

	public RtcDiscussionResponse(Model model) {
		super(model);
	}

	public List<Resource> getCommentResources() {
		return rdfModel.listResourcesWithProperty(rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
				rdfModel.getProperty("http://open-services.net/ns/core#Comment")).toList();
	}

}
