/*
 * Recognises the object attribute that points to the lowest-level portfolio item type and builds
 * an artifact link field for it. canConvert requires the type to carry a portfolio item ordinal of
 * "0" and the element name to equal the type name. createFieldBuilder then limits link targets to
 * that type.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Objects;

/**
 * Corresponds to Object attribute whose Element Name is the lowest level portfolio item type name
 * 
 */
public class RallyLowestLevelPortfolioItemFieldConverter extends RallyAbstractFieldConverter {

	public RallyLowestLevelPortfolioItemFieldConverter(ArtifactOptionsProvider optionsProvider,
			ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		if (isObjectType(result) && isPortfolioItemType(result)) {
			String portfolioItemTypeName = getPortfolioItemTypeName(result);
			ValueWithLabel type = getType(portfolioItemTypeName);
			// The && chain short-circuits, so getProperty is read only after hasProperty confirms
			// the ordinal exists; the ordinal is compared as the string "0", not as a number.
			return type.hasProperty("com.selvovo.connector.rally.portfolioItemOrdinal")
					&& type.getProperty("com.selvovo.connector.rally.portfolioItemOrdinal").equals("0")
					&& // Ensure this is elementname of portfolio item
					Objects.equals(result.getElementName(), portfolioItemTypeName);
		}
		// Attributes that are not object-typed portfolio items are rejected before any type
		// lookup.
		return false;
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
		applyGeneralFieldConstraints(builder, result, forQuerySearch);
		// The empty array allows no alternative target types, so a linked artifact must have
		// exactly this portfolio item type.
		builder.requiresTargetAttributeValue(ArtifactFields.TYPE,
				getType(getPortfolioItemTypeName(result)).getId(), new String[0]);
		builder.mapsTo(RallyFieldTemplates.PORTFOLIO_ITEM);
		return builder;
	}
}
