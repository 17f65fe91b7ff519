/*
 * Extracts requirement collections from an OSLC query result model. getCollections rejects a
 * format that is not a collection type. It then lists the resources whose rdf:type is the
 * requirement collection type. It keeps only those whose artifact format property, resolved
 * through ArtifactFormatValue.forUri, equals the requested format. Each kept resource becomes an
 * RrcCollection built from its URI, the inherited title and the identifier.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcQueryResponse;
import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;

/**
 * Parser for the response to the collection query
 */
public class RrcCollectionQueryResponse extends OslcQueryResponse {

    private static final String ARTIFACT_FORMAT_PROPERTY_URI = "http://www.ibm.com/xmlns/rdm/types/ArtifactFormat";

    public RrcCollectionQueryResponse(Model rdfModel) {
        super(rdfModel);
    }

    public List<RrcCollection> getCollections(ArtifactFormatValue artifactFormatValue) {
        // Throws IllegalArgumentException before the model is read.
        Preconditions.checkArgument(artifactFormatValue.isRequirementCollection(),
                artifactFormatValue + " is not a collection type.");
        List<RrcCollection> collections = Lists.newArrayList();

        Property typeProperty = rdfModel.getProperty("http://www.w3.org/1999/02/22-rdf-syntax-ns#type");
        Property collectionProperty = rdfModel.getProperty(RrcCollection.getRdfTypeUri());
        ResIterator resources = rdfModel.listResourcesWithProperty(typeProperty, collectionProperty);
        while (resources.hasNext()) {
            Resource resource = resources.next();
            if (matchesArtifactFormat(resource, artifactFormatValue)) {
                collections.add(new RrcCollection(resource.getURI(), getTitle(resource),
                        getIdentifier(resource)));
            }
        }
        return collections;
    }

    private boolean matchesArtifactFormat(Resource resource, ArtifactFormatValue artifactFormat) {
        Property artifactFormatProperty = rdfModel.getProperty(ARTIFACT_FORMAT_PROPERTY_URI);
        Statement artifactFormatStatement = rdfModel.getProperty(resource, artifactFormatProperty);
        // The artifact format must be stored as a resource, not a literal, because its URI is read
        // here.
        String artifactFormatUri = artifactFormatStatement.getResource().getURI();
        return artifactFormat.equals(ArtifactFormatValue.forUri(artifactFormatUri));
    }
}
