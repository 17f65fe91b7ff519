/*
 * Collects the URIs of every object of the oslc:allowedValue property found anywhere in the RDF
 * model, in the order Jena's iterator returns them.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.NodeIterator;

public class RtcAllowedValuesResponse extends RdfModel {

	public RtcAllowedValuesResponse(Model model) {
		super(model);
	}

	public List<String> getAllowedValueUris() {
		NodeIterator valuesIterator = setUpAllowedValueNodeIterator();
		List<String> allowedValues = new ArrayList<String>();
		while (valuesIterator.hasNext()) {
			// asResource throws if an allowedValue object is a literal instead of a resource.
			allowedValues.add(valuesIterator.next().asResource().toString());
		}

		return allowedValues;
	}

	/**
	 * This is protected so that subclasses can pick a different set of value nodes.
	 */
	protected NodeIterator setUpAllowedValueNodeIterator() {
		String memberProperty = "http://open-services.net/ns/core#allowedValue";
		return rdfModel.listObjectsOfProperty(rdfModel.getProperty(memberProperty));
	}

}
