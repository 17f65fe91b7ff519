/*
 * Builds Jira's combined "timetracking" update from an artifact's two estimate attributes.
 * applyTimeWorkedDelta first checks that the artifact's schema has a writable original-estimate
 * field. It then checks whether either estimate is among the delta's changed fields, and only then
 * appends one value carrying both estimates, each written as whole minutes with an "m" suffix.
 * supportsTimeTracking is a separate check over field metadata and is not called by the other
 * methods here.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JiraTimeTracking {

    private JiraTimeTracking() {

    }

    /**
     * Returns true as soon as any metadata entry has the id "timetracking"; an empty list yields
     * false.
     */
    public static boolean supportsTimeTracking(List<JiraFieldMeta> fieldMetas) {
        for (JiraFieldMeta fieldMeta: fieldMetas) {
            if (fieldMeta.getId().equals("timetracking")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the "timetracking" field with both estimates to the changed fields if either the original or the
     * remaining estimate has changed.
     */
    public static void applyTimeWorkedDelta(ArtifactDelta delta, List<JiraFieldValue> changedFields) {
        Artifact artifact = delta.toArtifact();

        if (!artifactSupportsTimeTracking(artifact)) {
            return;
        }
        
        boolean originalEstimateAttributeChanged = isFieldChanged(JiraFieldTemplates.ORIGINAL_ESTIMATE, delta);
        boolean remainingEstimateAttributeChanged = isFieldChanged(JiraFieldTemplates.REMAINING_ESTIMATE, delta);
        // When neither estimate changed, nothing is appended, so an update that touches no
        // estimate sends no timetracking value.
        if (!originalEstimateAttributeChanged && !remainingEstimateAttributeChanged) {
            return;
        }

        // Both estimates are sent even when only one changed; the other is taken from the
        // artifact's current state.
        JiraFieldValue timeTrackingFieldValue = createTimeTrackingFieldValue(artifact);
        changedFields.add(timeTrackingFieldValue);
    }

    /**
     * Note that this method assumes that if ORIGINAL_ESTIMATE attribute is present, then REMAINING_ESTIMATE must be
     * present as well.
     */
    private static boolean artifactSupportsTimeTracking(Artifact artifact) {
        Field<Duration> originalEstimate = artifact.getSchema().getField(JiraFieldTemplates.ORIGINAL_ESTIMATE);
        // A missing or read-only original-estimate field disables the whole update, whatever state
        // the remaining estimate is in.
        if (originalEstimate != null && !originalEstimate.isReadOnly()) {
            return true;
        }

        return false;
    }

    private static boolean isFieldChanged(FieldTemplate<Duration> fieldTemplate, ArtifactDelta artifactDelta) {
        Field<Duration> field = artifactDelta.toArtifact().getSchema().getField(fieldTemplate);
        // The field must both exist in the schema and be listed among the delta's changed fields.
        return (field != null && artifactDelta.getChangedFields().contains(field));
    }

    private static JiraFieldValue createTimeTrackingFieldValue(Artifact artifact) {
        Map<String, String> values = new HashMap<String, String>();

        String originalEstimateAsString = durationAsString(JiraFieldTemplates.ORIGINAL_ESTIMATE, artifact);
        String remainingEstimateAsString = durationAsString(JiraFieldTemplates.REMAINING_ESTIMATE, artifact);
        values.put("originalEstimate", originalEstimateAsString);
        values.put("remainingEstimate", remainingEstimateAsString);

        return new JiraFieldValue("timetracking", values);
    }

    private static String durationAsString(FieldTemplate<Duration> originalEstimateTemplate, Artifact artifact) {
        Field<Duration> originalEstimateField = artifact.getSchema().getFieldChecked(originalEstimateTemplate);
        Duration originalEstimate = (Duration) artifact.getAttribute(originalEstimateField);
        // An unset estimate counts as zero and is sent as "0m"; an estimate of 90 minutes becomes
        // "90m".
        long minutes = originalEstimate != null ? originalEstimate.getAsMinutes() : 0L;
        return new StringBuilder().append(minutes).append("m").toString();
    }

}
