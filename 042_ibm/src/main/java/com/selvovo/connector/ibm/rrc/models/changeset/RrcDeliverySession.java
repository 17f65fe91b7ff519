/*
 * Holds a delivery session as an RDF model and marks it delivered by rewriting its session state
 * triple in place.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.Optional;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;

public class RrcDeliverySession extends RdfModel {
	private static final String DELIVERY_SESSION_STATE = "http://jazz.net/ns/rm/dng/config#deliverySessionState";
	private static final String DELIVERED = "http://jazz.net/ns/rm/dng/config#delivered";

	public RrcDeliverySession(Model model) {
		super(model);
	}

	public RrcDeliverySession updateForDelivery() {
		Property property = rdfModel.getProperty(DELIVERY_SESSION_STATE);

		// The first state value and the first subject that carries the property are found
		// independently. When the property is absent the model is left unchanged and the same
		// object is returned.
		Optional<RDFNode> node = rdfModel.listObjectsOfProperty(property).toList().stream().findFirst();
		Optional<Resource> resource = rdfModel.listResourcesWithProperty(property).toList().stream().findFirst();

		// Replace the current session state with the delivered state
		if (node.isPresent() && resource.isPresent()) {
			rdfModel.remove(resource.get(), property, node.get());
			rdfModel.add(resource.get(), property, DELIVERED);
		}

		return this;
	}
}
