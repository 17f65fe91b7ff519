package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.selvovo.connector.hp.alm.model.HpAlmEntity;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Predicate that returns true for a link iff it is a direct link (not indirect) to the specified artifact.
 */
public class HpAlmOnlyDirectLinkPredicate implements Predicate<HpAlmEntity> {

    private final String artifactId;

    public HpAlmOnlyDirectLinkPredicate(Long entityId) {
        // The id is kept as a string because link endpoint ids are compared as strings.
        this.artifactId = Preconditions.checkNotNull(String.valueOf(entityId));
    }

    @Override
    public boolean apply(@Nullable HpAlmEntity input) {
        // A null input throws NullPointerException.
        HpAlmEntity almEntity = Preconditions.checkNotNull(input);
        // A link is direct when at least one of its endpoints is this artifact.
        String firstEndpointId = almEntity.getFieldValue("first-endpoint-id");
        String secondEndpointId = almEntity.getFieldValue("second-endpoint-id");
        // Comparing from artifactId means a missing endpoint value gives false rather than an
        // error.
        return artifactId.equals(firstEndpointId) || artifactId.equals(secondEndpointId);
    }

}
