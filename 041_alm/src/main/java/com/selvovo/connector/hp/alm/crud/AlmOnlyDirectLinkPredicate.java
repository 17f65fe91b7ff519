/*
 * Keeps only ALM link entities whose first or second endpoint id equals the given entity id,
 * comparing the values as strings.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Predicate to return only direct links to the given entity
 */
public class AlmOnlyDirectLinkPredicate implements Predicate<AlmEntity> {
	private final String artifactId;

	public AlmOnlyDirectLinkPredicate(Long entityId) {
		this.artifactId = Preconditions.checkNotNull(String.valueOf(entityId));
	}

	@Override
	public boolean apply(@Nullable AlmEntity input) {
		// A null input throws a NullPointerException.
		AlmEntity almEntity = Preconditions.checkNotNull(input);
		String firstEndpointId = almEntity.getFieldValue("first-endpoint-id");
		String secondEndpointId = almEntity.getFieldValue("second-endpoint-id");

		if (!artifactId.equals(firstEndpointId) && !artifactId.equals(secondEndpointId)) {
			return false;
		}
		return true;
	}
}
