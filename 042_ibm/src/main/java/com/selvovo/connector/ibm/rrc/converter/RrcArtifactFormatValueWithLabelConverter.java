/*
 * Reads artifact-format values from RDF resources, falling back to a value built from the resource
 * URI when the base option lookup gives nothing usable.
 */
package com.selvovo.connector.ibm.rrc.converter;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.jazz.oslc.converter.OslcValueWithLabelConverter;

import java.util.HashMap;

import org.apache.jena.rdf.model.Resource;
import org.eclipse.jdt.annotation.Nullable;

public class RrcArtifactFormatValueWithLabelConverter extends OslcValueWithLabelConverter {
	@Override
	@Nullable
	protected ValueWithLabel unmarshalRdfResourceWithOptions(Resource rdfResource, Field<?> field, Entity entity,
			ArtifactOptionsProvider optionsProvider) {
		ValueWithLabel option = super.unmarshalRdfResourceWithOptions(rdfResource, field, entity, optionsProvider);
		// An option that lacks the resource-URI property is replaced as well, so every value
		// returned carries the URI it came from.
		if (option == null || !option.hasProperty("com.selvovo.connector.ibm.oslc.resourceUri")) {
			option = createArtifactFormatValueWithLabel(rdfResource);
		}
		return option;
	}

	private ValueWithLabel createArtifactFormatValueWithLabel(Resource rdfResource) {
		String resourceId = OslcUtil.getResourceIdFromUri(rdfResource.getURI());
		HashMap<String, String> properties = new HashMap<String, String>();
		properties.put("com.selvovo.connector.ibm.oslc.resourceUri", rdfResource.getURI());
		// The identifier parsed from the URI serves as both value and label, and the full URI is
		// kept as the only property.
		return ValueWithLabel.create(resourceId, resourceId, properties);
	}
}
