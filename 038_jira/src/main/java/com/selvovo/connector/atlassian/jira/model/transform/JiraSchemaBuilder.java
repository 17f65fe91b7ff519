package com.selvovo.connector.atlassian.jira.model.transform;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraFieldSchema;
import com.selvovo.connector.atlassian.jira.model.JiraIssueFieldType;
import com.selvovo.connector.atlassian.jira.model.JiraIssueLinkType;
import com.selvovo.connector.atlassian.jira.model.JiraProject;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraSchemaEntry;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraTransition;
import com.selvovo.connector.atlassian.jira.options.JiraSprintSupport;
import com.selvovo.connector.atlassian.jira.options.JiraSprintType;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraConverterContext;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldConverters;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers;

import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A helper class to help with the translation of Jira schemas to generic Tasktop schemas.
 */
public class JiraSchemaBuilder {

	/**
	 * Selected through the converter context; it decides reporter optionality and which field
	 * cascading selects depend on.
	 */
	public static enum JiraSchemaType {
		CREATION_SCHEMA, ARTIFACT_SCHEMA, TRANSITION_SCHEMA, QUERY_LANGUAGE_SCHEMA
	}

	private final ManagedFields managedFields = ManagedFields.instance();
	private final JiraConverterContext context;
	private final JiraFieldConverters converterRegistry;
	private final RepositoryStateProvider repositoryStateProvider;
	private final JiraRepositoryStateRetriever repositoryStateRetriever;

	public JiraSchemaBuilder(JiraConverterContext context, RepositoryStateProvider repositoryStateProvider) {
		// Uses a default retriever; the three-argument constructor lets a different retriever be
		// supplied.
		this(context, new JiraRepositoryStateRetriever(), repositoryStateProvider);
	}

	public JiraSchemaBuilder(JiraConverterContext context, JiraRepositoryStateRetriever repositoryStateRetriever,
			RepositoryStateProvider repositoryStateProvider) {
		this.context = context;
		this.converterRegistry = new JiraFieldConverters(context);

		this.repositoryStateProvider = repositoryStateProvider;
		this.repositoryStateRetriever = repositoryStateRetriever;
	}

	private FieldBuilder<?, ?> createFieldBuilder(JiraFieldSchema fieldSchema) {
		FieldBuilder<?, ?> fieldBuilder = converterRegistry.getFieldBuilder(fieldSchema);
		if (fieldBuilder == null) {
			throw new IllegalStateException(MessageFormat.format("No builder found for {0}", fieldSchema));
		}
		// Registers the builder with managedFields, so it shows up in getFields() even when the
		// caller discards the return value. Throws when the converter registry has no match, which
		// is why callers look the schema up first and skip unmatched ones.
		return managedFields.newFromExisting(fieldBuilder);
	}

	@VisibleForTesting
	List<FieldBuilder<?, ?>> createFields(JiraFieldMeta jiraField) {
		JiraFieldSchema fieldSchema = jiraField.getFieldType().getSchema();
		if (fieldSchema == null) {
			// this cannot be handled, so ignore it
			return ImmutableList.of();
		}

		FieldBuilder<?, ?> builder = createFieldBuilder(fieldSchema);

		JiraSchemaType schemaType = context.getSchemaType();
		// The identity is always the Jira field id, whatever the converter assigned.
		builder.identity(jiraField.getId());

		// the reporter is never marked as required in the creation schema
		boolean forcedOptional = isReporter(builder) && schemaType == JiraSchemaType.CREATION_SCHEMA;
		// A reporter in the creation schema stays optional even when Jira reports it as required.
		if (jiraField.getFieldType().required() && !forcedOptional) {
			builder = builder.required();
		}

		if (isReadOnly(jiraField, builder)) {
			builder.readOnly();
		}

		// Override the autogenerated label, the jira field metadata provides a more user-friendly name
		String name = jiraField.getFieldType().getName();
		if (name != null) {
			// Sprint and deprecated Epic Link fields keep the label set when the builder was created
			if (isFieldLabelSetFromJiraSchema(builder)) {
				builder = builder.label(name);
			}
		}

		if (JiraFieldSchemaMatchers.isCascadingSelect(fieldSchema)) {
			// Use redundant "type" field instead of "status" in case of Creation Schema or when the flag is disabled.
			if (JiraDependencySolver.isLegacyStatusDependencyEnabled()
					&& schemaType == JiraSchemaType.ARTIFACT_SCHEMA) {
				managedFields.addDependency(builder, ArtifactFields.STATUS);
			} else {
				managedFields.addDependency(builder, ArtifactFields.TYPE);
			}
			// mark it as a cascading select, so we can recreate the correct update.
			builder.property(JiraConstants.PROPERTY_IS_CASCADING_SELECT_FIELD,
					true);
			// Relies on the registry producing a ValueWithLabelFieldBuilder for cascading-select
			// schemas; any other builder fails here with ClassCastException. Callers get two
			// builders back: the parent first, then its dependent.
			return ImmutableList.of(builder,
					createCascadingSelectSecondaryFieldBuilderAndApplyDependency((ValueWithLabelFieldBuilder) builder));
		} else {
			new JiraDependencySolver(builder, schemaType,
					managedFields, fieldSchema).apply();
		}

		return ImmutableList.of(builder);
	}

