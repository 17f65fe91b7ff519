package com.selvovo.connector.ibm.jazz.oslc.model;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.eclipse.jdt.annotation.Nullable;

/**
 * An RDFModel representation of an OSLC query response.
 * 
 */
public class OslcQueryResponse extends RdfModel {
    private static final String RESPONSE_INFO_URI = "http://open-services.net/ns/core#ResponseInfo";
    private static final String NEXT_PAGE_URI = "http://open-services.net/ns/core#nextPage";

    /**
     * Construct an instance of an OslcQueryResponse model from the supplied rdfModel.
     * 
     * @param rdfModel
     */
    public OslcQueryResponse(Model rdfModel) {
        super(rdfModel);
    }

    /**
     * Get the next page URL or null if there is no next page.
     * 
     * @return the URL of the next page
     */
    public @Nullable
    String getNextPageUrl() {
        // A response without ResponseInfo throws IllegalStateException here rather than returning
        // null.
        Resource nextPageResource = getResponseInfoResource().getPropertyResourceValue(
                rdfModel.getProperty(NEXT_PAGE_URI));
        // Null when ResponseInfo has no nextPage, which marks the last page.
        return nextPageResource == null ? null : nextPageResource.getURI();
    }

    /**
     * Grabs the collection of OslcResources that match the given rdfTypeUris.
     * 
     * @param rdfTypeUris
     *            a list of rdf type URIs to find resources for
     * @return A list of OslcResource matches
     */
    public List<OslcResource> getOslcResources(String... rdfTypeUris) {
        List<OslcResource> oslcResources = Lists.newArrayList();
        // Results are appended in the order the type URIs are given. With no arguments, the list
        // is empty.
        for (String rdfTypeUri : rdfTypeUris) {
            ResIterator resources = rdfModel.listResourcesWithProperty(//
                    rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), //
                    rdfModel.getProperty(rdfTypeUri));
            oslcResources.addAll(extractSubModels(resources, OslcResource.class));
        }
        return oslcResources;
    }

    private Resource getResponseInfoResource() {
        ResIterator responseInfos = rdfModel.listResourcesWithProperty(//
                rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type"), //
                rdfModel.getResource(RESPONSE_INFO_URI));
        Preconditions.checkState(responseInfos.hasNext(), "Query response is missing ResponseInfo");
        // With several ResponseInfo resources, only the first one returned is used.
        return responseInfos.next();
    }
}
