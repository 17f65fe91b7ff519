package com.selvovo.connector.ibm.jazz.oslc.model;

import java.util.ArrayList;
import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.NodeIterator;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;

/**
 * A rdfModel representation of an OSLC service creation factory.
 * 
 */
public class OslcCreationFactory extends RdfModel {
    /** Property key for the URI of the factory */
    public static final String PROPERTY_CREATION_FACTORY_URI = "creation-factory-uri";

    /**
     * Create an OslcCreationFactory from the given jena model.
     * 
     * @param rdfModel
     */
    public OslcCreationFactory(Model rdfModel) {
        super(rdfModel);
    }

    /**
     * Does the resourceType found in the creation factory have the specified typeUri
     * 
     * @param typeUri
     *            the OSCL type to check
     * @return true if the creation factory supports the type
     */
    public boolean hasTypeProperty(String typeUri) {
        // Any subject in this model with this resourceType counts as a match.
        Resource targetResource = rdfModel.getResource(typeUri);
        Property typeProperty = rdfModel.getProperty("http://open-services.net/ns/core#resourceType");
        return rdfModel.listResourcesWithProperty(typeProperty, targetResource).hasNext();
    }

    /**
     * Does the creation factory have a matching config:component property that refences the specified componentId
     * 
     * @param componentId
     *            the id to check for
     * @return true if there is a referenced component
     */
    public boolean hasComponentProperty(String componentId) {
        Property componentPropertyUri = rdfModel.getProperty("http://open-services.net/ns/config#component");
        ResIterator resources = rdfModel.listResourcesWithProperty(componentPropertyUri);
        while (resources.hasNext()) {
            Resource resource = resources.next();
            // Matches when componentId occurs anywhere in the component URI, not only when it
            // equals the whole id.
            if (resource.getPropertyResourceValue(componentPropertyUri).getURI().contains(componentId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Find all the resource shapes referenced by this creation factory.
     * 
     * @return the list of resource shape uris.
     */
    public List<String> getResourceShapeUris() {
        Property resourceShapeProperty = rdfModel.getProperty("http://open-services.net/ns/core#resourceShape");
        List<String> shapeUris = new ArrayList<String>();
        NodeIterator shapeItr = rdfModel.listObjectsOfProperty(resourceShapeProperty);
        while (shapeItr.hasNext()) {
            // Each resourceShape value must be a resource; asResource throws on a literal.
            shapeUris.add(shapeItr.next().asResource().getURI());
        }
        return shapeUris;
    }

    /**
     * Gets the URI of the creation factory.
     * 
     * @return the URI
     */
    public String getCreationFactoryUri() {
        Property creationProperty = rdfModel.getProperty("http://open-services.net/ns/core#creation");
        NodeIterator creationItr = rdfModel.listObjectsOfProperty(creationProperty);
        // Only the first creation value is used. With none, next() throws NoSuchElementException.
        return creationItr.next().asResource().getURI();
    }

    /**
     * Returns true when the oslc creation factory has usages.
     */
    public boolean hasUsages() {
        Property usageProperty = rdfModel.getProperty("http://open-services.net/ns/core#usage");
        // One usage statement on any subject is enough to return true.
        return rdfModel.listResourcesWithProperty(usageProperty).hasNext();
    }
}
