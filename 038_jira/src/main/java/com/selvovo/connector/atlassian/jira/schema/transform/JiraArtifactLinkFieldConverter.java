/*
 * Turns Jira field schemas that describe links between issues into artifact-link field builders.
 * canHandle accepts issue-link types, the epic link, subtasks, parent, the on-premises portfolio
 * parent link and supported XRay link fields. getFieldBuilder then tests these cases in a fixed
 * order and returns null for accepted fields it does not build, such as plain issue links. The
 * builders read the shared JiraConverterContext for the cloud flag, the available issue types, the
 * project and the schema type, and register field templates through
 * setFieldTemplateIgnoringDuplicateCustomIds.
 */
package com.selvovo.connector.atlassian.jira.schema.transform;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldSemantics;
import com.selvovo.artifacts.schema.StandardFieldSemantics;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.JiraIssueType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraFieldSchemaType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class JiraArtifactLinkFieldConverter extends JiraFieldConverter {

    @Override
    @Nullable
    public FieldBuilder<?, ?> getFieldBuilder(JiraFieldSchema fieldSchema) {

        if (JiraFieldSchemaMatchers.isSystemField(fieldSchema, "parent")) {
            return createParentField(fieldSchema);
        } else if (JiraFieldSchemaMatchers.isSystemField(fieldSchema, "subtasks") && !isSubTask()) {
            // Sub-tasks
            return createSubtaskField();

        } else if (isEpicLinkField(fieldSchema) && !isEpic() && !isSubTask()) {
            return createEpicLinkField(fieldSchema);

        } else if (JiraFieldSchemaMatchers.isOnPremisesPortfolioParentLinkField(fieldSchema, getContext().isJiraCloud())) {
            return createPortfolioParentLinkField(fieldSchema);

        } else if (JiraFieldSchemaMatchers.isSupportedXRayCustomArtifactLinkField(fieldSchema,
                getContext().isJiraCloud())) {
            return createXRayRelationshipLinkField(fieldSchema);
        }
        return null;
    }

    private FieldBuilder<?, ?> createEpicLinkField(JiraFieldSchema fieldSchema) {
        ArtifactLinkFieldBuilder builder = Fields.newArtifactLinkField();
        setFieldTemplateIgnoringDuplicateCustomIds(builder, JiraFieldTemplates.EPIC_LINK, fieldSchema);

        // On cloud the field is labelled as deprecated; elsewhere it keeps the plain label.
        if (isCloudEpicLink(fieldSchema)) {
            builder.label("Epic Link (deprecated)");
        } else {
            builder.label("Epic Link");
        }

        // When no epic type id is found, the link has no target type constraint and may point at
        // any artifact.
        String epicTypeId = findEpicTypeId();
        if (epicTypeId != null) {
            builder.requiresTargetAttributeValue(ArtifactFields.TYPE, epicTypeId);
        }
        return builder;
    }

    @Nullable
    private String findEpicTypeId() {
        List<JiraIssueType> epicTypes = getEpicTypes();
        if (epicTypes.isEmpty()) {
            return null;
        }

        String typeIdScopedToCurrentProject = getTypeIdScopedToCurrentProject(epicTypes);
        if (typeIdScopedToCurrentProject != null) {
            return typeIdScopedToCurrentProject;
        }

        return getUnscopedEpicTypeId(epicTypes);
    }

    private List<JiraIssueType> getEpicTypes() {
        // The match is on the exact, case-sensitive name "Epic", so renamed or localised epic
        // types are not found.
        return getContext().getAvailableIssueTypes().stream()
                .filter(type -> type.getName().equals("Epic"))
                .collect(Collectors.toList());
    }

    @Nullable
    private String getTypeIdScopedToCurrentProject(List<JiraIssueType> epicTypes) {
        ValueWithLabel project = getContext().getProject();
        // A missing project or a missing project-id property returns null, which makes the caller
        // fall back to unscoped epics.
        if (project != null && project.hasProperty("project-id")) {
            return epicTypes.stream()
                    .filter(type -> project.getProperty("project-id").equals(type.getProjectId()))
                    .map(JiraIssueType::getId)
                    .findFirst()
                    .orElse(null);
        }
        return null;
    }

    @Nullable
    private String getUnscopedEpicTypeId(List<JiraIssueType> epicTypes) {
        return epicTypes.stream()
                .filter(this::isTypeNotAssociatedWithProjectScope)
                .map(JiraIssueType::getId)
                .findFirst()
                .orElse(null);
    }

    private boolean isTypeNotAssociatedWithProjectScope(JiraIssueType type) {
        return type.getProjectId() == null;
    }

    @VisibleForTesting
    FieldBuilder<?, ?> createSubtaskField() {
        // Children are exposed as a multi-valued, read-only link field with child-artifact
        // semantics.
        return Fields
                .newMultiValueArtifactLinkField()
                .semantics(StandardFieldSemantics.CHILD_ARTIFACTS)
                .readOnly();
    }

    @VisibleForTesting
    FieldBuilder<?, ?> createParentField(JiraFieldSchema fieldSchema) {

        ArtifactLinkFieldBuilder builder = Fields
                .newArtifactLinkField()
                .label("Parent");

        // On cloud the parent template is registered for every issue type; elsewhere only
        // sub-tasks register it, below.
        if (getContext().isJiraCloud()) {
            setFieldTemplateIgnoringDuplicateCustomIds(builder, ArtifactFields.PARENT_ARTIFACT, fieldSchema);
        }

        // A sub-task's parent is mandatory and must be a non-sub-task type. It can be edited only
        // in the creation schema, so a parent can be picked at creation but not changed
        // afterwards.
        if (isSubTask()) {
            builder.required();
            setFieldTemplateIgnoringDuplicateCustomIds(builder, ArtifactFields.PARENT_ARTIFACT, fieldSchema);
            builder.requiresTargetAttributeValue(ArtifactFields.TYPE, determineParentTypes());
            if (getContext().getSchemaType() != JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA) {
                builder.readOnly();
            }
        }
        return builder;
    }

    private List<String> determineParentTypes() {
        // Collects the ids of every non-sub-task type in available order; the list is empty if all
        // types are sub-tasks.
        List<String> types = new ArrayList<String>();
        for (JiraIssueType jiraIssueType : getContext().getAvailableIssueTypes()) {
            if (!jiraIssueType.isSubTask()) {
                types.add(jiraIssueType.getId());
            }
        }
        return types;
    }

    private FieldBuilder<?, ?> createPortfolioParentLinkField(JiraFieldSchema field) {
        ArtifactLinkFieldBuilder builder = Fields.newArtifactLinkField();

        // The field's custom key is stored as a property. No label or template is set here.
        builder.property(JiraConstants.PROPERTY_PORTFOLIO_PARENT_LINK, field.getCustom());

        return builder;
    }

    private FieldBuilder<?, ?> createXRayRelationshipLinkField(JiraFieldSchema field) {
        ArtifactLinkCollectionFieldBuilder builder = Fields.newMultiValueArtifactLinkField();

        // Every XRay link field gets the relationship flag. The checks below are independent, so a
        // field matching several of them has each matching template applied in turn.
        builder.property(JiraConstants.PROPERTY_XRAY_RELATIONSHIP, true);
        if (JiraFieldSchemaMatchers.isTestSetsAssociatedWithTestField(field)) {
            setFieldTemplateIgnoringDuplicateCustomIds(builder, JiraXRayFieldTemplates.TEST_SETS_ASSOCIATED_WITH_TEST,
                    field);
        }
        if (JiraFieldSchemaMatchers.isTestAssociatedWithPreCondition(field)) {
            setFieldTemplateIgnoringDuplicateCustomIds(builder,
                    JiraXRayFieldTemplates.TEST_ASSOCIATED_WITH_PRE_CONDITION, field);
        }
        if (JiraFieldSchemaMatchers.isPreConditionsAssociatedWithTestField(field)) {
            setFieldTemplateIgnoringDuplicateCustomIds(builder,
                    JiraXRayFieldTemplates.PRE_CONDITIONS_ASSOCIATED_WITH_TEST, field);
        }
        if (JiraFieldSchemaMatchers.isTestsAssociatedWithTestExecution(field)) {
            setFieldTemplateIgnoringDuplicateCustomIds(builder,
                    JiraXRayFieldTemplates.TESTS_ASSOCIATED_WITH_TEST_EXECUTION, field);
        }
        // Execution defects receive no template and are only made read-only.
        if (JiraFieldSchemaMatchers.isExecutionDefectsAssociatedWithTestExecution(field)) {
            builder.readOnly();
        }
        return builder;
    }

    @Override
    public boolean canHandle(JiraFieldSchema fieldSchema) {
        // This is broader than getFieldBuilder. For example, an epic link on an epic type is
        // accepted here but built as null there.
        return JiraFieldSchemaMatchers.isAnyType(fieldSchema, JiraFieldSchemaType.ISSUE_LINKS,
                JiraFieldSchemaType.ISSUE_LINK)
                || isEpicLinkField(fieldSchema)
                || JiraFieldSchemaMatchers.isSystemField(fieldSchema, "subtasks")
                || JiraFieldSchemaMatchers.isSystemField(fieldSchema, "parent")
                || JiraFieldSchemaMatchers.isOnPremisesPortfolioParentLinkField(fieldSchema, getContext().isJiraCloud())
                || JiraFieldSchemaMatchers.isSupportedXRayCustomArtifactLinkField(fieldSchema,
                getContext().isJiraCloud());
    }

    private boolean isEpicLinkField(JiraFieldSchema fieldSchema) {
        // The epic link is recognised as an agile field carrying the EPIC_LINK template identity.
        return JiraFieldSchemaMatchers.isAgileField(fieldSchema, JiraFieldTemplates.EPIC_LINK.getIdentity());
    }

    private boolean isCloudEpicLink(JiraFieldSchema fieldSchema) {
        return isEpicLinkField(fieldSchema) && getContext().isJiraCloud();
    }


    /**
     * Package-private, so converters are created only within this package, each sharing the given
     * context.
     */
    JiraArtifactLinkFieldConverter(JiraConverterContext context) {
        super(context);
    }

}
