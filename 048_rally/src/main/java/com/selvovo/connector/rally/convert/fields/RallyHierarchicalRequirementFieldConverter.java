/*
 * Builds artifact-link fields for object attributes that point at a requirement-like type,
 * restricting link targets by artifact type. Every such field accepts hierarchical requirements,
 * and the WorkProduct attribute additionally accepts defects and becomes the parent-artifact link.
 */
package com.selvovo.connector.rally.convert.fields;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.connector.rally.model.AttributeResult;

import java.util.List;
import java.util.Objects;

public class RallyHierarchicalRequirementFieldConverter extends RallyAbstractFieldConverter {

	public RallyHierarchicalRequirementFieldConverter(ArtifactOptionsProvider optionsProvider,
			ArtifactSchemaScope schemaScope) {
		super(optionsProvider, schemaScope);
	}

	@Override
	protected boolean canConvert(AttributeResult attribute) {
		String type = attribute.getSpecificType();
		// Four specific types qualify; the target list built below does not depend on which of
		// them matched.
		return isObjectType(attribute)
				&& (Objects.equals(type, "HierarchicalRequirement") || Objects.equals(type, "Requirement")
						|| Objects.equals(type, "Artifact") || Objects.equals(type, "SchedulableArtifact"));

	}

	@Override
	protected FieldBuilder<?, ?> createFieldBuilder(AttributeResult attribute, ManagedFields managedFields,
			boolean forQuerySearch) {
		ArtifactLinkFieldBuilder result = managedFields.newArtifactLinkField();
		applyGeneralFieldConstraints(result, attribute, forQuerySearch);

		// A mutable list, so the WorkProduct branch can append to it.
		List<String> targetType = Lists.newArrayList(getType("HierarchicalRequirement").getId());

		if (Objects.equals(attribute.getElementName(), "WorkProduct")) {
			targetType.add(getType("Defect").getId());
			result.mapsTo(ArtifactFields.PARENT_ARTIFACT);
		}
		// For example, WorkProduct yields targets [HierarchicalRequirement id, Defect id] plus the
		// parent mapping, while any other matched attribute yields only [HierarchicalRequirement
		// id] with no mapping.
		result.requiresTargetAttributeValue(ArtifactFields.TYPE, targetType);

		return result;
	}

}
