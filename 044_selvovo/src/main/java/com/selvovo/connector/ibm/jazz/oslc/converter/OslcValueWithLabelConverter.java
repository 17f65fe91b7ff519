/*
 * Converts option values with labels between RDF nodes and ValueWithLabel. Only the options-aware
 * read hooks are overridden, so reading works only for fields that have options. Both a literal's
 * text and the id part of a resource URI are resolved through the field's options with
 * getOrCreateById. Writing emits a resource node whose URI is a property stored on the value under
 * the key "com.selvovo.connector.ibm.oslc.resourceUri".
 */
package com.selvovo.connector.ibm.jazz.oslc.converter;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;

import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.eclipse.jdt.annotation.Nullable;

public class OslcValueWithLabelConverter extends OslcFieldValueConverter<ValueWithLabel> {

	@Override
	protected @Nullable
	ValueWithLabel unmarshalRdfLiteralWithOptions(@Nullable Literal rdfLiteral, Field<?> field, Entity context, ArtifactOptionsProvider optionsProvider)
			 {
		// The literal text itself is treated as the option id, so "High" is resolved as the id
		// "High" within the options for this field and entity.
		return rdfLiteral == null ? null : optionsProvider.getOptions(context, field).getOrCreateById(
				rdfLiteral.getString());
	}

	@Override
	protected @Nullable
	ValueWithLabel unmarshalRdfResourceWithOptions(Resource rdfResource, Field<?> field, Entity context,
			ArtifactOptionsProvider optionsProvider)  {
		// Only the id part of the URI is used to find the option.
		String resourceId = OslcUtil.getResourceIdFromUri(rdfResource.getURI());
		return optionsProvider.getOptions(context, field).getOrCreateById(resourceId);
	}

	@Override
	protected RDFNode marshalNonNullValue(Field<?> field, ValueWithLabel value) {
		// The node is a resource, not a literal, built from the URI stored on the value.
		return ResourceFactory.createResource(getResourceUriChecked(field, value));
	}

	protected String getResourceUriChecked(Field<?> field, ValueWithLabel value) {
		// A value that lacks the URI property fails with IllegalStateException; Guava fills the %s
		// placeholders with the value's id and the field label.
		Preconditions.checkState(value.hasProperty("com.selvovo.connector.ibm.oslc.resourceUri"),
				"ValueWithLabel with id '%s' for field '%s' is expected to have a PROPERTY_KEY_RESOURCE_URI.",
				value.getId(), field.getLabel());
		return value.getProperty("com.selvovo.connector.ibm.oslc.resourceUri");
	}
}