	@VisibleForTesting
	boolean isReadOnly(JiraFieldMeta jiraField, FieldBuilder<?, ?> builder) {
		JiraIssueFieldType fieldType = jiraField.getFieldType();
		boolean isCloudFieldToBeMarkedReadOnly = isCloudFieldToBeMarkedReadOnly(fieldType);
		// && binds tighter than ||, so the worklogs exemption only applies to Jira's own read-only
		// flag. Unsupported custom fields and the cloud issue-color field are read-only
		// regardless.
		return fieldType.isReadOnly() && !ArtifactFields.WORKLOGS.equals(builder.getFieldTemplate())
				|| isUnsupportedCustomField(jiraField)
				|| isCloudFieldToBeMarkedReadOnly;
	}

	private boolean isCloudFieldToBeMarkedReadOnly(JiraIssueFieldType fieldType) {
		String name = fieldType.getName();
		boolean isCloudFieldToBeMarkedReadOnly;
		if (isJiraStandardCloud()) {
			// Lower-casing with a fixed English locale keeps the comparison stable under locales
			// with special casing rules. "Issue Color" and "ISSUE COLOR" both match.
			isCloudFieldToBeMarkedReadOnly = name != null && Objects.equals(name.toLowerCase(Locale.ENGLISH), "issue color");
		} else {
			isCloudFieldToBeMarkedReadOnly = false;
		}
		return isCloudFieldToBeMarkedReadOnly;
	}

	private boolean isJiraStandardCloud() {
		return repositoryStateRetriever.isStandardCloud(
				repositoryStateProvider);
	}

	private boolean isUnsupportedCustomField(JiraFieldMeta jiraField) {
		JiraFieldSchema schema = jiraField.getFieldType().getSchema();
		// Targets custom string fields that come with a list of allowed values. The matchers below
		// exempt the select-style fields that are supported.
		return schema != null
				&& jiraField.getFieldType().getNullableAllowedValues() != null
				&& isStringField(schema)
				&& schema.getCustomId() != null
				&& !JiraFieldSchemaMatchers.isSupportedCustomSingleSelectField(schema, context.isJiraCloud()) // ...excluding supported custom
																						// single select fields
				&& !JiraFieldSchemaMatchers.isSupportedCustomMultiSelectField(schema)
				&& !JiraFieldSchemaMatchers.isOnPremisesPortfolioParentLinkField(schema, context.isJiraCloud()) // however we do support select
																						// lists for "parent link"
				&& !JiraFieldSchemaMatchers.isSupportedXRayOnPremCustomField(schema,
						context.isJiraCloud()); // we support x-ray fields for on-premises environments
	}

	private boolean isStringField(JiraFieldSchema schema) {
		// "items" covers array fields whose elements are strings, so multi-value string fields are
		// included.
		return "string".equals(schema.getType()) || "string".equals(schema.getItems());
	}

