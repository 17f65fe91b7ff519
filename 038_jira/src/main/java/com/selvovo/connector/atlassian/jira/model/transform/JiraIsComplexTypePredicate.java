/*
 * Classifies a field as complex when it matches any of several rules. The rules cover comment, web
 * link, artifact link or worklog component types, a fixed list of templates such as the estimates,
 * epic link and test steps, cascading select dependent fields, watchers, and Xray Cloud fields. A
 * null field is never complex.
 */
package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraSchemas;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class JiraIsComplexTypePredicate implements Predicate<Field<?>> {

    /**
     * Matched against the field's component type, not its main type.
     */
    private static final List<Class<?>> COMPONENT_TYPES = ImmutableList.of(Comment.class, WebLink.class,
            ArtifactLink.class, Worklog.class);

    private static final List<FieldTemplate<?>> FIELD_TEMPLATES = ImmutableList.<FieldTemplate<?>> of(
            JiraFieldTemplates.ORIGINAL_ESTIMATE, JiraFieldTemplates.REMAINING_ESTIMATE, JiraFieldTemplates.EPIC_LINK,
            TestManagementFields.TEST_STEPS);

    @Override
    public boolean apply(@Nullable Field<?> field) {
        if (field != null) {
            boolean isRequestParticipants = JiraFieldTemplates.REQUEST_PARTICIPANTS.equals(field.getFieldTemplate());
            boolean isWatchers = JiraFieldTemplates.WATCHERS.equals(field.getFieldTemplate());
            // Request participants and Xray relationship fields are kept out of the component-type
            // rule even when their component type is listed. Watchers, by contrast, are always
            // complex whatever their type.
            boolean complexComponentType = !isRequestParticipants
                    && COMPONENT_TYPES.contains(field.getComponentType()) && !isXRayRelationshipField(field);
            boolean complexFieldTemplate = FIELD_TEMPLATES.contains(field.getFieldTemplate());
            boolean cascadingSelectDependentField = JiraSchemas.isCascadingSelectDependentField(field);
            boolean isXRayCloudField = isXRayCloudField(field);
            return complexComponentType || complexFieldTemplate || cascadingSelectDependentField || isWatchers
                    || isXRayCloudField;
        }

        return false;
    }

    private boolean isXRayRelationshipField(Field<?> field) {
        // Both Xray helpers treat a missing property as false and read the Boolean only when it is
        // present, so a property set to false also yields false.
        return field.hasProperty(JiraConstants.PROPERTY_XRAY_RELATIONSHIP)
                && field.<Boolean> getPropertyChecked(JiraConstants.PROPERTY_XRAY_RELATIONSHIP);
    }

    private boolean isXRayCloudField(Field<?> field) {
        return field.hasProperty(JiraConstants.PROPERTY_XRAY_CLOUD)
                && field.<Boolean> getPropertyChecked(JiraConstants.PROPERTY_XRAY_CLOUD);
    }
}
