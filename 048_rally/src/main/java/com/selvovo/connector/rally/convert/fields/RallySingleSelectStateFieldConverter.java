/*
 * Builds the field for an object-typed attribute whose element name is State. The field is mapped
 * onto the Rally state template and registered as dependent on the artifact type field. Object
 * attributes with any other element name are declined.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Objects;

public class RallySingleSelectStateFieldConverter extends RallyAbstractFieldConverter {

	public static final String ELEMENT_NAME_STATE = "State";

	public RallySingleSelectStateFieldConverter(ArtifactOptionsProvider optionsProvider,
			ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		// Matching is exact and case-sensitive. Objects.equals keeps a null element name from
		// throwing, so such an attribute simply does not match.
		return isObjectType(result) && Objects.equals(result.getElementName(), ELEMENT_NAME_STATE);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		// The mapping is set before the dependency is added, and the same builder instance is both
		// registered and returned.
		ValueWithLabelFieldBuilder builder = createBasicValueWithLabelBuilder(result, managedFields, forQuerySearch)
				.mapsTo(RallyFieldTemplates.STATE);
		managedFields.addDependency(builder, ArtifactFields.TYPE);
		return builder;
	}

}
