/*
 * Collects the URIs of the members listed in an RDF container response.
 */
package com.selvovo.connector.ibm.rtc.model;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.NodeIterator;
import com.hp.hpl.jena.rdf.model.RDFNode;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.ArrayList;
import java.util.List;

public class RtcResourceWithMembersResponse extends RdfModel {

	public RtcResourceWithMembersResponse(Model model) {
		super(model);
	}

	public List<String> getMemberURIs() {
		List<String> memberUris = new ArrayList<String>();
		final String memberProperty = "http://www.w3.org/2000/01/rdf-schema#member";
		// Scans every rdfs:member statement in the model whatever its subject, so members of
		// nested resources are gathered too. Each object is read as a resource, and a blank node
		// contributes a null URI.
		NodeIterator nodeIterator = rdfModel.listObjectsOfProperty(rdfModel.getProperty(memberProperty));
		while (nodeIterator.hasNext()) {
			RDFNode node = nodeIterator.next();
			memberUris.add(node.asResource().getURI());
		}
		return memberUris;
	}
}