	@VisibleForTesting
	FieldBuilder<?, ?> createCascadingSelectSecondaryFieldBuilderAndApplyDependency(
			ValueWithLabelFieldBuilder builder) {
		// Cascading-select is split into two fields:
		// 1. Parent select specifying the 'parent'
		// 2. Dependent select specifying the child.
		ValueWithLabelFieldBuilder secondaryFieldBuilder = managedFields.newValueWithLabelField();
		// Mark it as a cascading select, so we can recreate the correct update when the artifact is updated.
		secondaryFieldBuilder.property(JiraConstants.PROPERTY_IS_CASCADING_SELECT_DEPENDENT_FIELD, true);
		// For example, parent identity "customfield_10001" with label "Region" gives
		// "customfield_10001$dependent" labelled "Region (2)". A null parent identity or label
		// throws NullPointerException.
		secondaryFieldBuilder.identity(MessageFormat.format("{0}{1}", builder.getIdentity(), "$dependent"));
		secondaryFieldBuilder.label(MessageFormat.format("{0} (2)", Preconditions.checkNotNull(builder.getLabel())));
		// The read-only state is copied only once, when the dependent field is created. The parent
		// must therefore be marked read-only before this call, which is why createReadOnlyField
		// calls readOnly() first.
		if (builder.isReadOnly()) {
			secondaryFieldBuilder.readOnly();
		}

		// The dependent field depends on the parent field.
		managedFields.addDependency(secondaryFieldBuilder,
				Preconditions.checkNotNull(builder.getIdentity()));

		return secondaryFieldBuilder;
	}

	private boolean isReporter(FieldBuilder<?, ?> builder) {
		return ArtifactFields.CREATOR.equals(builder.getFieldTemplate());
	}

	private FieldBuilder<?, ?> createField(JiraSchemaEntry jiraSchema) {
		FieldBuilder<?, ?> fieldBuilder = createFieldBuilder(jiraSchema.getSchema());

		if (isFieldLabelSetFromJiraSchema(fieldBuilder)) {
			fieldBuilder.label(context.getLabel(jiraSchema));
		}

		fieldBuilder.identity(jiraSchema.getId());
		return fieldBuilder;
	}

	/**
	 * Fields using the Sprint template or the deprecated Epic Link label keep the label set at field builder creation
	 * time instead of the one from the Jira schema.
	 */
	private boolean isFieldLabelSetFromJiraSchema(FieldBuilder<?, ?> fieldBuilder) {
		// Compares against the builder's current label. A converter that sets the Sprint label, or
		// the Epic Link label plus " (deprecated)", keeps it; any other builder takes the Jira
		// name.
		return !JiraFieldTemplates.SPRINT.getLabel().equals(fieldBuilder.getLabel())
				&& !(JiraFieldTemplates.EPIC_LINK.getLabel() + " (deprecated)").equals(fieldBuilder.getLabel());
	}

	private void addTimeTrackingFields() {
		// Both builders are registered through createFieldBuilder. The remaining-estimate result
		// is discarded because registration is the only effect needed.
		FieldBuilder<?, ?> originalEstimateBuilder = createFieldBuilder(new JiraFieldSchema(JiraFieldSchemaType.NUMBER
				.getTypeId(), JiraFieldTemplates.ORIGINAL_ESTIMATE.getIdentity()));
		if (isJiraStandardCloud()) {
			originalEstimateBuilder.label("Original estimate");
		}
		createFieldBuilder(new JiraFieldSchema(JiraFieldSchemaType.NUMBER.getTypeId(),
				JiraFieldTemplates.REMAINING_ESTIMATE.getIdentity()));
	}

	/**
	 * Web links - a.k.a. remote links in Jira cannot be create or set as a custom field. But hyperlinks can be part of
	 * the issue. In order to show links in the generic model we add a web links field.
	 */
	private void createWebLinksField(JiraRetrieveIssueResponse issue) {
		if (issue.hasArtifactLinks()) {
			managedFields.newWebLinksField().mapsTo(JiraFieldTemplates.WEB_LINKS);
		}
	}

	private void createArtifactLinkFields(List<JiraIssueLinkType> issueLinkTypes, JiraRetrieveIssueResponse issue) {
		if (!issue.hasArtifactLinks()) {
			return;
		}

		// Have one field for each direction
		for (JiraIssueLinkType linkType : issueLinkTypes) {
			// Each link type gives two fields, for example id "10000" yields "10000-in" and
			// "10000-out". The outward property tells the two directions apart.
			managedFields.newMultiValueArtifactLinkField().identity(linkType.getId() + "-in")
					.label(getUniqueInwardArtifactLinkLabel(linkType))
					.property(JiraConstants.PROPERTY_IS_ARTIFACT_LINK_OUTWARD, false)
					.property(JiraConstants.PROPERTY_ARTIFACT_LINK_ID, linkType.getId());
			managedFields.newMultiValueArtifactLinkField().identity(linkType.getId() + "-out")
					.label(getUniqueOutwardArtifactLinkLabel(linkType))
					.property(JiraConstants.PROPERTY_IS_ARTIFACT_LINK_OUTWARD, true)
					.property(JiraConstants.PROPERTY_ARTIFACT_LINK_ID, linkType.getId());
		}
	}

