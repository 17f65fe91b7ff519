/*
 * Handles the object-typed attribute named PreliminaryEstimate, building a value-with-label field
 * mapped onto the preliminary estimate template and registered as dependent on the artifact type
 * field. Both the object type and the exact element name must match, so any other object attribute
 * is declined here.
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

public class RallySingleSelectPreliminaryEstimateFieldConverter extends RallyAbstractFieldConverter {

	public static final String ELEMENT_NAME_PRELIMINARY_ESTIMATE = "PreliminaryEstimate";

	public RallySingleSelectPreliminaryEstimateFieldConverter(ArtifactOptionsProvider optionsProvider,
			ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isObjectType(result)
				&& Objects.equals(result.getElementName(), ELEMENT_NAME_PRELIMINARY_ESTIMATE);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		// Unlike the general single-select converter, no custom flag and no alternate dependency
		// are set; every field built here depends on TYPE.
		ValueWithLabelFieldBuilder builder = createBasicValueWithLabelBuilder(result, managedFields, forQuerySearch)
				.mapsTo(RallyFieldTemplates.PRELIMINARY_ESTIMATE);
		managedFields.addDependency(builder, ArtifactFields.TYPE);
		return builder;
	}

}
