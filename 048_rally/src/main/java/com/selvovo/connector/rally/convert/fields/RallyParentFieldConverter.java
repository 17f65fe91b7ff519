/*
 * Builds the artifact link field for an object attribute named Parent, mapped to the parent
 * artifact. The allowed target type depends on the schema scope. When the current type is
 * HierarchicalRequirement and a lowest-level portfolio item type exists, the parent may be either
 * of those. Otherwise the target is the attribute's specific type, or the portfolio item type name
 * for portfolio item attributes.
 */
package com.selvovo.connector.rally.convert.fields;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.Objects;

/**
 * Corresponds to Attribute with ElementName of "Parent".
 */
public class RallyParentFieldConverter extends RallyAbstractFieldConverter {

	public static final String ELEMENT_NAME_PARENT = "Parent";

	public RallyParentFieldConverter(ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult result) {
		return isObjectType(result) && Objects.equals(result.getElementName(), ELEMENT_NAME_PARENT);
	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult result, ManagedFields managedFields,
			boolean forQuerySearch) {
		ArtifactLinkFieldBuilder builder = managedFields.newArtifactLinkField();
		applyGeneralFieldConstraints(builder, result, forQuerySearch);

		// Starts from the specific type; portfolio item attributes replace it with the resolved
		// portfolio item type name.
		String parentTypeId = result.getSpecificType();
		if (isPortfolioItemType(result)) {
			parentTypeId = getPortfolioItemTypeName(result);
		}
		ValueWithLabel userStoryType = getType("HierarchicalRequirement");
		// Ordinal "0" selects the lowest-level portfolio item type; a null result sends control to
		// the single-type branch.
		ValueWithLabel portfolioItemType = getPortfolioItemType("0");
		if (getSchemaScope().getAttributeChecked(ArtifactFields.TYPE).equals(userStoryType)
				&& (portfolioItemType != null)) {
			// parent is a user story or the lowest portfolio item type
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, userStoryType.getId(),
					new String[] { portfolioItemType.getId() });
		} else {
			// Checked only here, because the user story branch never reads parentTypeId; a missing
			// id fails the build with ConnectorException.
			if (parentTypeId == null) {
				throw new ConnectorException("Cannot create field: missing parent type id");
			}
			builder.requiresTargetAttributeValue(ArtifactFields.TYPE, getType(parentTypeId).getId(), new String[0]);
		}
		builder.mapsTo(ArtifactFields.PARENT_ARTIFACT);
		return builder;
	}

}