	private String getUniqueInwardArtifactLinkLabel(JiraIssueLinkType jiraIssueLinkType) {
		// Suffixes are added only when both directions share a label, for example "relates to"
		// becomes "relates to (in)" and "relates to (out)". A null inward label throws
		// NullPointerException.
		String uniquenessSuffix = jiraIssueLinkType.getInwardLabel().equals(jiraIssueLinkType.getOutwardLabel()) ? " (in)"
				: "";
		return jiraIssueLinkType.getInwardLabel() + uniquenessSuffix;
	}

	private String getUniqueOutwardArtifactLinkLabel(JiraIssueLinkType jiraIssueLinkType) {
		String uniquenessSuffix = jiraIssueLinkType.getInwardLabel().equals(jiraIssueLinkType.getOutwardLabel()) ? " (out)"
				: "";
		return jiraIssueLinkType.getOutwardLabel() + uniquenessSuffix;
	}

	private DefaultFieldBuilder<Boolean> createClosedField() {
		DefaultFieldBuilder<Boolean> closedFieldBuilder = managedFields.newBooleanField().mapsTo(ArtifactFields.CLOSED);
		return closedFieldBuilder.identity("$closed").readOnly();
	}

	public FieldBuilder<?, ?> addTypeField() {
		ValueWithLabelFieldBuilder typeField = managedFields.newValueWithLabelField()
				.mapsTo(ArtifactFields.TYPE).required().identity("issuetype").readOnly().label("Issue Type");

		// the issue type depends on the project
		managedFields.addDependency(typeField, ArtifactFields.PROJECT);

		return typeField;
	}

	public void addTransitionFields(JiraTransition jiraTranstion) {
		addDynamicTransitionFields(jiraTranstion);

		// Next-gen projects get no transition comment field; the other transition fields are
		// always added.
		if (!JiraProject.isNextGen(context.getProject())) {
			addTransitionCommentField();
		}
		addTransitionIdField();
		addTransitionLabelField();
		addTransitionProjectField();
		if (supportsTimeTracking(jiraTranstion.getFields())) {
			addTimeTrackingFields();
		}
	}

	private void addDynamicTransitionFields(JiraTransition transition) {
		// A type field is added unless some transition field resolved to the TYPE template. Sprint
		// fields never count as one.
		boolean requiresTypeField = true;
		for (JiraFieldMeta fieldMeta : transition.getFields()) {
			if (createTransitionFieldAndReturnFieldTypeSeen(fieldMeta)) {
				requiresTypeField = false;
			}
		}

		if (requiresTypeField) {
			// no type field in the transition metadata - assume it is needed
			addTypeField();
		}
	}

	private boolean addTransitionField(JiraFieldMeta fieldMeta) {
		JiraFieldSchema fieldSchema = fieldMeta.getFieldType().getSchema();
		if (fieldSchema != null) {
			FieldBuilder<?, ?> builder = converterRegistry.getFieldBuilder(fieldSchema);
			// Checked up front because createFields would throw IllegalStateException for a schema
			// with no converter. The builder fetched here is only a probe and is not registered.
			if (builder == null) {
				return false;
			}
			List<FieldBuilder<?, ?>> fieldBuilders = createFields(fieldMeta);
			// Cannot be empty: the schema is non-null here, so createFields returns one or two
			// builders, with the primary builder first.
			if (ArtifactFields.TYPE.equals(fieldBuilders.get(0).getFieldTemplate())) {
				return true;
			}
		}
		return false;
	}

	private void addTransitionIdField() {
		managedFields.newStringField().mapsTo(TransitionFields.ID).required().readOnly();
	}

	private void addTransitionLabelField() {
		managedFields.newStringField().mapsTo(TransitionFields.LABEL).required().readOnly();
	}

	private void addTransitionProjectField() {
		ValueWithLabelFieldBuilder typeBuilder = managedFields.newValueWithLabelField().mapsTo(ArtifactFields.PROJECT)
				.required().readOnly();
		// The project is resolved per transition, so it depends on the transition id.
		managedFields.addDependency(typeBuilder, TransitionFields.ID);
	}

