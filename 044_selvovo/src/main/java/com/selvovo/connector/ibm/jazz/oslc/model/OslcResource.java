package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.connector.ibm.jazz.oslc.OslcNamespace;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.jena.graph.TripleBoundary;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelExtract;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.NodeIterator;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.StatementTripleBoundary;
import org.apache.jena.shared.NotFoundException;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Represents a single OSLC resource. Provides convenience method for common operations. Not to be confused with
 * {@link Resource}, which is part of the Jena API and a more generic construct which is used in {@link OslcResource}.
 */
public class OslcResource extends RdfModel {

	private final Resource resource;

	/**
	 * Creates a new local resource of the given type.
	 * 
	 * @param resourceUri
	 *            resource URI, or null for auto generation
	 */
	public static OslcResource createNew(String resourceTypeUri, @Nullable String resourceUri) {
		Model initialModel = ModelFactory.createDefaultModel();
		Resource newResource = initialModel.createResource(resourceUri);
		initialModel.add(newResource, initialModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"),
				initialModel.getResource(resourceTypeUri));

		return new OslcResource(newResource);
	}

	/**
	 * Prefixes come from the shared namespace map, keyed by namespace URI. They only affect how
	 * the model is serialized, not which statements it holds.
	 */
	private static void setNamespacePrefixes(OslcResource resource) {
		resource.setNamespacePrefix(OslcNamespace.getPrefixes().get("http://www.w3.org/1999/02/22-rdf-syntax-ns#"),
				"http://www.w3.org/1999/02/22-rdf-syntax-ns#");
		resource.setNamespacePrefix(OslcNamespace.getPrefixes().get("http://open-services.net/ns/core#"),
				"http://open-services.net/ns/core#");
		resource.setNamespacePrefix(OslcNamespace.getPrefixes().get("http://purl.org/dc/terms/"),
				"http://purl.org/dc/terms/");
	}

	public void setNamespacePrefix(String prefix, String namespace) {
		rdfModel.setNsPrefix(prefix, namespace);
	}

	/**
	 * The model may contain several typed resources, some of them anonymous. This constructor makes sure we find the
	 * correct, non-anonymous root resource.
	 * 
	 * @param rdfModel
	 *            model containing the resource
	 */
	public OslcResource(Model rdfModel) {
		super(rdfModel);
		setNamespacePrefixes(this);
		// Root lookup runs after the prefixes are set. A model with several typed resources must
		// yield exactly one named root, or this constructor throws.
		this.resource = getSingleResourceChecked();
	}

	/**
	 * This constructor assumes that the passed resource is a valid root resource.
	 * 
	 * @param resource
	 *            the root resource
	 */
	public OslcResource(Resource resource) {
		super(resource.getModel());
		setNamespacePrefixes(this);
		this.resource = resource;
	}

	public String getURI() {
		return resource.getURI();
	}

	public String getTitle() {
		return getTitle(resource);
	}

	public String getIdentifier() {
		return getIdentifier(resource);
	}

	public String getInstanceShapeUriChecked() {
		// The shape property must be present and point to a resource; an absent value throws
		// NullPointerException.
		return Preconditions.checkNotNull(getSinglePropertyValue("http://open-services.net/ns/core#instanceShape"))
				.asResource().getURI();
	}

	public String getAccessControlUri() {
		return Preconditions.checkNotNull(getSinglePropertyValue("http://jazz.net/ns/acp#accessControl"))
				.asResource().getURI();
	}

	/**
	 * Convenience method for adding a property to a resource.
	 * 
	 * @param propertyUri
	 *            URI of the property
	 * @param resourceUri
	 *            to which {@code propertyUri} should point to.
	 */
	public void setPropertyResource(String propertyUri, String resourceUri) {
		// Adds a statement rather than replacing one. Call clearProperties first when a single
		// value is wanted.
		resource.addProperty(rdfModel.getProperty(propertyUri), rdfModel.getResource(resourceUri));
	}

	/**
	 * Convenience method for adding a property to a resource.
	 * 
	 * @param fullPropertyUri
	 *            full URI of the property
	 * @param literalValue
	 *            to which {@code fullPropertyUri} should point to.
	 */
	public void setPropertyLiteral(String fullPropertyUri, Literal literalValue) {
		resource.addLiteral(rdfModel.getProperty(fullPropertyUri), literalValue);
	}

	public void clearProperties(String propertyUri) {
		resource.removeAll(rdfModel.getProperty(propertyUri));
	}

	/**
	 * @param propertyUri
	 *            URI of the property
	 * @return Value of the property, or null if property is undefined.
	 * @throws IllegalStateException
	 *             if more than one property value is defined on the resource.
	 */
	@Nullable
	public RDFNode getSinglePropertyValue(String propertyUri) {
		// Empty returns null and more than one value throws, so callers can tell "unset" from
		// "ambiguous".
		List<RDFNode> propertyValues = getMultiplePropertyValues(propertyUri);
		if (propertyValues.isEmpty()) {
			return null;
		}
		if (propertyValues.size() > 1) {
			throw new IllegalStateException(MessageFormat.format(
					"Expected only one value for property {0} in resource {1}.", propertyUri, resource.getURI()));
		}
		return propertyValues.iterator().next();
	}

