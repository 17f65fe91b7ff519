/*
 * Turns a Rally reference map for an iteration into an ArtifactLink. toEntityValue wraps the map
 * in a Reference, builds a handle for the iteration through createIterationHandle, then builds the
 * link whose summary is the reference's object name. The handle takes its object id from the
 * reference, its workspace from the entity being converted, and its type from the options
 * provider.
 */
package com.selvovo.connector.rally.convert;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.model.Reference;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyArtifactLinkSchema;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;
import com.selvovo.connector.rally.schema.RallyFields;

import java.util.Map;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyIterationConverter implements ToEntityValueConverter<Map<String, Object>, ArtifactLink> {
	@Inject
	private ArtifactLinkBuilder linkBuilder;
	@Inject
	private ArtifactHandleBuilder handleBuilder;
	@Inject
	private ArtifactOptionsProvider provider;

	@Override
	public @Nullable ArtifactLink toEntityValue(final Entity entity, final Field<ArtifactLink> field,
			final Map<String, Object> value) {
		Reference reference = new Reference(value);
		return linkBuilder.target(createIterationHandle(entity, reference)).setAttribute(RallyArtifactLinkSchema.SUMMARY,
				reference.getReferenceObjectName()).create();
	}

	private ArtifactHandle createIterationHandle(final Entity entity, final Reference reference) {
		// The workspace is copied from the converting entity rather than read from the map,
		// through getAttributeChecked.
		return handleBuilder
				.setAttribute(RallyFieldTemplates.OBJECT_ID, reference.getObjectId())
				.setAttribute(RallyFieldTemplates.WORKSPACE,
						entity.getAttributeChecked(RallyFieldTemplates.WORKSPACE)).setAttribute(
								ArtifactFields.TYPE,
								getIterationType(entity)).create();
	}

	/**
	 * Looks up the Iteration type option by its label and creates it if the option set lacks it,
	 * so the handle's type is an option of the entity's type field.
	 */
	private ValueWithLabel getIterationType(final Entity entity) {
		return provider.getOptions(entity, RallyFields.TYPE).getOrCreateByLabel(
				RallyType.ITERATION.getTypeName());
	}
}
