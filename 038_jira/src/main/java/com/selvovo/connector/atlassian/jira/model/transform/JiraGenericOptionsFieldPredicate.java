/*
 * Decides whether a field's options can be listed through the generic options lookup. It accepts a
 * field that has options unless it is a labels field, an Xray test environment field or an Xray
 * Cloud field, or its template is in the specific-retrieval set.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraMultiValueWithLabelFieldConverter;

import java.util.Set;

/**
 * Identifies fields that support listing possible value options (e.g. picklists).
 */
public final class JiraGenericOptionsFieldPredicate extends FieldPredicate {

    /**
     * Package-private so the dependency solver can apply the same exclusion when deciding whether
     * a field uses the generic options API.
     */
    static final Set<FieldTemplate<?>> SPECIFIC_OPTIONS_RETRIEVAL_FIELD_TEMPLATES = ImmutableSet
            .<FieldTemplate<?>> of(ArtifactFields.PROJECT, ArtifactFields.STATUS, ArtifactFields.TYPE,
                    ArtifactFields.RESOLUTION, JiraFieldTemplates.ORGANIZATIONS,
                    JiraFieldTemplates.STATUS_CATEGORY, JiraFieldTemplates.BOARD);

    @Override
    public String toString() {
        return "has generic options";
    }

    @Override
    public boolean accept(Field<?> field) {

        boolean isLabelsField = field.hasProperty(JiraMultiValueWithLabelFieldConverter.PROPERTY_IS_LABELS_FIELD);
        boolean isXRayTestEnvironmentField = field.hasProperty(JiraConstants.PROPERTY_XRAY_TEST_ENVIRONMENT_FIELD);
        // The hasProperty check comes first, so a field without the Xray Cloud property counts as
        // false and the value is never read. A property present with value false also leaves the
        // field eligible.
        boolean isXRayCloudField = field.hasProperty(JiraConstants.PROPERTY_XRAY_CLOUD)
                && field.<Boolean> getPropertyChecked(JiraConstants.PROPERTY_XRAY_CLOUD);
        boolean handledSpecially = SPECIFIC_OPTIONS_RETRIEVAL_FIELD_TEMPLATES.contains(field.getFieldTemplate());
        return field.hasOptions() && !isLabelsField && !isXRayTestEnvironmentField && !handledSpecially
                && !isXRayCloudField;
    }

}
