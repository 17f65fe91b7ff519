/*
 * Reads a service provider's Jena model to find its query capabilities, creation factories and
 * global-configuration flag. Query capabilities are the subjects typed QueryCapability. Each
 * becomes an OslcQueryCapability built from its title, its queryBase URI and its resourceType
 * URIs, and lookup by title rescans them on every call. Creation factories are the subjects typed
 * CreationFactory; each is split into its own sub-model through extractSubModels and then filtered
 * by resource type. Nothing is cached, so every call queries the model again.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.NodeIterator;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;

/**
 * A JenaModel representation of an OslcProjectServices that may have several query capabilities.
 * 
 */
public class OslcProjectServices extends RdfModel {
    /**
     * Compared ignoring case, so "Yes" or "YES" also marks the provider as configuration aware.
     */
    private static final String LITERAL_YES = "yes";
    private static final String QUERY_BASE_URI = "http://open-services.net/ns/core#queryBase";

    private static final String QUERY_CAPABILITY_URI = "http://open-services.net/ns/core#QueryCapability";
    private static final String CREATION_FACTORY_TYPE_URI = "http://open-services.net/ns/core#CreationFactory";

    private static final String GLOBAL_CONFIGURATION_AWARE_PROPERTY = "http://jazz.net/xmlns/prod/jazz/process/1.0/globalConfigurationAware";

    public OslcProjectServices(Model rdfModel) {
        super(rdfModel);
    }

    /**
     * Retrieves the query capabilities.
     * 
     * @return the Set of query capabilities
     */
    public Set<OslcQueryCapability> getQueryCapabilities() {
        ResIterator queryCapabilityResources = rdfModel.listResourcesWithProperty(//
                rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), //
                rdfModel.getResource(QUERY_CAPABILITY_URI));

        // OslcQueryCapability does not override equals or hashCode, so two capabilities with
        // identical fields are still both kept.
        Set<OslcQueryCapability> capabilities = new HashSet<OslcQueryCapability>();
        while (queryCapabilityResources.hasNext()) {
            Resource capability = queryCapabilityResources.next();
            // Each capability must carry a queryBase resource, because getPropertyResourceValue
            // returns null when the property is absent.
            String queryBase = capability.getPropertyResourceValue(rdfModel.getProperty(QUERY_BASE_URI)).getURI();
            capabilities.add(new OslcQueryCapability(getTitle(capability), queryBase, getResourceTypesOfCapability(capability)));
        }
        return capabilities;
    }

    public OslcQueryCapability getQueryCapabilityByTitle(String title) {
        // The first title match in HashSet iteration order wins, so with duplicate titles the
        // returned capability is not fixed. A missing title throws IllegalStateException rather
        // than returning null.
        for (OslcQueryCapability capability : getQueryCapabilities()) {
            if (capability.getTitle().equals(title)) {
                return capability;
            }
        }
        throw new IllegalStateException(MessageFormat.format("Query capability ''{0}'' not found.", title));
    }

    /**
     * Get all of the creation factories for the jenaModel.
     * 
     * @return a list of the creation factories
     */
    public List<OslcCreationFactory> getCreationFactories() {
        ResIterator typeItr = rdfModel.listSubjectsWithProperty(//
                rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), //
                rdfModel.getResource(CREATION_FACTORY_TYPE_URI));
        // Each typed subject becomes its own OslcCreationFactory, whose checks then run against
        // that sub-model.
        return extractSubModels(typeItr, OslcCreationFactory.class);
    }

    /**
     * Returns the list of creation factories that support creating an element of the given type uri
     * 
     * @param typeUri
     *            the type of element to check support for
     * @return a list of applicable creation factories
     */
    public List<OslcCreationFactory> getCreationFactoriesForType(String typeUri) {
        List<OslcCreationFactory> matchingCreationFactories = new ArrayList<OslcCreationFactory>();

        for (OslcCreationFactory creationFactory : getCreationFactories()) {
            // Matching is by exact resourceType URI, since hasTypeProperty looks up that exact
            // resource in the factory's model.
            if (creationFactory.hasTypeProperty(typeUri)) {
                matchingCreationFactories.add(creationFactory);
            }
        }
        return matchingCreationFactories;
    }

    /**
     * @return if the service provider supports Global Configurations
     */
    public boolean isGlobalConfigurationAware() {
        List<Resource> subjWithProp = rdfModel.listSubjectsWithProperty(getGlobalConfigurationAwarePropertyReference()).toList();
        // Zero or several subjects carrying the flag both give false; two provider entries each
        // marked yes still yield false.
        if (subjWithProp.size() == 1) {
            return isGlobalConfigurationAware(subjWithProp.get(0));
        }
        return false;
    }

    private boolean isGlobalConfigurationAware(Resource resource) {
        // More than one flag value on the same subject also gives false, and a single value must
        // be a literal reading yes.
        List<Statement> globalConfigurationAwareProperties = resource.listProperties(//
                getGlobalConfigurationAwarePropertyReference()).toList();
        // it is assumed that only one such node exists
        if (globalConfigurationAwareProperties.size() == 1
                && LITERAL_YES.equalsIgnoreCase(globalConfigurationAwareProperties.get(0).getLiteral().getString())) {
            return true;
        }
        return false;
    }

    private Property getGlobalConfigurationAwarePropertyReference() {
        return rdfModel.getProperty(GLOBAL_CONFIGURATION_AWARE_PROPERTY);
    }

    private Set<String> getResourceTypesOfCapability(Resource capability) {
        NodeIterator typeItr = rdfModel.listObjectsOfProperty(capability,
                rdfModel.getProperty("http://open-services.net/ns/core#resourceType"));
        Set<String> resourceTypeUris = new HashSet<String>();
        while (typeItr.hasNext()) {
            // A Set, so a type listed twice is kept once; each object must be a resource for
            // asResource to succeed.
            resourceTypeUris.add(typeItr.next().asResource().getURI());
        }
        return resourceTypeUris;
    }
}
