package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.Preconditions;

import java.net.URI;
import java.util.List;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.eclipse.jdt.annotation.Nullable;

public class OslcRootServices extends RdfModel {

	public OslcRootServices(Model model) {
		super(model);
	}

	/**
	 * Extracts the service providers path from this root services document
	 * 
	 * @param locationUri
	 *            location the service provider URI must start with
	 * @param property
	 *            property pointing to the service provider URI
	 * @return the service providers path
	 */
	public String getServiceProvidersPath(URI locationUri, String property) {
		String serviceProviderUri = getSingleUriProperty(property);
		// The prefix test is textual, not by path segment. Location L and provider URI
		// L/oslc/catalog give "/oslc/catalog".
		Preconditions.checkArgument(serviceProviderUri.startsWith(locationUri.toString()),
				"Location doesn't match service provider found in root services.");
		return serviceProviderUri.substring(locationUri.toString().length());
	}

	/**
	 * Extracts the users base path from this root services document
	 * 
	 * @return the users base path
	 */
	public String getUsersBasePath() {
		return getSingleUriProperty("http://jazz.net/xmlns/prod/jazz/jfs/1.0/users");
	}

	/**
	 * Extracts the a property's URI from this root services document. Fails if there is no such property or is more than
	 * one.
	 * 
	 * @param propertyUri
	 *            URI of the property whose value should be returned
	 * @return the property's URI
	 */
	public String getSingleUriProperty(String propertyUri) {
		// Matches this property on any subject in the document. The single object must be a
		// resource, not a literal.
		List<RDFNode> listObjectsOfProperty = rdfModel.listObjectsOfProperty(rdfModel.getProperty(propertyUri))
				.toList();
		Preconditions.checkState(listObjectsOfProperty.size() == 1, "Exactly one object of property %s expected.",
				propertyUri);
		return listObjectsOfProperty.get(0).asResource().getURI();
	}

	/**
	 * Gets a property from the model as a string. Fails if the property does not point to a literal
	 * 
	 * @param propertyUri
	 *            URI of the property
	 * @return property as string if it exists, else null
	 */
	@Nullable
	public String getFirstLiteralProperty(String propertyUri) {
		// Scans every statement and returns the first predicate match in model iteration order.
		// With several matches, which one is returned is not fixed.
		StmtIterator it = rdfModel.listStatements();
		while (it.hasNext()) {
			Statement next = it.next();
			RDFNode object = next.getObject();
			if (propertyUri.equals(next.getPredicate().toString())) {
				// Only the first matching statement is checked, and a non-literal object there
				// throws.
				Preconditions.checkState(object instanceof Literal, "Property is not a Literal");
				return object.asLiteral().getLexicalForm();
			}
		}
		return null;
	}
}
