/*
 * Builds the Jira "timetracking" field value for an outgoing update when the original or remaining
 * estimate of an entity has changed. applyTimeWorkedSummaryFields first requires a writable
 * original-estimate field in the delta's target schema, then checks each estimate field against
 * the delta's changed fields. Only if at least one changed does it convert the changed estimates
 * to strings through the caller's conversion and append one combined value to the caller's list.
 * An estimate that did not change is left out of the attribute map rather than sent with its
 * current value.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class to handle conversion of time-tracking values.
 */
class JiraTimeTracking {

    /**
     * Mutates fieldValues in place and adds at most one entry; nothing is added when the schema
     * has no writable original estimate or when neither estimate is among the changed fields.
     */
    public void applyTimeWorkedSummaryFields(EntityDelta<? extends Entity> entityDelta,
            List<JiraFieldValue> fieldValues, ToModelValueConversion conv) {
        if (!artifactSupportsTimeTracking(entityDelta.getSchemaDelta().getTarget())) {
            return;
        }
        // Both flags are looked up in the delta's target schema, so an estimate field missing from
        // that schema counts as unchanged.
        boolean originalEstimateAttributeChanged = isFieldChanged(JiraFieldTemplates.ORIGINAL_ESTIMATE, entityDelta);
        boolean remainingEstimateAttributeChanged = isFieldChanged(JiraFieldTemplates.REMAINING_ESTIMATE, entityDelta);

        // Example: only the remaining estimate changed, so the flags are false and true and the
        // resulting map holds just the "remainingEstimate" key.
        if (originalEstimateAttributeChanged || remainingEstimateAttributeChanged) {
            JiraFieldValue timeTrackingFieldValue = createTimeTrackingFieldValue(conv, originalEstimateAttributeChanged,
                    remainingEstimateAttributeChanged);
            fieldValues.add(timeTrackingFieldValue);
        }
    }

    /**
     * @return true if the given {@link Schema} has a non-readonly {@link JiraFieldTemplates#ORIGINAL_ESTIMATE} field.
     */
    private boolean artifactSupportsTimeTracking(Schema sch) {
        Field<Duration> originalEstimateAttribute = sch.getField(JiraFieldTemplates.ORIGINAL_ESTIMATE);
        // Only the original estimate decides support; whether the remaining estimate field is
        // read-only is not consulted here.
        return originalEstimateAttribute != null && !originalEstimateAttribute.isReadOnly();
    }

    /**
     * @return true if the matching {@link Field} of the given {@link EntityDelta} is non-null and was marked as
     *         changed.
     */
    private boolean isFieldChanged(FieldTemplate<Duration> field, EntityDelta<? extends Entity> entityDelta) {
        Field<Duration> attribute = entityDelta.getSchemaDelta().getTarget().getField(field);
        return attribute != null && entityDelta.getChangedFields().contains(attribute);
    }

    /**
     * Returns a new "timetracking" {@link JiraFieldValue} with {@link JiraFieldTemplates#ORIGINAL_ESTIMATE} and/or
     * {@link JiraFieldTemplates#REMAINING_ESTIMATE} as attributes, according to the passed in parameters.
     */
    private JiraFieldValue createTimeTrackingFieldValue(ToModelValueConversion value,
            boolean includeOriginalEstimate, boolean includeRemainingEstimate) {
        // A key is added only when its flag is true; a converted value that comes back null is
        // stored as null, which HashMap permits.
        Map<String, String> attributes = new HashMap<>();
        if (includeOriginalEstimate) {
            String originalEstimate = value.convertValueOf(JiraFieldTemplates.ORIGINAL_ESTIMATE).to(String.class);
            attributes.put("originalEstimate", originalEstimate);
        }
        if (includeRemainingEstimate) {
            String remainingEstimate = value.convertValueOf(JiraFieldTemplates.REMAINING_ESTIMATE).to(String.class);
            attributes.put("remainingEstimate", remainingEstimate);
        }
        return new JiraFieldValue("timetracking", attributes);
    }
}
