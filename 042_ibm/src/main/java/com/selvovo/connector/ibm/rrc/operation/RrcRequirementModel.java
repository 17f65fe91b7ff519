/*
 * Wraps a fetched requirement response, keeping its ETag header and an optional parent module. It
 * derives the project id, component id and requirement type URI from the OSLC resource.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.rest.RestResponse;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResource;
import com.selvovo.connector.ibm.rrc.models.RrcModule;
import com.selvovo.connector.ibm.rrc.options.RrcListComponentOptions;

import org.apache.jena.rdf.model.RDFNode;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Resource model of a requirement, optionally contained in a parent module.
 */
class RrcRequirementModel extends RrcResourceModel {

	@Nullable
	private final RrcModule parentModule;

	private final String eTag;

	RrcRequirementModel(RestResponse<OslcResource> response, @Nullable RrcModule parentModule) {
		super(response);
		this.parentModule = parentModule;
		// The ETag is read once at construction with getHeaderChecked, so the response is expected
		// to carry that header.
		this.eTag = response.getHeaderChecked("ETag");
	}

	@Nullable
	RrcModule getParentModule() {
		return parentModule;
	}

	/**
	 * RrcRequirementScopeProvider uses this to mark the requirement as contextual when a parent
	 * module is set, and as base otherwise.
	 */
	boolean hasParentModule() {
		return parentModule != null;
	}

	/**
	 * the instanceShape URI
	 */
	String getRequirementTypeUri() {
		return getResource().getInstanceShapeUriChecked();
	}

	@Override
	String getETag() {
		return eTag;
	}

	@Override
	String getProjectId() {
		// The project id is taken from the resource's access control URI.
		return OslcUtil.getResourceIdFromUri(getResource().getAccessControlUri());
	}

	@Override
	String getComponentId() {
		// A resource without a component property yields the NOT_APPLICABLE option id instead of
		// null.
		RDFNode componentNode = getResource().getSinglePropertyValue(
				"http://open-services.net/ns/config#component");
		return componentNode == null ? RrcListComponentOptions.NOT_APPLICABLE.getId() : OslcUtil
				.getResourceIdFromUri(componentNode.asResource().getURI());
	}

}
