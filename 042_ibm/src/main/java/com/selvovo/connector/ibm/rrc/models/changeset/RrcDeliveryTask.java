/*
 * Reads the state, the verdict and the delivery session reference of a delivery task from its RDF
 * model, reducing each to the local name of its first resource value.
 */
package com.selvovo.connector.ibm.rrc.models.changeset;

import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.List;

import org.apache.jena.graph.FrontsNode;
import org.apache.jena.graph.Node;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;

public class RrcDeliveryTask extends RdfModel {
	public RrcDeliveryTask(Model model) {
		super(model);
	}

	public String getDeliverySession() {
		return getFirstPropertyOrEmpty("http://purl.org/dc/terms/references");
	}

	public String getState() {
		return getFirstPropertyOrEmpty("http://open-services.net/ns/auto#state");
	}

	public String getVerdict() {
		return getFirstPropertyOrEmpty("http://open-services.net/ns/auto#verdict");
	}

	/**
	 * Literal values are ignored, and with no resource value the result is an empty string, which
	 * makes the checks below return false; a state resource ending in #complete gives "complete".
	 */
	private String getFirstPropertyOrEmpty(String propertyUri) {
		List<RDFNode> nodes = rdfModel.listObjectsOfProperty(rdfModel.getProperty(propertyUri)).toList();

		return nodes.stream()
				.filter(RDFNode::isResource)
				.map(FrontsNode::asNode)
				.map(Node::getLocalName)
				.findFirst().orElse("");
	}

	public boolean isComplete() {
		return "complete".equalsIgnoreCase(getState());
	}

	/**
	 * Counts as delivered only when the state is complete and the verdict is passed, both compared
	 * ignoring case.
	 */
	public boolean isDelivered() {
		return isComplete() && "passed".equalsIgnoreCase(getVerdict());
	}
}
