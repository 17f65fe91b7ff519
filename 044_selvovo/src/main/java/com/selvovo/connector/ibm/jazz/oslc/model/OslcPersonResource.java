/*
 * Picks the single person resource out of a Jena model and wraps it as an OSLC resource. The model
 * constructor collects subjects that have an rdf:type, falling back to subjects with a foaf:name.
 * It then requires exactly one candidate and checks that its namespace contains "/users", throwing
 * NotFoundException otherwise. The Resource constructor skips all of these checks.
 */
package com.selvovo.connector.ibm.jazz.oslc.model;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.shared.NotFoundException;

/**
 * A representation of an OSLC person.
 * 
 */
public class OslcPersonResource extends OslcResource {

    /**
     * Create an oslcresource with the given rdfModel.
     * 
     * @param rdfModel
     */
    public OslcPersonResource(Model rdfModel) {
        super(getRootResourceChecked(rdfModel));
    }

    public OslcPersonResource(Resource resource) {
        super(resource);
    }

    private static Resource getRootResourceChecked(Model rdfModel) {
        return getFirstPersonResource(getPersonResources(rdfModel));
    }

    protected static Resource getFirstPersonResource(List<Resource> resources) {
        // Zero and several candidates both fail: a model with two typed subjects reports "found
        // 2".
        if (resources.size() != 1) {
            throw new NotFoundException("Expected one resource in rdfModel, found " + resources.size());
        }

        Resource resource = resources.get(0);
        checkIsPersonResource(resource);

        return resource;
    }

    protected static List<Resource> getPersonResources(Model rdfModel) {
        // fall back to subjects with a foaf:name when no rdf:type subjects exist
        List<Resource> resources = rdfModel.listSubjectsWithProperty(//
                rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type")).toList();

        // Only reached when no subject has an rdf:type, so a typed non-person subject is chosen
        // over a foaf:name one and then fails the namespace check.
        if (resources.isEmpty()) {
            resources = rdfModel.listSubjectsWithProperty(//
                    rdfModel.getProperty("http://xmlns.com/foaf/0.1/name")).toList();
        }

        return resources;
    }

    private static void checkIsPersonResource(Resource resource) {
        // A plain substring test, so a namespace with "/users" anywhere in it passes.
        if (!resource.getNameSpace().contains("/users")) {
            throw new NotFoundException("Expected person resource in rdfModel");
        }
    }
}
