/*
 * Describes the fields of a test result item served over the test item REST API, in two shapes:
 * the schema offered when a result is created and the schema of an existing result. Constants hold
 * the fields that never vary, and private factory methods build the link and date fields that need
 * per-instance data from getTargetAttributeValueFor. Parent suite, plan, test case, configuration
 * and the two dates are writable in the creation schema but turned read-only in the existing-item
 * schema. The existing-item schema also adds bug links, handle fields, the constant fields and, on
 * servers that support test management 7, attachments.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldValueConstraints;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

public class TfsTestResultRestFields extends TfsTestItemSchemaHandler {

	/**
	 * Carries only the test item API flag, unlike its siblings, which also set a REST id.
	 */
	private static final Field<String> FORMATTTED_ID = TfsFieldBuilders.formattedId().property(
			TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true).create();
	private static final Field<Revision> REVISION = TfsFieldBuilders.revision()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "revision").readOnly().create();
	/**
	 * Volatile, and required only once it holds a value, so a blank state does not fail
	 * validation.
	 */
	private static final Field<ValueWithLabel> STATE = TfsFieldBuilders.state()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "state")
			.requiredIfNonEmpty().volatility(Volatility.VOLATILE).create();
	/**
	 * Read-only and required, and mapped onto the generic location field, so the result's REST url
	 * doubles as its artifact location.
	 */
	private static final Field<URI> URL = Fields.newUriField()
			.mapsTo(ArtifactFields.LOCATION)
			.identity("url")
			.label("URL")
			.required()
			.readOnly()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "url")
			.create();
	/**
	 * Writable text capped at 1000 characters; computer name (64) and error message (512) use
	 * their own caps, while the read-only strings below share 255.
	 */
	private static final Field<String> COMMENT = Fields.newStringField()
			.identity("comment")
			.label("Comment")
			.maxLength(1000)
			.requiredIfNonEmpty()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "comment")
			.create();
	/**
	 * Not in the existing-item constants; it is reached through the common list, so it is offered
	 * both at creation and afterwards.
	 */
	private static final Field<ValueWithLabel> OUTCOME = Fields.newValueWithLabelField()
			.mapsTo(TfsFieldTemplates.OUTCOME)
			.requiredIfNonEmpty()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "outcome")
			.create();
	/**
	 * Mapped onto the generic summary, yet read-only, so a summary can't be set through this
	 * schema.
	 */
	private static final Field<String> TEST_CASE_TITLE = Fields.newStringField()
			.identity("testCaseTitle")
			.label("Test Case Title")
			.mapsTo(ArtifactFields.SUMMARY)
			.readOnly()
			.maxLength(255)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "testCaseTitle")
			.create();
	private static final Field<String> COMPUTER_NAME = Fields.newStringField()
			.identity("computerName")
			.label("Computer Name")
			.requiredIfNonEmpty()
			.maxLength(64)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "computerName")
			.create();
	private static final Field<String> RESOLUTION_STATE = Fields.newStringField()
			.identity("resolutionState")
			.label("Resolution State")
			.readOnly()
			.maxLength(255)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "resolutionState")
			.create();
	private static final Field<String> FAILURE_TYPE = Fields.newStringField()
			.identity("failureType")
			.label("Failure Type")
			.readOnly()
			.maxLength(255)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "failureType")
			.create();
	private static final Field<String> AUTOMATED_TEST_ID = Fields.newStringField()
			.identity("automatedTestId")
			.label("Automated Test ID")
			.readOnly()
			.maxLength(255)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "automatedTestId")
			.create();
	private static final Field<String> AUTOMATED_TEST_NAME = Fields.newStringField()
			.identity("automatedTestName")
			.label("Automated Test Name")
			.maxLength(255)
			.readOnly()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "automatedTestName")
			.create();
	private static final Field<String> AUTOMATED_TEST_TYPE = Fields.newStringField()
			.identity("automatedTestType")
			.label("Automated Test Type")
			.readOnly()
			.maxLength(255)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "automatedTestType")
			.create();
	private static final Field<String> AUTOMATED_TEST_TYPE_ID = Fields.newStringField()
			.identity("automatedTestTypeId")
			.label("Automated Test Type ID")
			.readOnly()
			.maxLength(255)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "automatedTestTypeId")
			.create();
	private static final Field<String> AUTOMATED_TEST_STORAGE = Fields.newStringField()
			.identity("automatedTestStorage")
			.label("Automated Test Storage")
			.readOnly()
			.maxLength(255)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "automatedTestStorage")
			.create();
	private static final Field<String> ERROR_MESSAGE = Fields.newStringField()
			.identity("errorMessage")
			.label("Error Message")
			.requiredIfNonEmpty()
			.maxLength(512)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "errorMessage")
			.create();
	/**
	 * Like the duration below, a read-only number reported by the server with no range given here.
	 */
	private static final Field<Long> PRIORITY = Fields.newLongField()
			.identity("priority")
			.label("Priority")
			.readOnly()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "priority")
			.create();
	private static final Field<Long> DURATION_IN_MS = Fields.newLongField()
			.identity("durationInMs")
			.label("Duration In Milliseconds")
			.readOnly()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "durationInMs")
			.create();

	private static final Field<Date> CREATED_DATE = Fields.newDateTimeField()
			.mapsTo(ArtifactFields.CREATED)
			.identity("createdDate")
			.label("Created Date")
			.readOnly()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "createdDate")
			.create();

	/**
	 * Mapped to the modified field and cut to whole seconds, so two stamps that differ only in
	 * milliseconds compare as equal.
	 */
	private static final Field<Date> LAST_UPDATED_DATE = Fields.newDateTimeField()
			.mapsTo(ArtifactFields.MODIFIED)
			.identity("lastUpdatedDate")
			.label("Last Updated Date")
			.readOnly()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "lastUpdatedDate")
			.constrainPrecision(TimeUnit.SECONDS).create();

	/**
	 * Mapped to the assignee and kept writable; it sits in the common list and so appears in both
	 * schemas.
	 */
	private static final Field<PersonHandle> OWNER = Fields.newPersonHandleField()
			.mapsTo(ArtifactFields.ASSIGNEE)
			.identity("owner")
			.label("Owner")
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "owner")
			.create();

	/**
	 * Writable but listed only for existing results, so a run-by person can't be set at creation
	 * time.
	 */
	private static final Field<PersonHandle> RUN_BY = Fields.newPersonHandleField()
			.identity("runBy")
			.label("Run By")
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "runBy")
			.create();

	private static final Field<PersonHandle> LAST_UPDATED_BY = Fields.newPersonHandleField()
			.mapsTo(ArtifactFields.MODIFIED_BY)
			.identity("lastUpdatedBy")
			.label("Last Updated By")
			.readOnly()
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "lastUpdatedBy")
			.create();

	/**
	 * Kept out of both constant lists, because the existing-item schema adds it only when the
	 * server supports test management 7.
	 */
	private static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField()
			.mapsTo(ArtifactFields.ATTACHMENTS)
			.readOnly()
			.nonEmptyContent()
			.create();

	/**
	 * Fields that appear only in the schema of an existing result; COMMENT and COMPUTER_NAME, for
	 * instance, are absent from the creation schema.
	 */
	private static final List<Field<?>> STATIC_FIELDS_FOR_EXISTING_ARTIFACT = immutableListOf(
			AUTOMATED_TEST_ID,
			AUTOMATED_TEST_NAME,
			AUTOMATED_TEST_STORAGE,
			AUTOMATED_TEST_TYPE,
			AUTOMATED_TEST_TYPE_ID,
			COMMENT,
			COMPUTER_NAME,
			CREATED_DATE,
			DURATION_IN_MS,
			ERROR_MESSAGE,
			FAILURE_TYPE,
			FORMATTTED_ID,
			LAST_UPDATED_BY,
			LAST_UPDATED_DATE, PRIORITY,
			RESOLUTION_STATE,
			REVISION,
			RUN_BY,
			STATE,
			TEST_CASE_TITLE,
			URL
			);

	/**
	 * Shared by both schemas without change: the collection, project and type fields of the common
	 * class plus outcome and owner.
	 */
	private static final List<Field<?>> STATIC_COMMON_FIELDS = immutableListOf(
			TfsTestCommonRestFields.COLLECTION,
			TfsTestCommonRestFields.PROJECT,
			TfsTestCommonRestFields.TYPE,
			OUTCOME,
			OWNER);

	/**
	 * Built once per instance while the object is constructed, after super(...) has run so the
	 * inherited getTargetAttributeValueFor can be used; each call of the creation schema calls
	 * create() on these same builders again.
	 */
	private final List<FieldBuilder<?, ?>> readOnlyAfterCreate = newReadOnlyAfterCreateBuilders();

	/**
	 * Read only when the existing-item schema decides whether attachments are offered.
	 */
	private final RepositoryStateProvider repositoryStateProvider;

	public TfsTestResultRestFields(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope,
			RepositoryStateProvider repositoryStateProvider) {
		super(client, repository, scope);
		this.repositoryStateProvider = repositoryStateProvider;
	}
	/**
	 * Returns a fixed order: the writable parent run first, then the six builders in
	 * readOnlyAfterCreate, then the common fields; no duplicate check is made.
	 */
	@Override
	public List<Field<?>> getArtifactCreationSchemaFields() {
		List<Field<?>> fields = new ArrayList<>();
		// The run link is built without a REST id here, while the existing-item schema adds
		// "testRun" to its copy.
		fields.add(newTestRunBuilder().create());
		fields.addAll(readOnlyAfterCreate.stream().map(b -> b.create()).collect(Collectors.toList()));
		fields.addAll(STATIC_COMMON_FIELDS);

		return Collections.unmodifiableList(fields);
	}

	/**
	 * Gathers fields in a HashSet, so any that are equal under Field.equals collapse to one and
	 * the order of the result is not stable.
	 */
	@Override
	public List<Field<?>> getArtifactSchemaFields() {
		Set<Field<?>> fields = new HashSet<>();
		// Same link as in the creation schema, but read-only, so a result can't be moved to
		// another run.
		fields.add(newTestRunBuilder().readOnly().property(TfsFieldPropertyKeys.REST_ID, "testRun").create());
		fields.add(newAssociatedBugsBuilder().create());
		// With the capability the set gains one field; without it, attachments are simply absent,
		// not marked read-only.
		if (TfsServerCapabilities.supportsTestManagement7(repositoryStateProvider)) {
			fields.add(ATTACHMENTS);
		}

		fields.addAll(TfsArtifactHandleSchema.getArtifactHandleFields());
		// Fresh builders are made here rather than reusing readOnlyAfterCreate, so readOnly() is
		// applied to builders that the creation schema does not share and its fields stay
		// writable.
		fields.addAll(newReadOnlyAfterCreateBuilders().stream().map(b -> b.readOnly().create()).collect(Collectors.toList()));
		fields.addAll(STATIC_COMMON_FIELDS);
		fields.addAll(STATIC_FIELDS_FOR_EXISTING_ARTIFACT);
		// Copied into a list before wrapping, so callers get an unmodifiable list in whatever
		// order the set iterated.
		return Collections.unmodifiableList(new ArrayList<>(fields));
	}

	/**
	 * Returns a new immutable list of new builders on each call; suite is first and completed date
	 * last, and the creation schema keeps that order.
	 */
	private List<FieldBuilder<?, ?>> newReadOnlyAfterCreateBuilders() {
		return ImmutableList.<FieldBuilder<?, ?>> of(
				newTestSuiteBuilder(),
				newTestPlanBuilder(),
				newTestCaseBuilder(),
				newConfigurationBuilder(),
				newStartedDateBuilder(),
				newCompletedDateBuilder());
	}

	/**
	 * Required link that accepts only a target whose type attribute matches the value
	 * getTargetAttributeValueFor yields for a test case.
	 */
	private ArtifactLinkFieldBuilder newTestCaseBuilder() {
		return Fields.newArtifactLinkField()
				.label("Parent Test Case")
				.mapsTo(TestManagementFields.TEST_CASE)
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.property(TfsFieldPropertyKeys.REST_ID, "testCase")
				.required()
				.requiresTargetAttributeValue(ArtifactFields.TYPE,
						getTargetAttributeValueFor(TfsTestItemType.TEST_CASE));
	}

	/**
	 * Depends on the project scope, so its choices follow the selected project; the target must
	 * carry the test plan type value.
	 */
	private ContainerLinkFieldBuilder newTestPlanBuilder() {
		return Fields.newContainerLinkField()
				.mapsTo(TfsFieldTemplates.PARENT_PLAN_CONTAINER)
				.dependsOn(TfsArtifactSchemaScope.PROJECT)
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.property(TfsFieldPropertyKeys.REST_ID, "testPlan")
				.required()
				.requiresTargetAttributeValue(ArtifactFields.TYPE,
						getTargetAttributeValueFor(TfsTestItemType.TEST_PLAN));
	}

	/**
	 * No label, identity or REST id is set here; callers add what their schema needs, as the
	 * existing-item schema does with read-only and "testRun".
	 */
	private ArtifactLinkFieldBuilder newTestRunBuilder() {
		return Fields.newArtifactLinkField()
				.mapsTo(TfsFieldTemplates.PARENT_RUN)
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.required()
				.requiresTargetAttributeValue(ArtifactFields.TYPE,
						getTargetAttributeValueFor(TfsTestItemType.TEST_RUN));
	}

	/**
	 * Unlike the plan builder, it declares no dependency on the project scope.
	 */
	private ContainerLinkFieldBuilder newTestSuiteBuilder() {
		return Fields.newContainerLinkField()
				.mapsTo(TfsFieldTemplates.PARENT_SUITE_CONTAINER)
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.property(TfsFieldPropertyKeys.REST_ID, "testSuite")
				.required()
				.requiresTargetAttributeValue(ArtifactFields.TYPE,
						getTargetAttributeValueFor(TfsTestItemType.TEST_SUITE));
	}

	/**
	 * Multi-valued and read-only from the start, and used only for existing results; targets must
	 * carry the type value derived from "Microsoft.BugCategory".
	 */
	private ArtifactLinkCollectionFieldBuilder newAssociatedBugsBuilder() {
		return Fields.newMultiValueArtifactLinkField()
				.label("Associated Bugs")
				.identity("associatedBugs")
				.readOnly()
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.property(TfsFieldPropertyKeys.REST_ID, "associatedBugs")
				.requiresTargetAttributeValue(ArtifactFields.TYPE,
						getTargetAttributeValueFor("Microsoft.BugCategory"));
	}

	/**
	 * Required picklist field that depends on the project scope, so its allowed values come from
	 * the chosen project.
	 */
	private ValueWithLabelFieldBuilder newConfigurationBuilder() {
		return Fields.newValueWithLabelField()
			.mapsTo(TfsFieldTemplates.CONFIGURATION)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "configuration")
			.required()
			.dependsOn(TfsArtifactSchemaScope.PROJECT);
	}

	/**
	 * Must lie before the value mapped to the completed field, which the completed date builder
	 * below supplies; both dates share the same lower bound from TfsFieldValueConstraints.
	 */
	private DateTimeFieldBuilder newStartedDateBuilder() {
		return Fields.newDateTimeField()
			.identity("startedDate").label("Started Date")
			.minValue(TfsFieldValueConstraints.getMinDateValue())
			.before(ArtifactFields.COMPLETED)
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "startedDate");
	}

	/**
	 * Mapped to the generic completed field, which is the field the started date is checked
	 * against; it has no ordering rule of its own.
	 */
	private DateTimeFieldBuilder newCompletedDateBuilder() {
		return Fields.newDateTimeField()
			.identity("completedDate")
			.label("Completed Date")
			.mapsTo(ArtifactFields.COMPLETED)
			.minValue(TfsFieldValueConstraints.getMinDateValue())
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
			.property(TfsFieldPropertyKeys.REST_ID, "completedDate");
	}

}
