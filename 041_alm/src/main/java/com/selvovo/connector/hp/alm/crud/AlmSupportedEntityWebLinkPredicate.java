package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.connector.hp.alm.AlmEntityType;
import com.selvovo.connector.hp.alm.model.AlmEntity;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * {@link #apply apply} predicate which selects {@link AlmEntity} links originating from a supported type whose second
 * endpoint, if present, is of the desired endpoint type and is not one of the first class
 * {@link AlmEntityType#SUPPORTED_ENTITY_TYPES}.
 */
public class AlmSupportedEntityWebLinkPredicate implements Predicate<AlmEntity> {
    private static final Set<String> SUPPORTED_LINK_ORIGINS = ImmutableSet.of("defect", "requirement", "test",
            "defect-link");
    private final String desiredEndpointType;

    /**
     * Construct a predicate for the endpoint type ('second-endpoint-type') which should be accepted if it is not
     * supported as a first-class {@link AlmEntityType}
     */
    public AlmSupportedEntityWebLinkPredicate(String desiredEndpointType) {
        this.desiredEndpointType = desiredEndpointType;
    }

    @Override
    public boolean apply(@Nullable AlmEntity input) {
        // A null input throws NullPointerException instead of returning false.
        input = Preconditions.checkNotNull(input);

        boolean isTypeSupported = SUPPORTED_LINK_ORIGINS.contains(input.getType());

        // A link without a second endpoint type passes this check, so only its origin type
        // decides.
        boolean isEndpointSupported = true;
        String endpointType = input.getFieldValue("second-endpoint-type");
        if (endpointType != null) {
            // Both must hold: the endpoint type must equal the desired type and must also be
            // absent from the first-class entity types.
            isEndpointSupported = endpointType.equals(desiredEndpointType)
                    && !AlmEntityType.SUPPORTED_ENTITY_TYPES.contains(endpointType);
        }

        if (isTypeSupported && isEndpointSupported) {
            return true;
        } else {
            return false;
        }
    }
}
