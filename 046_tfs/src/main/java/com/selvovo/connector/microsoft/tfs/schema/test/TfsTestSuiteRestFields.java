/*
 * Defines the test-suite field schemas for the TFS connector: one for creating a suite and one for
 * existing suites. The creation schema fetches the work item field list over REST for the scoped
 * collection and project, and reuses the labels of the title, project and type fields. It
 * registers builders and their dependencies in a shared ManagedFields instance before creating
 * them all at once, then appends parent plan and parent suite fields. Both schemas use
 * container-link or artifact-link parent fields depending on supportsTestManagement6, and
 * getParentSuite reads whichever of the two a given artifact's schema holds.
 */
package com.selvovo.connector.microsoft.tfs.schema.test;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.schema.ArtifactLinkCollectionFieldBuilder;
import com.selvovo.artifacts.spi.schema.ArtifactLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.ContainerLinkFieldBuilder;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemField;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFields;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class TfsTestSuiteRestFields extends TfsTestItemSchemaHandler {
    /**
     * Work item field reference names whose server-side labels are copied onto the creation schema
     * fields.
     */
    private static final String NAME_ID = "System.Title";
    private static final String PROJECT_ID = "System.TeamProject";
    private static final String TYPE_ID = "System.WorkItemType";
    public static final String PARENT_SUITE_REST_ID = "parent";
    public static final String DEFAULT_CONFIGURATIONS_REST_ID = "defaultConfigurations";
    /**
     * Filter for the REST field list, so only these three names reach the label map.
     */
    private static final List<String> TEST_SUITE_CREATION_SCHEMA_FIELD_IDS = Collections
            .unmodifiableList(Arrays.asList(NAME_ID, PROJECT_ID, TYPE_ID));

    /**
     * Built once and shared by every instance; it is added only to the schema for existing suites,
     * through STATIC_FIELDS_FOR_EXISTING_ARTIFACT, and never to the creation schema.
     */
    @SuppressWarnings({ "unchecked", "rawtypes", "null" })
    public static final Field<List<ValueWithLabel>> DEFAULT_CONFIGURATIONS = Fields.newMultiValueWithLabelField()
            .mapsTo(TfsFieldTemplates.DEFAULT_CONFIGURATIONS)
            .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
            .property(TfsFieldPropertyKeys.REST_ID, DEFAULT_CONFIGURATIONS_REST_ID)
            .dependsOn(TfsTestCommonRestFields.PROJECT)
            .volatility(Volatility.VOLATILE)
            .create();

    private static final List<Field<?>> STATIC_FIELDS_FOR_EXISTING_ARTIFACT = immutableListOf(DEFAULT_CONFIGURATIONS);

    /**
     * Builders registered by createCreationSchemaFields and createFieldsWithDependencies collect
     * here until create() turns them into fields.
     */
    private final ManagedFields managedFields = ManagedFields.instance();
    private final RepositoryStateProvider repositoryStateProvider;

    public TfsTestSuiteRestFields(RestClient client, ArtifactRepository repository, ArtifactSchemaScope scope,
            RepositoryStateProvider repositoryStateProvider) {
        super(client, repository, scope);
        this.repositoryStateProvider = repositoryStateProvider;
    }

    @Override
    public List<Field<?>> getArtifactCreationSchemaFields() {
        // Both collection and project must already be set in the scope, because the fields URL is
        // built from them.
        ValueWithLabel collection = scope.getAttributeChecked(TfsTestCommonRestFields.COLLECTION);
        ValueWithLabel project = scope.getAttributeChecked(TfsTestCommonRestFields.PROJECT);
        String fieldsPath = TfsRestUrlUtils.getWorkItemFieldsUrl(repository, collection, project);
        TfsWorkItemFields fields = client.doGet(fieldsPath, TfsWorkItemFields.class);

        // Collectors.toMap throws if a reference name repeats or a label is null; a name missing
        // from the response just yields a null label, e.g. no System.WorkItemType entry means the
        // type field gets label(null).
        Map<String, String> witFieldLabelsById = fields.getFields().stream()
                .filter(f -> TEST_SUITE_CREATION_SCHEMA_FIELD_IDS.contains(f.getReferenceName()))
                .collect(Collectors.toMap(TfsWorkItemField::getReferenceName, TfsWorkItemField::getLabel));
        List<Field<?>> creationSchemaFields = createCreationSchemaFields(witFieldLabelsById);

        // this is the test suite specific part
        creationSchemaFields.add(newParentPlanBuilder().create());
        creationSchemaFields.add(newParentSuiteBuilder().create());

        // Callers get a read-only view of the list.
        return Collections.unmodifiableList(creationSchemaFields);
    }

    private List<Field<?>> createCreationSchemaFields(Map<String, String> witFieldLablesById) {
        List<Field<?>> createdFields = new ArrayList<>();

        // The return value is not kept because this builder needs no dependency wiring here;
        // registering it is enough for create() to include it.
        managedFields.newFromExisting(TfsFieldBuilders.collection().readOnly());

        //@formatter:off
        managedFields.newFromExisting(TfsFieldBuilders.name())
                .property(TfsFieldPropertyKeys.REST_ID, "name")
                .label(witFieldLablesById.get(NAME_ID));
        //@formatter:on

        createFieldsWithDependencies(witFieldLablesById);
        // create() builds every registered builder: collection, name, project and type, in that
        // registration order.
        createdFields.addAll(managedFields.create());
        return createdFields;
    }

    /**
     * The dependencies form a chain: collection, then project, then type, so each value can only
     * be chosen once the one before it is known.
     */
    private void createFieldsWithDependencies(Map<String, String> witFieldLablesById) {
        //@formatter:off
        ValueWithLabelFieldBuilder projectFieldBuilder = managedFields.newFromExisting(TfsFieldBuilders.project())
                .readOnly()
                .label(witFieldLablesById.get(PROJECT_ID));
        // Kept in a variable, like the project builder, because addDependency needs the builder
        // instance itself.
        ValueWithLabelFieldBuilder typeFieldBuilder = managedFields.newFromExisting(TfsFieldBuilders.type())
                .readOnly()
                .label(witFieldLablesById.get(TYPE_ID));
        //@formatter:on
        managedFields.addDependency(projectFieldBuilder, TfsFieldTemplates.COLLECTION);
        managedFields.addDependency(typeFieldBuilder, ArtifactFields.PROJECT);
    }

    @Override
    public List<Field<?>> getArtifactSchemaFields() {
        List<Field<?>> fields = new ArrayList<>();
        // For an existing suite the parent plan is read-only, while the creation schema leaves it
        // editable; the parent suite stays editable in both.
        fields.add(newParentPlanBuilder().readOnly().create());
        fields.add(newParentSuiteBuilder().create());
        fields.add(newTestCasesBuilder().create());
        fields.addAll(STATIC_FIELDS_FOR_EXISTING_ARTIFACT);
        return Collections.unmodifiableList(fields);
    }

    private FieldBuilder<?, ?> newParentPlanBuilder() {
        // newParentSuiteBuilder makes the same check, so the plan and suite parents are always the
        // same kind of link within one schema.
        if (TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider)) {
            return newParentPlanContainerBuilder();
        }
        return newParentPlanArtifactLinkBuilder();
    }

    /**
     * Required link that only accepts targets whose type attribute matches a test plan.
     */
    private ArtifactLinkFieldBuilder newParentPlanArtifactLinkBuilder() {
        //@formatter:off
        return Fields.newArtifactLinkField()
                .mapsTo(TfsFieldTemplates.PARENT_PLAN)
                .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
                .property(TfsFieldPropertyKeys.REST_ID, "plan")
                .required()
                .requiresTargetAttributeValue(ArtifactFields.TYPE, getTargetAttributeValueFor(TfsTestItemType.TEST_PLAN));
        //@formatter:on
    }

    /**
     * Unlike the artifact-link variant, this one also depends on the project in the artifact
     * schema scope.
     */
    private ContainerLinkFieldBuilder newParentPlanContainerBuilder() {
        //@formatter:off
        return Fields.newContainerLinkField()
                .mapsTo(TfsFieldTemplates.PARENT_PLAN_CONTAINER)
                .dependsOn(TfsArtifactSchemaScope.PROJECT)
                .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
                .property(TfsFieldPropertyKeys.REST_ID, "plan")
                .required()
                .requiresTargetAttributeValue(ArtifactFields.TYPE, getTargetAttributeValueFor(TfsTestItemType.TEST_PLAN));
        //@formatter:on
    }

    private FieldBuilder<?, ?> newParentSuiteBuilder() {
        if (TfsServerCapabilities.supportsTestManagement6(repositoryStateProvider)) {
            return newParentSuiteContainerLinkBuilder();
        }
        return newParentSuiteArtifactLinkBuilder();
    }

    /**
     * Not required, unlike the plan field, so a suite can be created without a parent suite; both
     * parent suite variants share the REST id "parent".
     */
    private ArtifactLinkFieldBuilder newParentSuiteArtifactLinkBuilder() {
        //@formatter:off
        return Fields.newArtifactLinkField()
                .mapsTo(TfsFieldTemplates.PARENT_SUITE)
                .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
                .property(TfsFieldPropertyKeys.REST_ID, PARENT_SUITE_REST_ID)
                .requiresTargetAttributeValue(ArtifactFields.TYPE, getTargetAttributeValueFor(TfsTestItemType.TEST_SUITE))
                .volatility(Volatility.VOLATILE_WHEN_EMPTY);
        //@formatter:on
    }

    private ContainerLinkFieldBuilder newParentSuiteContainerLinkBuilder() {
        //@formatter:off
        return Fields.newContainerLinkField()
                .mapsTo(TfsFieldTemplates.PARENT_SUITE_CONTAINER)
                .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
                .property(TfsFieldPropertyKeys.REST_ID, PARENT_SUITE_REST_ID)
                .requiresTargetAttributeValue(ArtifactFields.TYPE, getTargetAttributeValueFor(TfsTestItemType.TEST_SUITE))
                .volatility(Volatility.VOLATILE_WHEN_EMPTY);
        //@formatter:on
    }

    /**
     * Multi-valued link to test cases; unlike the other test item API fields, it sets no REST_ID
     * property.
     */
    private ArtifactLinkCollectionFieldBuilder newTestCasesBuilder() {
        //@formatter:off
        return Fields.newMultiValueArtifactLinkField()
                .mapsTo(TfsFieldTemplates.TEST_CASES)
                .property(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD, true)
                .requiresTargetAttributeValue(ArtifactFields.TYPE, getTargetAttributeValueFor(TfsTestItemType.TEST_CASE));
        //@formatter:on
    }

    /**
     * Returns null when the parent suite attribute is unset.
     */
    @Nullable
    public static ArtifactHandle getParentSuite(Artifact artifact) {
        // The container field is checked first because which of the two parent suite fields a
        // schema holds depends on the server capability when the schema was built; otherwise the
        // artifact-link field is read.
        if (artifact.getSchema().hasField(TfsFieldTemplates.PARENT_SUITE_CONTAINER)) {
            ContainerLink link = artifact.getAttribute(TfsFieldTemplates.PARENT_SUITE_CONTAINER);
            return (link != null) ? link.getTarget() : null;
        }

        ArtifactLink link = artifact.getAttribute(TfsFieldTemplates.PARENT_SUITE);
        return (link != null) ? link.getTarget() : null;
    }
}
