/*
 * Defines the revision attributes and derived fields for epics. It adds a read-only
 * child-artifacts link field, computed from the Children and Subs attributes, alongside rollup
 * state.
 */
package com.selvovo.connector.versionone.schema;

import static com.selvovo.artifacts.spi.schema.Fields.newMultiValueArtifactLinkField;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.types.ArtifactLink;

import java.util.List;
import java.util.Set;

public class VersionOneEpicFields extends VersionOneTypeDerivedFields {
    @Override
    List<String> getRevisionAttributes() {
        // Follows the defect pattern without the affected-item relations: shared work-item
        // attributes, then Key and ChangeDateUTC for issues, blocking issues, requests, dependants
        // and dependencies.
        return ImmutableList
                .<String> builder()
                .addAll(WORKITEM_REVISION_ATTRIBUTES)
                .add("Issues.Key")
                .add("Issues.ChangeDateUTC")
                .add("BlockingIssues.Key")
                .add("BlockingIssues.ChangeDateUTC")
                .add("Requests.Key")
                .add("Requests.ChangeDateUTC")
                .add("Dependants.Key").add("Dependants.ChangeDateUTC").add("Dependencies.Key")
                .add("Dependencies.ChangeDateUTC").build();
    }

    @Override
    List<Field<?>> getDerivedFieldsForType() {
        // CHILDREN_FIELD is declared below, but static initialisation completes before any
        // instance method runs, so it is set by the time this is called.
        return ImmutableList.<Field<?>> of(CHILDREN_FIELD, VersionOneFields.ROLLUP_STATE);
    }

    /**
     * Only artifacts whose TYPE is one of these values can be targets of the child link.
     */
    private static final Set<String> CHILDREN_TYPES = ImmutableSet.of("Defect", "Story", "Epic", "Test");
    /**
     * Marked both derived and relation. The derived-from property joins the two names with the
     * separator, giving "Children;Subs", which getDerivedFromAttributes splits back into two
     * entries.
     */
    private static final Field<List<ArtifactLink>> CHILDREN_FIELD = newMultiValueArtifactLinkField()
            .semantics(StandardFieldSemantics.CHILD_ARTIFACTS).identity("child-artifacts").label("Child Artifacts")
            .readOnly()
            .property(VersionOneFieldProperties.PROPERTY_DERIVED_FIELD, Boolean.TRUE.toString())
            .property(VersionOneFieldProperties.PROPERTY_RELATION_FIELD, Boolean.TRUE.toString())
            .requiresTargetAttributeValue(ArtifactFields.TYPE, CHILDREN_TYPES)
            .property(
                    VersionOneFieldProperties.PROPERTY_DERIVED_FROM_ATTRIBUTES,
                    Joiner.on(VersionOneFieldProperties.DERIVED_FROM_ATTRIBUTES_SEPARATOR).join("Children", "Subs"))
            .create();

}
