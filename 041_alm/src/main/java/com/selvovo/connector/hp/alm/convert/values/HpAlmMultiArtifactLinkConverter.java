/*
 * Builds one ArtifactLink per ALM link entity. Each link points at a handle that copies the source
 * entity's domain and project but carries the other side's type and id. DefectLinkConverterHelper
 * derives that type and id from the source type, the entity and the link entity. The injected
 * options provider turns the type into an option value, and a fresh builder from the injected
 * handleBuilder assembles the handle.
 */
package com.selvovo.connector.hp.alm.convert.values;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmFieldTemplates;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.wrapper.HpAlmArtifactLinkEntity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Convert between List of {@link HpAlmArtifactLinkEntity} and List of {@link ArtifactLink}
 * 
 */
public class HpAlmMultiArtifactLinkConverter implements
		ToEntityValueConverter<List<HpAlmArtifactLinkEntity>, List<ArtifactLink>> {

	/**
	 * Supplies the TYPE options for the source entity's schema scope; queried once per conversion.
	 */
	@Inject
	@VisibleForTesting
	protected ArtifactOptionsProvider optionsProvider;

	/**
	 * Used as a factory only: newEmptyBuilder gives each link its own builder, so attributes set
	 * for one link never carry into the next.
	 */
	@Inject
	@VisibleForTesting
	protected ArtifactHandleBuilder handleBuilder;

	@Override
	@Nullable
	public List<ArtifactLink> toEntityValue(Entity entity, Field<List<ArtifactLink>> field,
			List<HpAlmArtifactLinkEntity> modelValue) {
		// Domain, project and type are read once and reused for every link; the source type also
		// feeds getDefectLinkTargetId.
		ValueWithLabel domain = entity.getAttributeChecked(HpAlmFieldTemplates.DOMAIN);
		ValueWithLabel project = entity.getAttributeChecked(ArtifactFields.PROJECT);
		ValueWithLabel type = entity.getAttributeChecked(ArtifactFields.TYPE);

		List<ArtifactLink> realLinks = new ArrayList<>();
		ArtifactOptions types = optionsProvider.getOptions(entity, HpAlmArtifactSchemaScope.TYPE);
		// An empty modelValue gives an empty list rather than null.
		for (HpAlmEntity linkEntity : modelValue) {
			String otherId = DefectLinkConverterHelper.getDefectLinkTargetId(type, linkEntity);
			String otherType = DefectLinkConverterHelper.getDefectLinkTargetType(entity, linkEntity);
			ArtifactHandleBuilder linkHandleBuilder = handleBuilder.newEmptyBuilder();
			linkHandleBuilder.setAttribute(HpAlmFieldTemplates.DOMAIN, domain);
			linkHandleBuilder.setAttribute(ArtifactFields.PROJECT, project);
			// The other side's type is looked up, or created, in the options by its id string.
			linkHandleBuilder.setAttribute(ArtifactFields.TYPE, types.getOrCreateById(otherType));
			// The target id must be a decimal string, e.g. "42" becomes 42L; anything else makes
			// Long.parseLong throw NumberFormatException.
			linkHandleBuilder.setAttribute(HpAlmFieldTemplates.ENTITY_ID, Long.parseLong(otherId));
			ArtifactHandle linkHandle = linkHandleBuilder.create();

			ArtifactLink link = ArtifactLink.create(linkHandle);
			realLinks.add(link);
		}
		return realLinks;
	}
}
