/*
 * A Guava predicate that accepts an entity only if its type is in the supported set, and also its
 * second-endpoint-type value when it has one. A null input throws NullPointerException through
 * checkNotNull.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class AlmSupportedEntityArtifactLinkPredicate implements Predicate<AlmEntity> {

    private static final Set<String> SUPPORTED_LINK_TARGETS = ImmutableSet.of(
            "defect-link", "defect",
            "requirement", "test");

    @Override
    public boolean apply(@Nullable AlmEntity input) {
        AlmEntity almEntity = Preconditions.checkNotNull(input);
        boolean isTypeSupported = SUPPORTED_LINK_TARGETS
                .contains(almEntity.getType());
        // An entity without a second-endpoint-type value is judged by its own type alone; for
        // example, a "defect-link" with endpoint "run" is rejected.
        boolean isEndpointSupported = true;
        String endpointType = almEntity.getFieldValue("second-endpoint-type");
        if (endpointType != null) {
            isEndpointSupported = SUPPORTED_LINK_TARGETS
                    .contains(endpointType);
        }

        return isTypeSupported && isEndpointSupported;
    }

}
