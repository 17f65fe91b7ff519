/*
 * Collects the artifact links of an entity. If the entity reports no links, it returns an empty
 * list. Otherwise it fetches the raw links, keeps only the supported ones that link directly to
 * this entity, and wraps each in an HpAlmArtifactLinkEntity.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;
import com.selvovo.connector.hp.alm.model.wrapper.HpAlmArtifactLinkEntity;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class HpAlmEntityArtifactLinksFetcher extends
		HpAlmEntityLinksFetcher<HpAlmArtifactLinkEntity, ArtifactHandleBuilder> {

	public HpAlmEntityArtifactLinksFetcher(RestClient client, Entity contextEntity) {
		super(client, contextEntity);
	}

	@Override
	public List<HpAlmArtifactLinkEntity> fetchLinks(HpAlmEntity entity, ArtifactHandleBuilder handleBuilder) {
		if (!hasLinks(entity)) {
			return Collections.emptyList();
		}

		List<HpAlmEntity> links = filterRawArtifactLinks(fetchRawArtifactLinks(), getEntityId());
		return links.stream().map(l -> new HpAlmArtifactLinkEntity(l)).collect(Collectors.toList());
	}

	@VisibleForTesting
	static List<HpAlmEntity> filterRawArtifactLinks(List<HpAlmEntity> links, Long entityId) {
		// Applies the supported-type filter first, then the direct-link filter for entityId.
		// Guava's toList returns an immutable list.
		return FluentIterable.from(links).filter(new HpAlmSupportedEntityArtifactLinkPredicate())
				.filter(new HpAlmOnlyDirectLinkPredicate(entityId))
				.toList();
	}

}
