/*
 * Guava predicate that keeps ALM entities usable as link targets. The entity's type must be in
 * SUPPORTED_LINK_TARGETS, and when the entity has a "second-endpoint-type" field value, that value
 * must be in the same set. Entities without that field pass on their type alone. A null input
 * fails checkNotNull with a NullPointerException.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class HpAlmSupportedEntityArtifactLinkPredicate implements Predicate<HpAlmEntity> {

	private static final Set<String> SUPPORTED_LINK_TARGETS = ImmutableSet.of("defect-link", "defect", "requirement",
			"test", "test-set", "test-instance", "run");

	@Override
	public boolean apply(@Nullable HpAlmEntity input) {
		HpAlmEntity almEntity = Preconditions.checkNotNull(input);
		boolean isTypeSupported = SUPPORTED_LINK_TARGETS.contains(almEntity.getType());
		boolean isEndpointSupported = true;
		String endpointType = almEntity.getFieldValue("second-endpoint-type");
		if (endpointType != null) {
			isEndpointSupported = SUPPORTED_LINK_TARGETS.contains(endpointType);
		}
		return isTypeSupported && isEndpointSupported;
	}
}
