/*
 * Converts collection attributes whose specific type is ArtifactMilestonesType into
 * value-with-label collection fields mapped to the milestones template and made dependent on the
 * workspace field.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Objects;

public class RallyMilestoneFieldConverter extends RallyAbstractFieldConverter {

	/**
	 * Package-visible so the multi-select converter can exclude milestone collections, which this
	 * converter claims instead.
	 */
	static final String SPECIFIC_TYPE_MILESTONES = "ArtifactMilestonesType";

	public RallyMilestoneFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isCollectionType(result) && Objects.equals(result.getSpecificType(), SPECIFIC_TYPE_MILESTONES);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		// The base converter's createBasicValueWithLabelCollectionBuilder does the common setup;
		// the template mapping is chained onto its result.
		ValueWithLabelCollectionFieldBuilder builder = createBasicValueWithLabelCollectionBuilder(result,
				managedFields, forQuerySearch).mapsTo(RallyFieldTemplates.MILESTONES);

		// The dependency is registered on the same builder instance that is returned.
		managedFields.addDependency(builder, RallyFieldTemplates.WORKSPACE);

		return builder;
	}
}
