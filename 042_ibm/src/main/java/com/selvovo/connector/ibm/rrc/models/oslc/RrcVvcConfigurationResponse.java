/*
 * Wraps an RDF model of a configuration response and reads the default project configuration from
 * it. The getter lists every object of the defaultProjectConfiguration property, skips literals,
 * and returns the URI of the first resource in the model's iteration order; if there is none, it
 * throws ConnectorException.
 */
package com.selvovo.connector.ibm.rrc.models.oslc;

import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;

public class RrcVvcConfigurationResponse extends RdfModel {

	public RrcVvcConfigurationResponse(Model model) {
		super(model);
	}

	public String getDefaultProjectConfiguration() {
		List<RDFNode> resources = rdfModel
				.listObjectsOfProperty(rdfModel.getProperty("http://www.ibm.com/xmlns/rdm/rdf/defaultProjectConfiguration"))
				.toList();
		return resources.stream().filter(RDFNode::isResource).map(RDFNode::asResource).map(Resource::getURI).findFirst()
				.orElseThrow(() -> new ConnectorException("Unable to find default stream"));
	}
}