	private void addTransitionCommentField() {
		// FIXME Only if an editable text field is not present
		RichTextFieldBuilder comment = managedFields.newRichTextField().mapsTo(TransitionFields.COMMENT)
				.identity("comment");
		comment.mediaType(JiraConstants.RICH_TEXT_CONFLUENCE);
	}

	private void createReadonlyFields(JiraRetrieveIssueResponse issue) {
		for (JiraSchemaEntry entry : issue.getSchema()) {

			// Leave the edit fields intact

			boolean isEditableField = isEditable(issue, entry);
			// Fields listed in the edit metadata were already built by createEditableFields.
			// Skipping them here keeps each Jira field from being registered twice.
			if (!isEditableField) {
				createReadOnlyField(issue, entry);
			}
		}
	}

	private void createReadOnlyField(JiraRetrieveIssueResponse issue, JiraSchemaEntry entry) {

		// Used only for the null check and the status test below. The field that is actually
		// registered comes from createField.
		FieldBuilder<?, ?> builder = getFieldBuilderFromConverterRegistry(entry);

		if (builder == null) {
			// skip
		} else {
			// Add one readonly field for consumers who create/update issues
			FieldBuilder<?, ?> field = createField(entry);
			applyNewDependencySolver(entry, field);
			if (JiraFieldSchemaMatchers.isCascadingSelect(entry.getSchema())) {
				// Must happen before the dependent field is created so that it inherits the
				// read-only state.
				field.readOnly();
				field.property(JiraConstants.PROPERTY_IS_CASCADING_SELECT_FIELD, true);
				createCascadingSelectSecondaryFieldBuilderAndApplyDependency((ValueWithLabelFieldBuilder) field);
			}
			if (isEstimationField(field)) {
				// Estimates stay writable only when the edit metadata includes the "timetracking"
				// field, mirroring how time tracking fields are added elsewhere.
				if (!supportsTimeTracking(issue.getEditFields())) {
					field.readOnly();
				}
			} else {
				if (matchesTemplate(field, JiraFieldTemplates.WATCHERS)
						|| matchesTemplate(field, ArtifactFields.WORKLOGS)
						|| matchesTemplate(field, ArtifactFields.ASSIGNEE)) {
					// Watchers, worklogs and assignee fields are not marked readonly here.
				} else {
					field.readOnly();
				}
			}

			// Keyed on the registry's template, not on the field built by createField.
			if (ArtifactFields.STATUS.equals(builder.getFieldTemplate())) {
				// Add a second status field, the status category readonly field, so we can derive the status type.
				managedFields.newValueWithLabelField().mapsTo(JiraFieldTemplates.STATUS_CATEGORY).readOnly();
			}
		}
	}

	private void applyNewDependencySolver(JiraSchemaEntry entry, FieldBuilder<?, ?> field) {
		new JiraDependencySolver(field,
				context.getSchemaType(),
				managedFields, entry.getSchema()).apply();
	}

	private @Nullable FieldBuilder<?, ?> getFieldBuilderFromConverterRegistry(JiraSchemaEntry jiraSchema) {
		return converterRegistry.getFieldBuilder(jiraSchema.getSchema());
	}

	private void createEditableFields(JiraRetrieveIssueResponse issue) {
		List<JiraFieldMeta> editFields = issue.getEditFields();
		for (JiraFieldMeta editField : editFields) {
			JiraFieldSchema schema = editField.getFieldType().getSchema();
			if (schema != null) {
				FieldBuilder<?, ?> builder = converterRegistry.getFieldBuilder(schema);
				if (builder == null) {
					continue;
				}
				createFields(editField);
			}
		}

		// If there are no editable fields, at least create a comments field
		if (hasNoEditableFieldsInMetadata(issue)) {
			createCommentField();
		}
	}

	private boolean hasNoEditableFieldsInMetadata(JiraRetrieveIssueResponse issue) {
		return issue.getEditFields().isEmpty();
	}

	private void createCommentField() {
		managedFields.newCommentsField().identity("comment").label("Comment");
	}

