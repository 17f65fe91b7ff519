/*
 * Defines the revision attributes and derived fields specific to defects, building on the shared
 * work-item list.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;

import java.util.List;

public class VersionOneDefectFields extends VersionOneTypeDerivedFields {

    @Override
    List<String> getRevisionAttributes() {

        // Appends a Key and ChangeDateUTC pair for each related collection after the shared
        // work-item attributes; the builder keeps insertion order and does not remove duplicates.
        return ImmutableList
                .<String> builder()
                .addAll(WORKITEM_REVISION_ATTRIBUTES)
                .add("Issues.Key")
                .add("Issues.ChangeDateUTC")
                .add("BlockingIssues.Key")
                .add("BlockingIssues.ChangeDateUTC")
                .add("Requests.Key")
                .add("Requests.ChangeDateUTC")
                .add("AffectedByDefects.Key")
                .add("AffectedByDefects.ChangeDateUTC")
                .add("AffectedPrimaryWorkitems.Key")
                .add("AffectedPrimaryWorkitems.ChangeDateUTC")

                .add("Dependants.Key")
                .add("Dependants.ChangeDateUTC")
                .add("Dependencies.Key")
                .add("Dependencies.ChangeDateUTC").build();

    }

    @Override
    List<Field<?>> getDerivedFieldsForType() {
        // Defects get worklogs and rollup state as derived fields, with no child-artifacts field.
        return ImmutableList.<Field<?>> of(VersionOneFields.WORKLOGS, VersionOneFields.ROLLUP_STATE);
    }

}
