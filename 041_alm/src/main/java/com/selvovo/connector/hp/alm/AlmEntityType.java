/*
 * String names of ALM entity types, plus a set of the names treated as supported.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.Sets;

import java.util.Set;

public class AlmEntityType {
    public static final String DEFECT = "defect";
    public static final String REQUIREMENT = "requirement";
    public static final String TEST = "test";
    public static final String TEST_CONFIG = "test-config";
    public static final String TEST_RUN = "run";

    // private types
    public static final String DEFECT_LINK = "defect-link";

    /**
     * TEST_RUN and DEFECT_LINK are left out; the set holds the other four names.
     */
    public static final Set<String> SUPPORTED_ENTITY_TYPES = Sets.newHashSet(DEFECT, REQUIREMENT, TEST, TEST_CONFIG);

    private AlmEntityType() {
        // constants
    }
}
