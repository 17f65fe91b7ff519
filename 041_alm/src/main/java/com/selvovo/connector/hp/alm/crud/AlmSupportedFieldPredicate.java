/*
 * Decides whether an ALM schema field is supported, in three stages checked in order. A null
 * field, or one excluded by name prefix or exact name, is rejected first. A field whose physical
 * name is in a fixed allow list is then accepted regardless of its type or active state. Finally,
 * a field of a listed data type is accepted only when it is active, and every other field is
 * rejected.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.selvovo.connector.hp.alm.AlmFieldConstants;
import com.selvovo.connector.hp.alm.model.AlmSchemaField;

import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Tests whether an {@link AlmSchemaField} is supported by the connector.
 */
public class AlmSupportedFieldPredicate implements Predicate<AlmSchemaField> {
    /**
     * Matches here skip both the type check and the active check, so an inactive version-stamp
     * field is still accepted.
     */
    private static final Set<String> SUPPORTED_FIELDS_BY_PHYSICAL_ID = ImmutableSet.<String> builder()
    // bugs
            .add("BG_BUG_VER_STAMP").add("BG_VTS")

            // requirements
            .add("RQ_REQ_VER_STAMP").add("RQ_FATHER_ID")
            .add("RQ_VTS")

            // tests
            .add("TS_TEST_VER_STAMP").add("TS_SUBJECT")
            .add("TS_VTS")

            // test
            .add("TSC_VTS")

            .addAll(AlmFieldConstants.CYCLE_FIELDS).addAll(AlmFieldConstants.RELEASE_FIELDS).build();

    /**
     * Compared against getType() by exact, case-sensitive string equality.
     */
    private static final Set<String> SUPPORTED_FIELDS_BY_TYPE = ImmutableSet.of("String", "Memo", "LookupList",
            "Number", "UsersList", "Date");

    private static final String PPM_FIELDS_PREFIX = "request-";
    private static final String RBQM_FIELDS_PREFIX = "rbt-";

    // PPM and RBQM fields are not supported
    private static final Set<String> EXCLUDED_FIELDS_PREFIXES = ImmutableSet.of(PPM_FIELDS_PREFIX, RBQM_FIELDS_PREFIX);

    // fields that are not supported
    private static final Set<String> EXCLUDED_FIELDS_NAMES = ImmutableSet.of("vc-checkin-comments",
            "vc-checkout-comments", "father-name", "req-time");

    @Override
    public boolean apply(@Nullable AlmSchemaField input) {

        if (input == null || isExcluded(input)) {
            return false;
        }

        if (SUPPORTED_FIELDS_BY_PHYSICAL_ID.contains(input.getPhysicalName())) {
            return true;
        }

        // A field of a listed type, such as "Memo", passes only if isActive() is true; any
        // unlisted type falls through to false.
        if (SUPPORTED_FIELDS_BY_TYPE.contains(input.getType())) {
            return input.isActive();
        }

        return false;
    }

    /**
     * Checks the logical name from getName(), not the physical name, so an excluded name is
     * rejected even when its physical name is in the allow list.
     */
    private boolean isExcluded(AlmSchemaField input) {
        for (String prefix : EXCLUDED_FIELDS_PREFIXES) {
            if (input.getName().startsWith(prefix)) {
                return true;
            }
        }

        return EXCLUDED_FIELDS_NAMES.contains(input.getName());
    }
}
