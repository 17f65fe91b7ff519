/*
 * Handles multi-value attributes that the more specific converters do not claim, building
 * value-with-label collection fields. isMultiSelectType filters by real attribute type and rules
 * out tags, milestones and two portfolio item collection types. createFieldBuilder adds a
 * dependency on the artifact type field and flags multi-value query support for writable fields
 * built for query search.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelCollectionFieldBuilder;
import com.selvovo.connector.rally.model.AttributeResult;

public class RallyMultiSelectFieldConverter extends RallyAbstractFieldConverter {

	private static final String SPECIFIC_TYPE_FUNDING_INCREMENTS_PORTFOLIO_ITEM = "PortfolioItemFundingIncrementsType";
	private static final String SPECIFIC_TYPE_INVESTMENTS_PORTFOLIO_ITEM = "PortfolioItemInvestmentsType";
	/**
	 * Compared against getRealAttributeType, not the getAttributeType that the other converters
	 * read.
	 */
	public static final String ATTRIBUTE_TYPE_MULTI_VALUE = "MULTI_VALUE";

	public RallyMultiSelectFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isMultiSelectType(result);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		ValueWithLabelCollectionFieldBuilder builder = createBasicValueWithLabelCollectionBuilder(result,
				managedFields, forQuerySearch);

		managedFields.addDependency(builder, ArtifactFields.TYPE);

		// Both conditions must hold: a writable field with forQuerySearch false, or a read-only
		// one with it true, gets no flag.
		if (result.isReadOnly() == false && forQuerySearch == true) {
			builder.property(
					RallyFieldProperties.FIELD_PROPERTY_MULTI_VALUE_QUERY_SUPPORTED, true);
		}

		return builder;
	}

	private boolean isMultiSelectType(AttributeResult result) {
		// Milestone collections are left to RallyMilestoneFieldConverter through its shared
		// constant; tags and the funding-increments and investments types are also excluded, so
		// canConvert returns false for all four.
		return ATTRIBUTE_TYPE_MULTI_VALUE.equals(result.getRealAttributeType())
				&& !"ArtifactTagsType".equals(result.getSpecificType())
				&& !RallyMilestoneFieldConverter.SPECIFIC_TYPE_MILESTONES.equals(result.getSpecificType())
				&& !SPECIFIC_TYPE_FUNDING_INCREMENTS_PORTFOLIO_ITEM.equals(result.getSpecificType())
				&& !SPECIFIC_TYPE_INVESTMENTS_PORTFOLIO_ITEM.equals(result.getSpecificType());

	}

}
