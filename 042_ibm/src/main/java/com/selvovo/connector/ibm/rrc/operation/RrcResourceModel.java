/*
 * Wraps the payload of an OSLC resource response, taken once at construction. Subclasses supply
 * the ETag and project id, and this class works out the component id itself.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.options.RrcListComponentOptions;

import org.apache.jena.rdf.model.RDFNode;

abstract class RrcResourceModel {
    private final OslcResource resource;

    RrcResourceModel(RestResponse<OslcResource> response) {
        this.resource = response.getPayload();
    }

    OslcResource getResource() {
        return resource;
    }

    abstract String getETag();

    abstract String getProjectId();

    /**
     * Returns the NOT_APPLICABLE option's id when the resource has no component property;
     * otherwise it takes the id from the component's URI.
     */
    String getComponentId() {
        RDFNode componentNode = resource.getSinglePropertyValue("http://open-services.net/ns/config#component");
        return (componentNode == null) ? RrcListComponentOptions.NOT_APPLICABLE.getId() : OslcUtil
                .getResourceIdFromUri(componentNode.asResource().getURI());
    }
}
