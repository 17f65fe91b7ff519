/*
 * Reads an RDF model returned for a folder query and turns each resource that carries a navigation
 * parent property into an RrcFolder. Each folder takes its title through the inherited getTitle
 * and its URI from the resource. Its has-children flag comes from an optional boolean property and
 * defaults to false. Every folder is attached to the parent the caller passes in, not to the
 * parent named in the RDF, so full paths are built from that folder.
 */
package com.selvovo.connector.ibm.rrc.models;

import com.google.common.collect.Lists;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.util.List;

import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;

/**
 * Parser for the response to the child folder query
 */
public class RrcChildFoldersQueryResponse extends RdfModel {

    // Content predicates
    private static final String HAS_PARENT_PROPERTY_URI = "http://com.ibm.rdm/navigation#parent";
    private static final String HAS_CHILDREN_PROPERTY_URI = "http://com.ibm.rdm/navigation#hasChildren";

    public RrcChildFoldersQueryResponse(Model rdfModel) {
        super(rdfModel);
    }

    /**
     * The order follows the model's resource iteration. The result is empty when no resource has a
     * parent property.
     */
    public List<RrcFolder> getChildFolders(RrcFolder parent) {
        List<RrcFolder> folders = Lists.newArrayList();

        Property parentProperty = rdfModel.getProperty(HAS_PARENT_PROPERTY_URI);
        ResIterator resources = rdfModel.listResourcesWithProperty(parentProperty);

        while (resources.hasNext()) {
            Resource resource = resources.next();
            folders.add(constructRrcFolderFromResource(resource, parent));
        }

        return folders;
    }

    @SuppressWarnings("null")
    private RrcFolder constructRrcFolderFromResource(Resource resource, RrcFolder parentFolder) {
        String title = getTitle(resource);
        String uri = resource.getURI();
        boolean hasChildren = getHasChildrenPropertyValue(resource);
        return new RrcFolder(title, uri, parentFolder, hasChildren);
    }

    private boolean getHasChildrenPropertyValue(Resource resource) {
        boolean hasChildren = false;
        Property hasChildrenProperty = rdfModel.getProperty(HAS_CHILDREN_PROPERTY_URI);
        // The check keeps absent flags at false instead of failing on a missing statement.
        if (resource.hasProperty(hasChildrenProperty)) {
            Statement hasChildrenStatement = resource.getProperty(hasChildrenProperty);
            hasChildren = hasChildrenStatement.getBoolean();
        }
        return hasChildren;
    }
}
