/*
 * Abstract matcher for single-valued person properties. Subclasses decide the type and range, and
 * this class adds the single-cardinality check. It builds a person handle field flagged as an RDF
 * resource, makes the creator property read-only, and binds that property to the artifact creator
 * field.
 */
package com.selvovo.connector.ibm.jazz.oslc.schema;

import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ibm.jazz.oslc.OslcConstants;
import com.selvovo.connector.ibm.jazz.oslc.model.OslcResourceProperty;

/**
 * Matches single-valued, person-related properties to a person handle field.
 * 
 */
public abstract class OslcSinglePersonSchemaMatcher extends
		OslcSchemaFieldMatcher<FieldBuilder<PersonHandle, DefaultFieldBuilder<PersonHandle>>> {

	private static final String CREATOR_FIELD_URI = "http://purl.org/dc/terms/creator";

	@Override
	protected boolean matches(OslcResourceProperty resourceProperty) {
		// A to-many property is rejected even when its type and range match.
		return matchesTypeAndRange(resourceProperty) && !resourceProperty.isToMany();
	}

	/** Matches the property's type and range; single cardinality is checked separately. */
	protected abstract boolean matchesTypeAndRange(OslcResourceProperty resourceProperty);

	/**
	 * Sets the readonly status based on whether it is system defined.
	 */
	@Override
	protected FieldBuilder<PersonHandle, DefaultFieldBuilder<PersonHandle>> createFieldBuilder(
			OslcResourceProperty resourceProperty) {
		// Every field built here carries the RDF-resource flag.
		DefaultFieldBuilder<PersonHandle> builder = Fields.newPersonHandleField().property(
				OslcConstants.PROPERTY_KEY_IS_RDF_RESOURCE, true);
		// Subclasses may override isSystemDefinedReadOnlyField to lock more properties. By default
		// only the creator URI is locked.
		if (isSystemDefinedReadOnlyField(resourceProperty)) {
			builder.readOnly();
		}
		return builder;
	}

	protected boolean isSystemDefinedReadOnlyField(OslcResourceProperty resourceProperty) {
		return CREATOR_FIELD_URI.equals(resourceProperty.getPropertyUri());
	}

	@Override
	protected boolean bindFieldTemplate(FieldBuilder<PersonHandle, DefaultFieldBuilder<PersonHandle>> fieldBuilder,
			OslcResourceProperty resourceProperty) {
		// This checks the URI directly rather than calling isSystemDefinedReadOnlyField, so
		// overriding that method does not change the mapping. Every other property returns false.
		if (CREATOR_FIELD_URI.equals(resourceProperty.getPropertyUri())) {
			fieldBuilder.mapsTo(ArtifactFields.CREATOR);
			return true;
		}
		return false;
	}
}
