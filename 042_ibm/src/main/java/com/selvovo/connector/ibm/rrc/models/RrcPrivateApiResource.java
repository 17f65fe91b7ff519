/*
 * Wraps an RDF model that must describe exactly one rdm Artifact and exposes the URI of the module
 * it references. The constructor finds that artifact eagerly, so a model with zero artifacts or
 * with several fails with NotFoundException at construction and not on a later call.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.shared.NotFoundException;
import org.eclipse.jdt.annotation.Nullable;

public class RrcPrivateApiResource extends RdfModel {
	private final Resource resource;

	public RrcPrivateApiResource(Model model) {
		super(model);

		this.resource = getSingleResourceChecked();
	}

	@Nullable
	public String getModuleUri() {
		Resource module = resource
				.getPropertyResourceValue(rdfModel.getProperty("http://www.ibm.com/xmlns/rdm/rdf/module"));

		// Returns null when the artifact has no resource value for the module property.
		if (module != null) {
			return module.getURI();
		}

		return null;
	}

	private Resource getSingleResourceChecked() {
		List<Resource> resources = rdfModel
				.listResourcesWithProperty(rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
						rdfModel.getResource("http://www.ibm.com/xmlns/rdm/rdf/Artifact"))
				.toList();

		if (resources.isEmpty()) {
			throw new NotFoundException("No resource found in rdfModel.");
		}

		if (resources.size() > 1) {
			throw new NotFoundException("Expected only one resource in rdfModel.");
		}

		return resources.get(0);
	}

}
