/*
 * Builds the tag collection field for collection attributes whose specific type is
 * ArtifactTagsType. The field maps onto the tags template, depends on the workspace field, is
 * marked to accept new values and carries a length limit of 32.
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

/**
 * Tags are a type of collection
 */
public class RallyTagsFieldConverter extends RallyAbstractFieldConverter {

	public static final int TAGS_MAX_LENGTH = 32;

	public RallyTagsFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	static final String SPECIFIC_TYPE_TAGS = "ArtifactTagsType";

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isCollectionType(result) && Objects.equals(result.getSpecificType(), SPECIFIC_TYPE_TAGS);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		ValueWithLabelCollectionFieldBuilder valueWithLabelCollection = createBasicValueWithLabelCollectionBuilder(
				result, managedFields, forQuerySearch).mapsTo(RallyFieldTemplates.TAGS);
		// Tags depend on the workspace rather than on the artifact type, which the single-select
		// fields in this package use.
		managedFields.addDependency(valueWithLabelCollection, RallyFieldTemplates.WORKSPACE);
		// acceptsNewValues returns the builder, so maxLength applies to the same instance that is
		// returned.
		valueWithLabelCollection.acceptsNewValues().maxLength(TAGS_MAX_LENGTH);
		return valueWithLabelCollection;
	}

}
