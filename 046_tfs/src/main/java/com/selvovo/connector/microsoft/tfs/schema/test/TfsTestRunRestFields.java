/*
 * Defines the fields of a test run as seen through the test management REST API, once for creating
 * a run and once for an existing run. Most fields are static constants tagged
 * IS_TEST_ITEM_API_FIELD with a REST_ID naming the REST property; owner and plan are built on each
 * call because the plan's allowed target type comes from the superclass for the scope it holds.
 * The creation list has writable owner and plan plus the common fields; the existing-artifact list
 * has read-only owner and plan, the common and existing-only fields, the handle fields, and
 * attachments only when the server supports test management 7.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.AttachmentCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;
import com.selvovo.artifacts.spi.schema.DefaultFieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.LongFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.UriFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.artifacts.types.ValueWithLabel;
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

public class TfsTestRunRestFields extends TfsTestItemSchemaHandler {

	/**
	 * Public so other code can refer to this field by id; the same string serves as identity and
	 * REST_ID.
	 */
	public static final String IS_AUTOMATED_FIELD_ID = "isAutomated";

	/**
	 * Read-only and listed only for existing runs, so it is never offered when creating one.
	 */
	private static final Field<Boolean> IS_AUTOMATED = Fields.newBooleanField() //
			.identity(IS_AUTOMATED_FIELD_ID) //
			.label("Is Automated") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, IS_AUTOMATED_FIELD_ID) //
			.create();

	private static final Field<String> NAME = TfsFieldBuilders.name() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "name") //
			.create();

	/**
	 * The REST "id" property is shown as the formatted id.
	 */
	private static final Field<String> FORMATTTED_ID = TfsFieldBuilders.formattedId() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "id") //
			.create();

	private static final Field<Revision> REVISION = TfsFieldBuilders.revision() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "revision") //
			.readOnly() //
			.create();

	/**
	 * Volatile and required only when a value is present; listed only for existing runs, so a new
	 * run cannot be given a state here.
	 */
	private static final Field<ValueWithLabel> STATE = TfsFieldBuilders.state() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "state") //
			.volatility(Volatility.VOLATILE) //
			.requiredIfNonEmpty() //
			.create();

	/**
	 * Depends on the shared project field and is read-only, so it is reported but never set.
	 */
	private static final Field<ValueWithLabel> ITERATION = TfsFieldBuilders.iteration() //
			.identity("iteration") //
			.dependsOn(TfsTestCommonRestFields.PROJECT) //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "iteration") //
			.create();

	/**
	 * The REST webAccessUrl becomes the artifact's location.
	 */
	private static final Field<URI> URL = Fields.newUriField() //
			.mapsTo(ArtifactFields.LOCATION) //
			.identity("url") //
			.label("URL") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "webAccessUrl") //
			.create();

	/**
	 * Public and in the common list, so it is writable at creation and on existing runs, up to
	 * 1000 characters with line breaks.
	 */
	public static final Field<String> COMMENT = Fields.newStringField() //
			.identity("comment").label("Comment") //
			.maxLength(1000) //
			.withLineBreaks() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "comment") //
			.create();

	private static final Field<String> POST_PROCESS_STATE = Fields.newStringField() //
			.identity("postProcessState") //
			.label("Post Process State") //
			.maxLength(255) //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "postProcessState") //
			.create();

	/**
	 * This and the next four counters are read-only and appear only on existing runs.
	 */
	private static final Field<Long> TOTAL_TESTS = Fields.newLongField() //
			.identity("totalTests") //
			.label("Total Tests") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "totalTests") //
			.create();

	private static final Field<Long> INCOMPLETE_TESTS = Fields.newLongField() //
			.identity("incompleteTests") //
			.label("Incomplete Tests") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "incompleteTests") //
			.create();

	private static final Field<Long> NOT_APPLICABLE_TESTS = Fields.newLongField() //
			.identity("notApplicableTests") //
			.label("Not Applicable Tests") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "notApplicableTests") //
			.create();

	private static final Field<Long> PASSED_TESTS = Fields.newLongField() //
			.identity("passedTests") //
			.label("Passed Tests") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "passedTests") //
			.create();

	private static final Field<Long> UNANALYZED_TESTS = Fields.newLongField() //
			.identity("unanalyzedTests") //
			.label("Unanalyzed Tests") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "unanalyzedTests") //
			.create();

	/**
	 * Required only when non-empty, and capped at 512 characters.
	 */
	private static final Field<String> ERROR_MESSAGE = Fields.newStringField() //
			.identity("errorMessage") //
			.label("Error Message") //
			.requiredIfNonEmpty() //
			.maxLength(512) //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "errorMessage") //
			.create();

	private static final Field<Date> CREATED_DATE = Fields.newDateTimeField() //
			.mapsTo(ArtifactFields.CREATED) //
			.identity("createdDate") //
			.label("Created Date") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "createdDate") //
			.create();

	/**
	 * Maps to the standard modified field and declares second precision for its value.
	 */
	private static final Field<Date> LAST_UPDATED_DATE = Fields.newDateTimeField() //
			.mapsTo(ArtifactFields.MODIFIED) //
			.identity("lastUpdatedDate") //
			.label("Last Updated Date") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "lastUpdatedDate") //
			.constrainPrecision(TimeUnit.SECONDS) //
			.create();

	/**
	 * The before constraint names ArtifactFields.COMPLETED, which COMPLETED_DATE maps to, so it
	 * links these two fields.
	 */
	private static final Field<Date> STARTED_DATE = Fields.newDateTimeField() //
			.identity("startedDate") //
			.label("Started Date") //
			.requiredIfNonEmpty() //
			.minValue(TfsFieldValueConstraints.getMinDateValue()) //
			// Note that start date must occur before end/complete date.
			.before(ArtifactFields.COMPLETED) //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "startedDate") //
			.create();

	/**
	 * Both started and completed dates are in the existing-artifact list only, so neither is
	 * offered at creation, while the due date below is.
	 */
	private static final Field<Date> COMPLETED_DATE = Fields.newDateTimeField() //
			.identity("completedDate") //
			.label("Completed Date") //
			.mapsTo(ArtifactFields.COMPLETED) //
			.requiredIfNonEmpty() //
			.minValue(TfsFieldValueConstraints.getMinDateValue()) //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "completedDate") //
			.create();

	private static final Field<Date> DUE_DATE = Fields.newDateTimeField() //
			.identity("dueDate") //
			.label("Due Date") //
			.requiredIfNonEmpty() //
			.minValue(TfsFieldValueConstraints.getMinDateValue()) //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "dueDate") //
			.create();

	/**
	 * Maps to the standard modified-by field and is read-only.
	 */
	private static final Field<PersonHandle> LAST_UPDATED_BY = Fields.newPersonHandleField() //
			.mapsTo(ArtifactFields.MODIFIED_BY) //
			.identity("lastUpdatedBy") //
			.label("Last Updated By") //
			.readOnly() //
			.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
			.property(TfsFieldPropertyKeys.REST_ID, "lastUpdatedBy") //
			.create();

	/**
	 * Carries no REST_ID or test item API tag and is not in either static list; it is added only
	 * in getArtifactSchemaFields when the server capability check passes.
	 */
	private static final Field<List<Attachment>> ATTACHMENTS = Fields.newAttachmentsField() //
			.mapsTo(ArtifactFields.ATTACHMENTS) //
			.readOnly() //
			.nonEmptyContent() //
			.create();

	/**
	 * Collection of fields that are static, or always present as set statically above. DO NOT put non-static fields on
	 * this list.
	 */
	private static final List<Field<?>> STATIC_FIELDS_FOR_EXISTING_ARTIFACT = immutableListOf(COMPLETED_DATE,
			CREATED_DATE, FORMATTTED_ID, ITERATION, INCOMPLETE_TESTS, IS_AUTOMATED, LAST_UPDATED_BY, LAST_UPDATED_DATE,
			NOT_APPLICABLE_TESTS, PASSED_TESTS, POST_PROCESS_STATE, REVISION, STATE, STARTED_DATE, TOTAL_TESTS,
			UNANALYZED_TESTS, URL);

	/**
	 * Shared by both schemas, so a field here is offered at creation and on existing runs alike.
	 */
	private static final List<Field<?>> STATIC_COMMON_FIELDS = immutableListOf(COMMENT, DUE_DATE, ERROR_MESSAGE, NAME,
			TfsTestCommonRestFields.COLLECTION, TfsTestCommonRestFields.PROJECT, TfsTestCommonRestFields.TYPE);

	/**
	 * Used only to check server capabilities when building the existing-artifact schema.
	 */
	private final RepositoryStateProvider repositoryStateProvider;

	public TfsTestRunRestFields(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope,
			RepositoryStateProvider repositoryStateProvider) {
		super(client, repository, scope);
		this.repositoryStateProvider = repositoryStateProvider;
	}

	/**
	 * Define the schema for artifact creation.
	 */
	@Override
	public List<Field<?>> getArtifactCreationSchemaFields() {
		// Owner and plan come first, then the common fields, in the order listed in
		// STATIC_COMMON_FIELDS.
		List<Field<?>> fields = new ArrayList<Field<?>>();
		fields.add(newOwnerBuilder().create());
		fields.add(newTestPlanBuilder().create());
		// static fields
		fields.addAll(STATIC_COMMON_FIELDS);
		// The returned list cannot be changed by callers.
		return Collections.unmodifiableList(fields);
	}

	/**
	 * Define the schema for existing artifacts.
	 */
	@Override
	public List<Field<?>> getArtifactSchemaFields() {
		// A set so a field added by more than one source appears once; the final order follows the
		// set, not the order of the add calls.
		Set<Field<?>> fields = new HashSet<Field<?>>();

		// dynamic fields
		fields.add(newOwnerBuilder().readOnly().create());
		// Owner and plan are read-only here, so an existing run cannot change them through this
		// schema.
		fields.add(newTestPlanBuilder().readOnly().create());

		// Attachments
		if (TfsServerCapabilities.supportsTestManagement7(repositoryStateProvider)) {
			fields.add(ATTACHMENTS);
		}
		// Handle fields come from TfsArtifactHandleSchema and are included only for existing runs.
		fields.addAll(TfsArtifactHandleSchema.getArtifactHandleFields());
		// static fields
		fields.addAll(STATIC_COMMON_FIELDS);
		fields.addAll(STATIC_FIELDS_FOR_EXISTING_ARTIFACT);
		// The set is copied into a list and wrapped so callers cannot change it.
		return Collections.unmodifiableList(new ArrayList<Field<?>>(fields));
	}

	/**
	 * Returns a builder, not a field, so each schema can add readOnly before create.
	 */
	private DefaultFieldBuilder<PersonHandle> newOwnerBuilder() {
		return Fields.newPersonHandleField().mapsTo(ArtifactFields.CREATOR).identity("owner").label("Owner")
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.property(TfsFieldPropertyKeys.REST_ID, "owner");
	}

	/**
	 * The plan link is required, depends on the project scope field, and only accepts targets
	 * whose type is the value the superclass gives for the test plan item type.
	 */
	private ContainerLinkFieldBuilder newTestPlanBuilder() {
		return Fields.newContainerLinkField() //
				.mapsTo(TfsFieldTemplates.PARENT_PLAN_CONTAINER) //
				.dependsOn(TfsArtifactSchemaScope.PROJECT) //
				.required() //
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true) //
				.property(TfsFieldPropertyKeys.REST_ID, "plan") //
				.requiresTargetAttributeValue(ArtifactFields.TYPE,
						getTargetAttributeValueFor(TfsTestItemType.TEST_PLAN));
	}
}