	public void createCreationSchemaFields() {
		// Creation schema fields require an issue type in the context; without one this throws
		// NullPointerException.
		JiraServerIssueType issueType = Preconditions.checkNotNull(context.getIssueType());

		List<JiraFieldMeta> fields = issueType.getFields();
		for (JiraFieldMeta issueTypeField : fields) {
			JiraFieldSchema fieldSchema = issueTypeField.getFieldType().getSchema();
			if (fieldSchema != null) {
				FieldBuilder<?, ?> builder = converterRegistry.getFieldBuilder(fieldSchema);
				if (builder == null) {
					// Skip
					continue;
				}

				Boolean isNotLinkField = builder.getType() != ArtifactLink.class
						&& builder.getComponentType() != ArtifactLink.class;
				// Fields mapped to the TYPE template are skipped here. createFields is reached
				// only for schemas the registry can convert, so it never throws in this loop.
				if (isNotLinkField
						|| ArtifactFields.PARENT_ARTIFACT.equals(builder.getFieldTemplate())
						|| JiraFieldSchemaMatchers.isOnPremisesPortfolioParentLinkField(fieldSchema, context.isJiraCloud())) {
					// Only add non-ArtifactLink fields and the parent field, to avoid multiple type fields
					// in case of custom link to artifact.
					if (!matchesTemplate(builder, ArtifactFields.TYPE)) {
						createFields(issueTypeField);
					}
				}
			}
		}

		if (supportsTimeTracking(fields)) {
			addTimeTrackingFields();
		}
	}

	@VisibleForTesting
	boolean supportsTimeTracking(List<JiraFieldMeta> fieldMetas) {
		// Matches the exact field id "timetracking"; the estimate fields are added only when it is
		// present.
		return fieldMetas.stream().anyMatch(m -> m.getId().equals("timetracking"));
	}

	public List<Field<?>> getFields() {
		// Builds every field registered so far, so the create and add methods must run before
		// this.
		return managedFields.create();
	}

	public void createExistingIssueFields(JiraRetrieveIssueResponse issue, List<JiraIssueLinkType> linkTypes) {

		// Editable
		createEditableFields(issue);

		// Non-editable fields
		createReadonlyFields(issue);

		// Add standard fields, e.g. ids, revision and location
		createStandardFields();

		// Closed
		createClosedField();

		// Web links
		createWebLinksField(issue);

		// Artifact links
		createArtifactLinkFields(linkTypes, issue);

		// Requirements fields
		createR4JRelationshipFields();

		if (context.isAgileApiSupported()) {
			// allow setting Sprint
			createAssignedSprintField();
		}

	}

	private void createStandardFields() {
		managedFields.newStringField().mapsTo(JiraFieldTemplates.ISSUE_ID).readOnly().required();
		managedFields.newStringField().mapsTo(JiraFieldTemplates.API_ID).readOnly().required();
		managedFields.newStringField().mapsTo(JiraFieldTemplates.PROJECT_ID).readOnly();
		managedFields.newFromExisting(JiraStandardFields.newFormattedIdField());
		managedFields.newFromExisting(JiraStandardFields.newRevisionField());
		managedFields.newUriField().mapsTo(ArtifactFields.LOCATION).identity("location").readOnly();
	}

	private void createR4JRelationshipFields() {

		List<String> r4jEnabledProjects = repositoryStateRetriever.getR4JEnabledProjects(repositoryStateProvider);
		if (isProjectR4JEnabled(context.getProject(), r4jEnabledProjects)) {
			managedFields.newMultiValueArtifactLinkField().mapsTo(JiraFieldTemplates.CHILD_REQUIREMENTS);
			managedFields.newMultiValueArtifactLinkField().mapsTo(JiraFieldTemplates.PARENT_REQUIREMENTS);
			createParentFoldersField();
		}
	}

	private boolean isProjectR4JEnabled(@Nullable ValueWithLabel project, List<String> r4jEnabledProjects) {
		// A null project never enables the requirements fields.
		return project != null && r4jEnabledProjects.contains(project.getId());
	}

	private void createParentFoldersField() {
		ContainerLinkCollectionFieldBuilder parentFoldersFieldBuilder = managedFields.newMultiContainerLinkField().mapsTo(
				JiraFieldTemplates.PARENT_FOLDERS).requiresTargetAttributeValue(ArtifactFields.TYPE,
				JiraR4JFolderSchema.R4J_FOLDER_TYPE.getId());
		// The folder link is restricted to targets of the R4J folder type and depends on the
		// artifact type.
		managedFields.addDependency(parentFoldersFieldBuilder, ArtifactFields.TYPE);
	}

