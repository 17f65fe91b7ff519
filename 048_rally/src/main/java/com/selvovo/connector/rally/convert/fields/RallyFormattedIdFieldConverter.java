/*
 * Builds the formatted-ID string field, mapped to the standard FORMATTED_ID field, for the
 * attribute named FormattedID.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Objects;

public class RallyFormattedIdFieldConverter extends RallyAbstractFieldConverter {

	public static final String ELEMENT_NAME_FORMATTED_ID = "FormattedID";

	public RallyFormattedIdFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult attribute) {
		// Matches on the element name alone, whatever the attribute type, and sits ahead of the
		// type-based converters in the dispatch list.
		return Objects.equals(attribute.getElementName(), ELEMENT_NAME_FORMATTED_ID);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {

		// Query-search schemas get a plain field flagged as query-supported when isQuerySupported
		// allows it; every other case, including a query search where it does not, gets a
		// required, read-only field.
		return forQuerySearch && isQuerySupported(attribute)
				? managedFields.newStringField()
						.mapsTo(ArtifactFields.FORMATTED_ID)
						.property(RallyFieldProperties.FIELD_PROPERTY_QUERY_SUPPORTED, true)
				: managedFields
						.newStringField()
						.mapsTo(ArtifactFields.FORMATTED_ID)
						.required()
						.readOnly();
	}

}
