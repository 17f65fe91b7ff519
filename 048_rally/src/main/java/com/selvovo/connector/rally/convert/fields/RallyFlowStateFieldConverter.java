/*
 * Builds the flow-state field for object attributes whose specific type is FlowState, as a
 * value-with-label field mapped to the flow-state template, marked volatile when empty and
 * declared dependent on the ScheduleState field.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Objects;

public class RallyFlowStateFieldConverter extends RallyAbstractFieldConverter {

	public static final String ELEMENT_NAME_FLOW_STATE = "FlowState";

	public RallyFlowStateFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult attribute) {
		// Both conditions are needed, and the match is on the referenced type rather than the
		// element name, so any attribute pointing at a FlowState object qualifies.
		return isObjectType(attribute) && Objects.equals(attribute.getSpecificType(), ELEMENT_NAME_FLOW_STATE);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {
		ValueWithLabelFieldBuilder builder = createBasicValueWithLabelBuilder(attribute, managedFields, forQuerySearch)
				.mapsTo(RallyFieldTemplates.FLOW_STATE);
		builder.volatility(Volatility.VOLATILE_WHEN_EMPTY);
		// The dependency is recorded on the shared managed fields, keyed by this builder, and
		// names ScheduleState by its literal element name.
		managedFields.addDependency(builder, "ScheduleState");
		return builder;
	}

}
