/*
 * An OSLC resource for a module that can be built from a whole model or from a single resource,
 * plus a static lookup of the module URI an artifact points to.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;

import java.text.MessageFormat;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.eclipse.jdt.annotation.Nullable;

public class RrcModule extends OslcResource {

	public RrcModule(Model rdfModel) {
		super(rdfModel);
	}

	public RrcModule(Resource resource) {
		super(resource);
	}

	public String getFormattedIdPrefixForMembers() {
		// Wraps the inherited identifier as M{id}:, so an identifier rendered as 42 gives "M42:".
		return MessageFormat.format("M{0}:", getIdentifier());
	}

	@Nullable
	public static String getParentModuleUri(OslcResource rdfResource) {
		RDFNode parentModuleNode = rdfResource.getSinglePropertyValue("http://www.ibm.com/xmlns/rdm/rdf/module");
		// Returns null when there is no rdm module value, and asResource throws if that value is a
		// literal.
		if (parentModuleNode != null) {
			return parentModuleNode.asResource().getURI();
		}
		return null;
	}

}
