/*
 * Builds the field list for a Zephyr test execution schema in a Jira repository. getFields calls
 * the field creators in a fixed order, and each registers a field with the inherited managedFields
 * collection before managedFields.create() turns them into fields. Fields that only make sense for
 * an existing execution are added through createCreatedOnlyFields and skipped for the creation
 * schema. Two creators query the remote side: the issue field fetches the project's issue types
 * over REST to find the Zephyr test type, and the defects field lists the type options through the
 * artifact service to limit which artifacts may be linked.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraAttachmentSupport;
import com.selvovo.connector.atlassian.jira.model.JiraProjectResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraUserFactoryProvider;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrExecutionSchemaBuilder extends ZephyrSchemaBuilder {
    private final ArtifactSchemaScope scope;
    private final RestClient restClient;
    private final ArtifactService artifactSerivce;
    private final RepositoryStateProvider repositoryStateProvider;
    public static final String CANONICAL_STATUS_KEY = "status";
    /**
     * Same string as the identity set on the assignee field in createAssigneeField.
     */
    public static final String CANONICAL_ASSIGNED_TO_KEY = "assignedToId";

    public ZephyrExecutionSchemaBuilder(ArtifactSchemaScope scope, JiraSchemaBuilder.JiraSchemaType schemaType,
            RestClient restClient, RepositoryStateProvider repositoryStateProvider,
            ArtifactService artifactSerivce) {
        // The base class receives a fresh JiraUserFactoryProvider and uses it to pick the user
        // factory for the creator and modifier fields.
        super(schemaType, repositoryStateProvider, new JiraUserFactoryProvider());
        // Null arguments fail here with a NullPointerException rather than later inside a field
        // creator; the state provider is kept because the base class stores only what it derives
        // from it.
        this.scope = Preconditions.checkNotNull(scope);
        this.restClient = Preconditions.checkNotNull(restClient);
        this.repositoryStateProvider = Preconditions.checkNotNull(repositoryStateProvider);
        this.artifactSerivce = Preconditions.checkNotNull(artifactSerivce);
    }

    @Override
    public List<Field<?>> getFields() {
        // The base constructor accepts a null schemaType, and isForCreation would treat null as a
        // full schema, so the check stops generation with a clear message instead.
        Preconditions.checkNotNull(schemaType,
                "SchemaBuilder must be initialized with a schemaType for full schema generation");
        // Return values are ignored because each creator registers its field on managedFields as a
        // side effect.
        createProjectField();
        createTypeField();
        createReferenceIssueField();
        createVersionField();
        createCycleField();
        createSummaryField();
        // A creation schema ends up with only project, type, issue, version, cycle, summary and
        // assignee.
        createCreatedOnlyFields();
        createAssigneeField();

        return managedFields.create();
    }

    private void createCreatedOnlyFields() {
        if (!isForCreation()) {
            createHandleFields();
            createFormattedIdField();
            createRevisionField();
            createProjectIdField();
            createRankField();
            createCommentField();
            createStatusField();
            createLocationField();
            createCreatorField();
            createModifiedByField();
            createExecutedOnField();
            createAttachmentField();
            createDefectsField();
        }
    }

    /**
     * The rank is exposed as a read-only long under the identity "orderId".
     */
    private FieldBuilder<?, ?> createRankField() {
        return managedFields.newLongField().mapsTo(ArtifactFields.LONG_RANK).identity("orderId")
                .label("Order Id").readOnly();
    }

    private FieldBuilder<?, ?> createLocationField() {
        return managedFields.newUriField().mapsTo(ArtifactFields.LOCATION).readOnly();
    }

    /**
     * The parent issue is required and, outside the creation schema, read-only, so it can only be
     * chosen when the execution is created.
     */
    private FieldBuilder<?, ?> createReferenceIssueField() {
        ArtifactLinkFieldBuilder issueField = managedFields.newArtifactLinkField().mapsTo(ArtifactFields.PARENT_ARTIFACT)
                .identity("issue").label("Issue")
                .required();
        // Costs one REST request for the project.
        String findTestTypeId = findTestTypeId();
        if (findTestTypeId != null) {
            // When the project has no Zephyr test type, no type constraint is set and any issue is
            // accepted as target.
            issueField.requiresTargetAttributeValue(ArtifactFields.TYPE, findTestTypeId);
        }
        if (!isForCreation()) {
            issueField.readOnly();
        }
        return issueField;
    }

    private FieldBuilder<?, ?> createDefectsField() {
        ArtifactLinkCollectionFieldBuilder defectsField = managedFields.newMultiValueArtifactLinkField()
                .mapsTo(JiraFieldTemplates.DEFECTS);

        return addConstraintsToDefectsField(defectsField);
    }

    /**
     * Collects every type option except the structural Zephyr, version, X-Ray and sprint types,
     * and restricts defect links to the rest; for options Bug, Test Execution and Story only the
     * ids of Bug and Story remain.
     */
    private ArtifactLinkCollectionFieldBuilder addConstraintsToDefectsField(
            ArtifactLinkCollectionFieldBuilder defectsField) {
        // getFieldChecked reads the type field from the scope's schema, and its options come from
        // the artifact service.
        Field<ValueWithLabel> typeField = scope.getSchema().getFieldChecked(ArtifactFields.TYPE);
        List<ValueWithLabel> types = artifactSerivce.listOptions(scope, typeField).toList();

        // Exclude test execution, test cycle, version, X-Ray folder, X-Ray test run and sprint types
        List<String> typeIds = types.stream()
                .filter(type -> !type.equals(ZephyrHelper.TEST_EXECUTION) && !type.equals(ZephyrHelper.TEST_CYCLE)
                && !type.equals(JiraVersionSchema.VERSION_TYPE) && !type
                        .equals(JiraXRayFolderSchema.X_RAY_FOLDER_TYPE)
                && !type.equals(XRayTypesHelper.XRAY_TEST_RUN) && !type.equals(JiraSprintType.SPRINT_TYPE))
                .map(ValueWithLabel::getId).collect(Collectors.toList());

        // When no option is left, the field is returned without a type constraint.
        if (!typeIds.isEmpty()) {
            return defectsField.requiresTargetAttributeValue(ArtifactFields.TYPE, typeIds);
        } else {
            return defectsField;
        }
    }
    @Nullable
    private String findTestTypeId() {
        JiraServerIssueType typeOption = ZephyrHelper.getZephyrTestType(getProjectTypes());

        return (typeOption == null) ? null : typeOption.getId();
    }

    /**
     * Protected so a subclass can supply the issue types; the client fills the base path and
     * project placeholders.
     */
    protected List<JiraServerIssueType> getProjectTypes() {
        JiraProjectResponse response = restClient.createGet("{#basepath}/project/{#project}")
                .execute(JiraProjectResponse.class).getPayload();

        return response.getIssueTypes();
    }

    /**
     * The version is required, editable only in the creation schema, and depends on the project so
     * its options follow the chosen project.
     */
    private FieldBuilder<?, ?> createVersionField() {
        ValueWithLabelFieldBuilder versionField = managedFields.newValueWithLabelField()
                .mapsTo(JiraFieldTemplates.VERSION).required();

        if (!isForCreation()) {
            versionField.readOnly();
        }

        managedFields.addDependency(versionField, ArtifactFields.PROJECT);
        return versionField;
    }

    /**
     * Links only to test cycles; it is neither required nor read-only in either schema.
     */
    private FieldBuilder<?, ?> createCycleField() {
        return managedFields.newArtifactLinkField().mapsTo(ZephyrFieldTemplates.CYCLE).requiresTargetAttributeValue(
                ArtifactFields.TYPE,
                ZephyrHelper.TEST_CYCLE.getId());
    }

    private void createCommentField() {
        // The comment is stored as the description: at most 750 characters, none above code point
        // 255, line breaks allowed.
        managedFields.newStringField().mapsTo(ArtifactFields.DESCRIPTION).identity("comment")
                .label("Comment").maxLength(750).maximumCharacterValue((char) 255).withLineBreaks();
    }

    private void createExecutedOnField() {
        // Has an identity and label but no template mapping.
        managedFields.newStringField().identity("executedOn").label("Executed On").readOnly();
    }

    private FieldBuilder<?, ?> createStatusField() {
        // Required status taken from the Zephyr status template.
        return managedFields.newValueWithLabelField().mapsTo(ZephyrFieldTemplates.TEST_EXECUTION_STATUS).required();
    }

    private FieldBuilder<?, ?> createAssigneeField() {
        // Assignee is only required once it has a value.
        return managedFields.newPersonHandleField().mapsTo(ArtifactFields.ASSIGNEE).requiredIfNonEmpty()
                .identity("assignedToId");
    }

    private void createAttachmentField() {
        // No attachment field is added when the repository state reports attachments as disabled;
        // otherwise uploads are limited to the reported size, and on Cloud Zephyr attachments must
        // have content.
        JiraAttachmentSupport attachmentSupport = repositoryStateProvider.get()
                .get(JiraRepositoryStateKeys.ATTACHMENT_SUPPORT);
        if (attachmentSupport.isAttachmentsEnabled()) {
            AttachmentCollectionFieldBuilder builder = managedFields.newAttachmentsField().
                        label("Attachments").
                        readOnly().
                        maxSizeInBytes(attachmentSupport.getUploadLimit());
            if (zephyrStateProvider.isCloudZephyrEnabled(repositoryStateProvider)) {
                    builder.nonEmptyContent();
            }
        }
    }
}
