/*
 * Builds schema fields for test plan artifacts. For creation it fetches the work item field
 * definitions of the scope's collection and project over REST and keeps the labels of the eight
 * IDs listed below. It then registers field builders on a ManagedFields instance, ties project,
 * type, iteration and area to the fields they depend on, and creates them all. The full schema
 * holds one read-only link to the root suite, whose target must have the test suite type. Static
 * helpers read an artifact's parent plan handle and its ID.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.RichTextFieldBuilder;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemField;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFields;
import com.selvovo.connector.microsoft.tfs.richtext.TfsHtmlMarkupLanguageProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public final class TfsTestPlanRestFields extends TfsTestItemSchemaHandler {
	// labels for the creation schema fields are taken from the work item fields
	private static final String NAME_ID = "System.Title";
	private static final String DESCRIPTION_ID = "System.Description";
	private static final String AREA_ID = "System.AreaPath";
	private static final String ITERATION_ID = "System.IterationPath";
	private static final String START_DATE_ID = "Microsoft.VSTS.Scheduling.StartDate";
	private static final String END_DATE_ID = "Microsoft.VSTS.Scheduling.FinishDate";
	private static final String PROJECT_ID = "System.TeamProject";
	private static final String TYPE_ID = "System.WorkItemType";
	/**
	 * Used only as a membership filter on reference names, so the order of the IDs does not
	 * matter.
	 */
	private static final List<String> TEST_PLAN_CREATION_SCHEMA_FIELD_IDS = Collections.unmodifiableList(Arrays.asList(
			NAME_ID, DESCRIPTION_ID, AREA_ID, ITERATION_ID, START_DATE_ID, END_DATE_ID, PROJECT_ID, TYPE_ID));

	/**
	 * Builders registered through newFromExisting, newRichTextField and newValueWithLabelField
	 * collect on this instance until create() turns them into fields.
	 */
	private final ManagedFields managedFields = ManagedFields.instance();

	public TfsTestPlanRestFields(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope) {
		super(client, repository, scope);
	}

	@Override
	public List<Field<?>> getArtifactCreationSchemaFields() {
		// The scope's collection and project decide which work item field definitions are fetched,
		// and so which labels are used.
		@SuppressWarnings("unchecked")
		ValueWithLabel collection = scope.getAttributeChecked(TfsTestCommonRestFields.COLLECTION);
		@SuppressWarnings("unchecked")
		ValueWithLabel project = scope.getAttributeChecked(TfsTestCommonRestFields.PROJECT);
		String fieldsPath = TfsRestUrlUtils.getWorkItemFieldsUrl(repository, collection, project);
		TfsWorkItemFields fields = client.doGet(fieldsPath, TfsWorkItemFields.class);

		// Collectors.toMap throws IllegalStateException if the server returns the same reference
		// name twice. If a listed ID is missing from the response, its lookup below gives a null
		// label. For example, without System.Title the name field gets a null label.
		Map<String, String> witFieldLabelsById = fields.getFields().stream()
				.filter(f -> TEST_PLAN_CREATION_SCHEMA_FIELD_IDS.contains(f.getReferenceName()))
				.collect(Collectors.toMap(TfsWorkItemField::getReferenceName, x -> x.getLabel()));

		// Callers get a read-only view; the list from createCreationSchemaFields cannot be changed
		// through it.
		return Collections.unmodifiableList(createCreationSchemaFields(witFieldLabelsById));
	}

	private List<Field<?>> createCreationSchemaFields(Map<String, String> witFieldLabelsById) {
		// The collection, name and description builders are only registered here; they become
		// fields later, when create() runs.
		List<Field<?>> createdFields = new ArrayList<Field<?>>();
		// Collection
		managedFields.newFromExisting(TfsFieldBuilders.collection().readOnly());

		// Fields
		// Name
		managedFields.newFromExisting(TfsFieldBuilders.name()).property(TfsFieldPropertyKeys.REST_ID, "name")
				.label(witFieldLabelsById.get(NAME_ID));

		// Description
		managedFields.newRichTextField().mediaType(TfsHtmlMarkupLanguageProvider.MEDIA_TYPE_TFS_HTML)//
				.mapsTo(ArtifactFields.RICH_TEXT_DESCRIPTION).identity(DESCRIPTION_ID)
				.property(TfsFieldPropertyKeys.REST_ID, "description").label(witFieldLabelsById.get(DESCRIPTION_ID));

		// Must run before create() so that the project, type, iteration and area builders and
		// their dependencies are part of the created fields.
		createFieldsWithDependences(witFieldLabelsById);

		createdFields.addAll(managedFields.create());
		return createdFields;
	}

	/**
	 * Each builder is kept in a local variable because addDependency needs the builder itself, not
	 * the created field.
	 */
	private void createFieldsWithDependences(Map<String, String> witFieldLabelsById) {
		// Project - readonly value
		@SuppressWarnings("rawtypes")
		ValueWithLabelFieldBuilder projectFieldBuilder = managedFields.newFromExisting(TfsFieldBuilders.project())
				.readOnly()
				.label(witFieldLabelsById.get(PROJECT_ID));

		// type - readonly value
		@SuppressWarnings("rawtypes")
		ValueWithLabelFieldBuilder typeFieldBuilder = managedFields
				.newFromExisting(TfsFieldBuilders.type())
				.readOnly()
				.label(witFieldLabelsById.get(TYPE_ID));

		// iteration - required value
		@SuppressWarnings("rawtypes")
		ValueWithLabelFieldBuilder iterationFieldBuilder = managedFields
				.newFromExisting(TfsFieldBuilders.iteration())
				.property(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID, ITERATION_ID)
				.mapsTo(TfsFieldTemplates.ITERATION)
				.required()
				.property(TfsFieldPropertyKeys.REST_ID, "iteration")
				.label(witFieldLabelsById.get(ITERATION_ID));
		// area - required value
		@SuppressWarnings("rawtypes")
		ValueWithLabelFieldBuilder areaFieldBuilder = managedFields.newValueWithLabelField()
				.identity("System.AreaId")
				.property(TfsFieldPropertyKeys.SUPPLEMENTARY_ATTRIBUTE_ID, AREA_ID)
				.mapsTo(ArtifactFields.COMPONENT).required().property(TfsFieldPropertyKeys.REST_ID, "area")
				.label(witFieldLabelsById.get(AREA_ID));

		// Field dependence
		managedFields.addDependency(projectFieldBuilder, TfsFieldTemplates.COLLECTION);

		// Project depends on the collection, while type, iteration and area each depend on the
		// project, which gives a two-level chain from the collection down.
		managedFields.addDependency(typeFieldBuilder, ArtifactFields.PROJECT);

		managedFields.addDependency(iterationFieldBuilder, ArtifactFields.PROJECT);

		managedFields.addDependency(areaFieldBuilder, ArtifactFields.PROJECT);
	}

	@Override
	public List<Field<?>> getArtifactSchemaFields() {
		// The full schema adds only the root suite link; the fields from the creation schema are
		// not repeated here.
		return Collections.<Field<?>> singletonList(createRootSuite());
	}

	/**
	 * The required target type is the name mapped to the test suite category. If that category is
	 * missing from the map, requiresTargetAttributeValue gets null.
	 */
	private Field<ArtifactLink> createRootSuite() {
		return Fields.newArtifactLinkField().mapsTo(TfsFieldTemplates.ROOT_SUITE).readOnly()
				.property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
				.property(TfsFieldPropertyKeys.REST_ID, "rootSuite")
				.requiresTargetAttributeValue(ArtifactFields.TYPE, getTargetAttributeValueFor(TfsTestItemType.TEST_SUITE)).create();
	}

	/**
	 * A parent plan container field takes precedence when the schema has one, and a null target
	 * there fails with NullPointerException. Otherwise the PARENT_PLAN target is returned without
	 * a null check.
	 */
	public static ArtifactHandle getParentPlan(Artifact artifact) {
		if (artifact.getSchema().hasField(TfsFieldTemplates.PARENT_PLAN_CONTAINER)) {
			return Preconditions.checkNotNull(artifact
					.getAttributeChecked(TfsFieldTemplates.PARENT_PLAN_CONTAINER).getTarget());
		}
		return artifact.getAttributeChecked(TfsFieldTemplates.PARENT_PLAN).getTarget();
	}

	/**
	 * Reads the ID attribute from whichever handle getParentPlan picks, container or direct plan
	 * link.
	 */
	public static Long getParentPlanId(Artifact artifact) {
		return getParentPlan(artifact).getAttributeChecked(TfsArtifactHandleSchema.ID);
	}

}