	/**
	 * Create a field allowing the setting of the assigned Sprint.
	 * <p>
	 * NB: supported even if type is not present as this can be provided in API calls <b>except</b> on sub-task.
	 */
	private void createAssignedSprintField() {
		ValueWithLabelFieldBuilder sprintFieldBuilder = managedFields.newValueWithLabelField().mapsTo(
				JiraFieldTemplates.ASSIGNED_SPRINT);
		// Not allowed for subtask
		if (isSubTaskIssueType()) {
			sprintFieldBuilder.readOnly();
		}
		// Requires these even if the type is not present
		managedFields.addDependency(sprintFieldBuilder, ArtifactFields.TYPE);
		// When sprints are supported as a type, this field is deprecated in favour of the sprint link field
		if (isSprintSupportedAsType()) {
			// For example, a template label "Sprint" becomes "Sprint (deprecated)". The sprint
			// link field is then added alongside it.
			sprintFieldBuilder.label(sprintFieldBuilder.getLabel() + " (deprecated)");
			createSprintLinkField();
		}
	}

	private boolean isSprintSupportedAsType() {
		return JiraSprintSupport.isSprintSupported(repositoryStateProvider.get());
	}

	/**
	 * Creates a link field to the sprint, used when Jira supports sprints as a type. Setting the link field makes the
	 * issue part of a particular sprint.
	 */
	private void createSprintLinkField() {
		ArtifactLinkFieldBuilder sprintLinkFieldBuilder = managedFields.newArtifactLinkField().mapsTo(
				JiraFieldTemplates.SPRINT_LINK).requiresTargetAttributeValue(ArtifactFields.TYPE,
				JiraSprintType.SPRINT_TYPE.getId());
		// Not allowed for subtask
		if (isSubTaskIssueType()) {
			sprintLinkFieldBuilder.readOnly();
		}
	}

	private boolean isSubTaskIssueType() {
		JiraServerIssueType type = context.getIssueType();
		// With no issue type in the context, the issue is treated as not a sub-task, so the sprint
		// fields stay writable.
		return null == type ? false : type.isSubTask();
	}

	private boolean matchesTemplate(FieldBuilder<?, ?> fieldBuilder, FieldTemplate<?> template) {
		return template.equals(fieldBuilder.getFieldTemplate());
	}

	private boolean isEstimationField(FieldBuilder<?, ?> field) {
		return matchesTemplate(field, JiraFieldTemplates.ORIGINAL_ESTIMATE)
				|| matchesTemplate(field, JiraFieldTemplates.REMAINING_ESTIMATE);
	}

	private boolean isEditable(JiraRetrieveIssueResponse issue, JiraSchemaEntry jiraSchema) {
		for (JiraFieldMeta jiraFieldMeta : issue.getEditFields()) {
			// Membership is decided by Jira field id alone.
			if (jiraFieldMeta.getId().equals(jiraSchema.getId())) {
				return true;
			}
		}

		// With no edit metadata, createEditableFields has already added a comments field with
		// identity "comment". Treating the schema's comment entry as editable stops a second,
		// read-only comment field from being created.
		if (isCommentField(jiraSchema) && hasNoEditableFieldsInMetadata(issue)) {
			return true;
		}

		return false;
	}

	private boolean isCommentField(JiraSchemaEntry jiraSchema) {
		return JiraFieldSchemaMatchers.isSystemField(jiraSchema.getSchema(), "comment");
	}

	private boolean createTransitionFieldAndReturnFieldTypeSeen(JiraFieldMeta fieldMeta) {
		// Sprint fields are handled directly rather than through the converter registry, and never
		// count as the type field.
		if (isSprintField(fieldMeta)) {
			// special case
			createAssignedSprintField();
			return false;
		}
		return addTransitionField(fieldMeta);
	}

	private boolean isSprintField(JiraFieldMeta fieldMeta) {
		JiraIssueFieldType fieldType = fieldMeta.getFieldType();
		if (fieldType == null) {
			return false;
		}

		JiraFieldSchema schema = fieldType.getSchema();
		if (schema == null) {
			return false;
		}

		return JiraFieldSchemaMatchers.isAgileField(schema, JiraFieldTemplates.SPRINT.getIdentity());
	}

}