	public List<RDFNode> getMultiplePropertyValues(String propertyUri) {
		// The empty case returns an immutable list, so callers must not modify the result.
		if (!hasProperty(propertyUri)) {
			return ImmutableList.of();
		}

		return rdfModel.listObjectsOfProperty(resource, rdfModel.getProperty(propertyUri)).toList();
	}

	public List<String> getRdfTypeUris() {
		NodeIterator itr = rdfModel.listObjectsOfProperty(resource,
				rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"));
		List<String> result = new ArrayList<String>();
		while (itr.hasNext()) {
			result.add(itr.next().asResource().getURI());
		}
		return result;
	}

	public boolean hasProperty(String propertyUri) {
		Property property = rdfModel.getProperty(propertyUri);
		return rdfModel.contains(resource, property);
	}

	/**
	 * Return a {@link Resource} that is isolated from other OSLC resources in the Model, and thus can be exported on
	 * its own without conflicting with other OSLC resources.
	 */
	public Resource toResource() {
		return extractSubModel(this, OslcResource.class).resource;
	}

	private Resource getSingleResourceChecked() {
		List<Resource> typedResources = rdfModel
				.listSubjectsWithProperty(rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"))
				.toList();
		return findSingleRootResource(typedResources);
	}

	/**
	 * The shortcut accepts a lone typed resource even if it is anonymous. With zero typed
	 * resources the maps stay empty and NotFoundException is thrown.
	 */
	private Resource findSingleRootResource(List<Resource> typedResources) {
		// don't go through the trouble of finding the resource with the object model
		// if we have only one resource to begin with.
		if (typedResources.size() == 1) {
			return typedResources.get(0);
		}
		Map<String, Resource> resourceUrisToResources = resourceUrisToResources(typedResources);
		Map<String, Model> candidateSubModels = getSubModelsOfCandidateResources(typedResources);
		Resource rootResource = findRootResource(resourceUrisToResources, candidateSubModels);
		if (rootResource == null) {
			throw new NotFoundException("No non-anonymous typed resource found in rdfModel.");
		}
		return rootResource;
	}

	/**
	 * Only named resources are candidates. Two roots throw IllegalStateException.
	 */
	@Nullable
	private Resource findRootResource(Map<String, Resource> resourceUrisToResources,
			Map<String, Model> candidateSubModels) {
		Resource rootResource = null;
		for (String resourceUri : candidateSubModels.keySet()) {
			Resource currentResource = resourceUrisToResources.get(resourceUri);
			if (isRootResource(resourceUri, currentResource, candidateSubModels)) {
				if (rootResource == null) {
					rootResource = currentResource;
				} else {
					throw new IllegalStateException(
							"Expected only one non-anonymous typed root resource in rdfModel.");
				}
			}
		}
		return rootResource;
	}

	private Map<String, Resource> resourceUrisToResources(List<Resource> resources) {
		Map<String, Resource> resourceUrisToResources = new HashMap<String, Resource>();
		for (Resource currentResource : resources) {
			String resourceUri = currentResource.getURI();
			if (resourceUri != null) {
				resourceUrisToResources.put(resourceUri, currentResource);
			}
		}
		return resourceUrisToResources;
	}

	private Map<String, Model> getSubModelsOfCandidateResources(List<Resource> typedResources) {
		Map<String, Model> resourceUrisToModels = new HashMap<String, Model>();
		// stopNowhere extracts the full closure, following every statement transitively from the
		// start resource.
		ModelExtract extractor = new ModelExtract(new StatementTripleBoundary(TripleBoundary.stopNowhere));
		for (Resource currentResource : typedResources) {
			if (!isAnonymous(currentResource)) {
				Model model = extractor.extract(currentResource, rdfModel);
				resourceUrisToModels.put(currentResource.getURI(), model);
			}
		}
		return resourceUrisToModels;
	}

	private static boolean isAnonymous(Resource resource) {
		return resource.getURI() == null;
	}

	/**
	 * A candidate is root when no other candidate's closure has it as an object. If named A links
	 * to named B, B appears in A's closure, so only A is root. If A and B link to each other,
	 * neither is root and NotFoundException follows.
	 */
	private static boolean isRootResource(String resourceUri, Resource resource, Map<String, Model> candidateSubModels) {
		for (Map.Entry<String, Model> entry : candidateSubModels.entrySet()) {
			if (!resourceUri.equals(entry.getKey())) {
				if (entry.getValue().contains(null, null, resource)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Package-private access to the underlying Jena resource in this model, without extracting a
	 * submodel.
	 */
	Resource asResource() {
		return resource;
	}

}
