package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Objects;

/**
 * Converts the Element Name of "ObjectID" to a long field mapped to the object id. The field is read-only unless
 * it is used for a supported query search.
 * 
 */
public class RallyObjectIdFieldConverter extends RallyAbstractFieldConverter {

	public RallyObjectIdFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		// Matches on element name alone, whatever the attribute type.
		return Objects.equals(result.getElementName(), "ObjectID");
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		// Both variants map to the object id with a minimum of 0. Only a query-search field whose
		// query is supported is writable and flagged as query supported; every other case is
		// read-only. General constraints are never applied.
		return forQuerySearch && isQuerySupported(result) ? managedFields
				.newLongField()
				.mapsTo(RallyFieldTemplates.OBJECT_ID)
				.minValue(0l)
				.property(RallyFieldProperties.FIELD_PROPERTY_QUERY_SUPPORTED, true) : managedFields.newLongField()
				.mapsTo(RallyFieldTemplates.OBJECT_ID).readOnly().minValue(0l);
	}

}
