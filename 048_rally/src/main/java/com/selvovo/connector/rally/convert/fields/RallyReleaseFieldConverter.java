/*
 * Converts object attributes whose specific type is Release into single value-with-label fields
 * mapped to the release template and made dependent on the project field.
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

/**
 * Corresponds to Object attribute with Specific Type of "Release"
 * 
 */

public class RallyReleaseFieldConverter extends RallyAbstractFieldConverter {

	public RallyReleaseFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		// Both checks must pass; a Release specific type on a non-object attribute is not matched.
		return isObjectType(result) && Objects.equals(result.getSpecificType(), "Release");
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		ValueWithLabelFieldBuilder builder = createBasicValueWithLabelBuilder(result, managedFields, forQuerySearch)
				.mapsTo(RallyFieldTemplates.RELEASE);
		// The project dependency is added to the same builder that is returned, after its template
		// mapping.
		managedFields.addDependency(builder, ArtifactFields.PROJECT);

		return builder;
	}

}
