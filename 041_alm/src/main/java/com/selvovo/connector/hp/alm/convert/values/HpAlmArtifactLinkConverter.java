/*
 * Converts between a remote link id string and an ArtifactLink. An incoming id becomes a link
 * whose target handle is built from the entity's domain and project, the parsed id, and a target
 * type taken from the field's single allowed link type. When that type cannot be determined, or
 * the id is an invalid parent id, no link is returned. Outgoing values come from
 * HpAlmLinkConversionHelper.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.constraint.ArtifactLinkFieldConstraints;
import com.selvovo.artifacts.schema.constraint.LinkRequiresAttributeValue;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmArtifactHandleSchema;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;

import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmArtifactLinkConverter implements ToModelValueConverter<ArtifactLink, String>,
		ToEntityValueConverter<String, ArtifactLink> {

	/**
	 * One injected builder is reused, and buildTarget sets all four handle attributes on it before
	 * each create().
	 */
	@Inject
	private ArtifactHandleBuilder handleBuilder;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	@Nullable
	public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, String artifactId) {
		return invalidArtifactLink(entity, field, artifactId) ? null : ArtifactLink.create(buildTarget(entity, field,
				artifactId));
	}

	private boolean invalidArtifactLink(Entity entity, Field<ArtifactLink> field, String artifactId) {
		// Long.parseLong throws NumberFormatException for a non-numeric id, and the type check
		// only runs when the id passes the parent-id check.
		return HpAlmLinkConversionHelper.isInvalidParentId(field, Long.parseLong(artifactId))
				|| getArtifactLinkTargetType(entity, field) == null;
	}

	private ArtifactHandle buildTarget(Entity entity, Field<?> field, String artifactId) {
		handleBuilder.setAttribute(HpAlmFieldTemplates.DOMAIN,
				entity.getAttribute(HpAlmFieldTemplates.DOMAIN));
		handleBuilder.setAttribute(HpAlmArtifactHandleSchema.PROJECT,
				entity.getAttribute(ArtifactFields.PROJECT));
		handleBuilder.setAttribute(HpAlmArtifactHandleSchema.ENTITY_ID, Long.parseLong(artifactId));
		// Non-null here because invalidArtifactLink already rejected a missing type; the type is
		// looked up a second time.
		handleBuilder.setAttribute(HpAlmArtifactHandleSchema.TYPE, getArtifactLinkTargetType(entity, field));
		return handleBuilder.create();
	}

	@Nullable
	private ValueWithLabel getArtifactLinkTargetType(Entity entity, Field<?> artifactLinkField) {
		Set<String> linkTypes = getAllowedLinkTypes(artifactLinkField);
		if (linkTypes.size() == 1) {
			/*
			 * The target type is only known when exactly one link type is allowed.
			 */
			String targetTypeId = linkTypes.iterator().next();
			// The single allowed type id is resolved through getOrCreateById in the entity's TYPE
			// option scope.
			return optionsProvider.getOptions(entity, HpAlmArtifactSchemaScope.TYPE).getOrCreateById(targetTypeId);
		}
		// Zero or several allowed types leave the target type unknown, which makes toEntityValue
		// return null.
		return null;
	}

	private Set<String> getAllowedLinkTypes(Field<?> artifactLinkField) {
		// The field's TARGET_ATTRIBUTE_VALUE constraint must be a LinkRequiresAttributeValue, or
		// calling getValues on it throws ClassCastException.
		return artifactLinkField.getConstraints().getConfiguration(
				ArtifactLinkFieldConstraints.TARGET_ATTRIBUTE_VALUE).getValues();
	}

	@Override
	@Nullable
	public String toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
		// The helper derives the string from the entity and field.
		return HpAlmLinkConversionHelper.getLinkFieldValue(entity, field);
	}
}
