/*
 * Builds the read-only list of artifact links for an asset's related assets; writing the field
 * back to VersionOne yields nothing. Each related asset's combined reference id is split into a
 * type part and a numeric id. The type part is resolved against the options of the entity's TYPE
 * field. An artifact handle is then built from the service's connector and repository, carrying
 * that id and type.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneAssetRelation;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneMultiArtifactLinkFieldConverter extends VersionOneFieldValueConverter<List<ArtifactLink>> {

	public VersionOneMultiArtifactLinkFieldConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	List<ArtifactLink> convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
			ArtifactService service) {
		// The incoming string value is ignored: links come only from the "Subs" relation followed
		// by the "Children" relation, so subs come first in the list and an asset present in both
		// relations appears twice.
		List<ArtifactLink> links = Lists.newArrayList();
		VersionOneAssetRelation subs = asset.getRelationChecked("Subs");
		VersionOneAssetRelation children = asset.getRelationChecked("Children");

		for (VersionOneAsset subAsset : subs.getRelationAssets()) {
			links.add(createChildLink(subAsset, service, entity));
		}

		for (VersionOneAsset childAsset : children.getRelationAssets()) {
			links.add(createChildLink(childAsset, service, entity));
		}
		return links;
	}

	private ArtifactLink createChildLink(VersionOneAsset subAsset, ArtifactService service, Entity entity) {
		String type = VersionOneArtifactUtil.getTypeIdFromCombinedId(subAsset.getRefId());
		// The type is looked up by id among the TYPE field's listed options for this entity, so
		// the link carries the option's value with its label rather than the raw type id.
		ValueWithLabel linkTypeValuewithLabel = service.listOptions(entity, VersionOneFields.TYPE).getValueByIdChecked(
				type);
		Long linkId = VersionOneArtifactUtil.getIdFromCombinedId(subAsset.getRefId());
		ArtifactHandleBuilder artifactHandleBuilder = ArtifactHandle.builder(service.getConnector(),
				service.getRepository());
		artifactHandleBuilder.setAttribute(VersionOneFieldTemplates.ID, linkId);
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, linkTypeValuewithLabel);
		return ArtifactLink.create(artifactHandleBuilder.create());
	}

	/**
	 * Links are never sent to VersionOne: null is returned whatever the input.
	 */
	@Override
	@Nullable
	protected String convertToVersionOneValue(@Nullable List<ArtifactLink> value) {
		return null;
	}
}
