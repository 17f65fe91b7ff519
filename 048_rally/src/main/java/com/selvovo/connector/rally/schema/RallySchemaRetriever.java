package com.selvovo.connector.rally.schema;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.schema.StringFieldBuilder;
import com.selvovo.artifacts.spi.schema.ValueWithLabelFieldBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.convert.fields.RallyFieldConverter;
import com.selvovo.connector.rally.model.AttributeResult;
import com.selvovo.connector.rally.model.AttributesResponse;
import com.selvovo.connector.rally.model.Result;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.rest.RallyResponseUtil;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class RallySchemaRetriever {

    private final ArtifactSchemaScope scope;
    private final RestClient client;
    private final ArtifactRepository repository;
    private final ArtifactOptionsProvider optionsProvider;
    private final ArtifactService artifactService;
    private final ValueWithLabel workspace;
    private final ValueWithLabel type;

    public RallySchemaRetriever(RestClient client, ArtifactRepository repository,
            ArtifactOptionsProvider optionsProvider, ArtifactSchemaScope scope, ArtifactService artifactService) {
        this.client = client;
        this.repository = repository;
        this.optionsProvider = optionsProvider;
        this.scope = scope;
        this.artifactService = artifactService;
        // Type and workspace are read once from the scope, so every request and type check made by
        // this retriever is bound to them.
        type = scope.getAttributeChecked(RallyFields.TYPE);
        workspace = scope.getAttributeChecked(RallyFields.WORKSPACE);
    }

    public enum RallySchemaRetrievalType {
        ARTIFACT_SCHEMA, CREATION_SCHEMA, QUERY_SEARCH_SCHEMA;
    }

    /**
     * Order matters: Rally attributes come first, then project and type, and the extra artifact
     * fields only for artifact and creation schemas. Query search schemas get just the first two
     * groups. Each call makes fresh network requests.
     */
    public List<Field<?>> retrieveFields(RallySchemaRetrievalType rallySchemaRetrievalType) {

        Set<AttributeResult> allResults = fetchTypeFields();
        ManagedFields fieldsBuilder = ManagedFields.instance();
        convertResultsToFields(fieldsBuilder, allResults, rallySchemaRetrievalType);
        convertProjectAndTypeFields(rallySchemaRetrievalType, fieldsBuilder);

        if (isArtifactOrCreationSchema(rallySchemaRetrievalType)) {
            convertAdditionalArtifactFields(rallySchemaRetrievalType, allResults, fieldsBuilder);
        }

        return fieldsBuilder.create();
    }

    private Set<AttributeResult> fetchTypeFields() {
        List<AttributeResult> typeFields = retrieveFields(type);
        return filterResults(typeFields);
    }

    /**
     * Fetches all fields associated with the current workspace and the given type. Use of paginated JSON response does
     * not provide the expected full list object so multiple queries must be made.
     * 
     * @param typeValueWithLabel The type whose fields should be fetched
     * @return A list of all type data
     */
    @Blocking
    @VisibleForTesting
    List<AttributeResult> retrieveFields(ValueWithLabel typeValueWithLabel) {
        // Results from every page are merged into one list.
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forAttributes(repository, workspace, typeValueWithLabel);
        List<AttributesResponse> responses = client.doGetPaged(urlBuilder.toUrl(), AttributesResponse.class,
                new RallyPaginationStrategy(urlBuilder));
        return RallyResponseUtil.getAllResults(responses);
    }

    /**
     * Filters the results of the attributes query by removing unsupported types and filtered fields, sorted by name.
     * 
     * @param typeFields The list of all available type fields provided by the connected rally api
     * @return A filtered set of type data translated from the rally API
     */
    private Set<AttributeResult> filterResults(List<AttributeResult> typeFields) {
        // Unsupported types and hidden fields are dropped. Sorting by name also de-duplicates: two
        // attributes with the same name collapse into the first one. An attribute with a null name
        // would fail the comparison.
        return FluentIterable.from(typeFields) //
                .filter(new RallySupportedTypesPredicate()) //
                .filter(new RallyFilteredFieldsPredicate()) //
                .toSortedSet(attributeResultComparator());
    }

    @VisibleForTesting
    Comparator<AttributeResult> attributeResultComparator() {
        // Compares by name, not element name, so both field order and de-duplication follow
        // getName.
        return Comparator.comparing(Result::getName);
    }

    /**
     * Converts a list of {@link AttributeResult} to their {@link Field} equivalents based on their rally type.
     * 
     * @param fieldsBuilder A managed field list to add the converted fields into
     * @param allResults A list of all retrieved type fields from rally
     * @param rallySchemaRetrievalType The retrieval type or context in which this list of fields is being requested
     */
    private void convertResultsToFields(ManagedFields fieldsBuilder, Set<AttributeResult> allResults,
            RallySchemaRetrievalType rallySchemaRetrievalType) {
        // One converter is shared across all attributes of this call.
        final RallyFieldConverter converter = new RallyFieldConverter(optionsProvider, scope, artifactService);
        for (final AttributeResult result : allResults) {
            converter.convert(result, fieldsBuilder, rallySchemaRetrievalType);
        }
    }

    /**
     * Converts the project and type fields.
     * 
     * @param rallySchemaRetrievalType The context in which the fields are being requested
     * @param fieldsBuilder A managed field list to add these new fields into
     */
    private void convertProjectAndTypeFields(RallySchemaRetrievalType rallySchemaRetrievalType,
            ManagedFields fieldsBuilder) {
        // Changesets and milestones get no project field at all; the type field is always added.
        if (isProjectFieldSupported()) {
            createArtifactProjectField(fieldsBuilder, rallySchemaRetrievalType);
        }
        createArtifactTypeField(fieldsBuilder, rallySchemaRetrievalType);
    }

    /**
     * Changesets and Milestones do not have a project field, so suppress it when referenced.
     * 
     * @return true if this field should be shown.
     */
    private boolean isProjectFieldSupported() {
        return !RallyType.isChangeset(scope) && !RallyType.isMilestone(scope);
    }

    private void createArtifactProjectField(ManagedFields fieldsBuilder,
            RallySchemaRetrievalType rallySchemaRetrievalType) {
        ValueWithLabelFieldBuilder projectFieldBuilder = fieldsBuilder.newValueWithLabelField()
                .mapsTo(ArtifactFields.PROJECT).identity("Project");

        if (isProjectRequired()) {
            projectFieldBuilder.required();
        }

        if (isProjectReadOnly(rallySchemaRetrievalType)) {
            projectFieldBuilder.readOnly();
        }

        // Registered as depending on the workspace template, matching PROJECT in RallyFields.
        fieldsBuilder.addDependency(projectFieldBuilder, RallyFieldTemplates.WORKSPACE);
    }

    private boolean isProjectRequired() {
        return !RallyType.isMilestone(scope);
    }

    private boolean isProjectReadOnly(RallySchemaRetrievalType rallySchemaRetrievalType) {
        String apiTypeName = RallyType.getTypeFromOptionProperty(type);
        // Project is read-only on test case results and tasks in every schema. On iterations it is
        // read-only only in the artifact schema, so it can still be set at creation.
        return "TestCaseResult".equals(apiTypeName) || "Task".equals(apiTypeName) || RallyType.isMilestone(scope) || (RallyType.isIteration(scope) && rallySchemaRetrievalType
                .equals(RallySchemaRetrievalType.ARTIFACT_SCHEMA));
    }

    private void createArtifactTypeField(ManagedFields fieldsBuilder,
            RallySchemaRetrievalType rallySchemaRetrievalType) {
        ValueWithLabelFieldBuilder typeFieldBuilder = fieldsBuilder.newValueWithLabelField()
                .mapsTo(ArtifactFields.TYPE).identity("Type");
        // In artifact and creation schemas the type is required and fixed; in query search schemas
        // it stays optional and writable.
        if (isArtifactOrCreationSchema(rallySchemaRetrievalType)) {
            typeFieldBuilder.required().readOnly();
        }
        fieldsBuilder.addDependency(typeFieldBuilder, RallyFieldTemplates.WORKSPACE);
    }

    private boolean isArtifactOrCreationSchema(RallySchemaRetrievalType rallySchemaRetrievalType) {
        return rallySchemaRetrievalType.equals(RallySchemaRetrievalType.ARTIFACT_SCHEMA)
                || rallySchemaRetrievalType.equals(RallySchemaRetrievalType.CREATION_SCHEMA);
    }

    /**
     * Adds additional fields not provided by rally but required for artifact creation and updates
     * 
     * @param rallySchemaRetrievalType The retrieval type or context in which this list of fields is being requested
     * @param allResults The list of currently ordered type fields
     * @param fieldsBuilder Additional fields will be added to this builder
     */
    private void convertAdditionalArtifactFields(RallySchemaRetrievalType rallySchemaRetrievalType,
            Set<AttributeResult> allResults, ManagedFields fieldsBuilder) {

        // format id
        addFormattedIdField(allResults, fieldsBuilder);

        // CHANGESET specific field
        if (RallyType.isChangeset(scope)) {
            // Only changesets get an SCM type field, and only when the repository configures one.
            createScmTypeField(fieldsBuilder, rallySchemaRetrievalType);
        }

        // Workspace domain object types and milestones get no comments field.
        if (supportsComments()) {
            fieldsBuilder.newCommentsField().identity("comments");
        }

        // Every type gets an attachments field, always read-only.
        fieldsBuilder.newAttachmentsField().identity("attachments").readOnly().nonEmptyContent();

        // Worklogs are recorded per day, matching the date-only entry in the worklog creation
        // schema.
        if (supportsTimeTracking(type)) {
            fieldsBuilder.newWorklogsField().identity("$worklogs").granularity(TimeUnit.DAYS);
        }

    }

    /**
     * Adds a read-only formatted id field if the type's attributes do not already include one.
     */
    private void addFormattedIdField(Set<AttributeResult> attributeMetadata, ManagedFields fieldsBuilder) {
        // The check runs on the filtered set, so a FormattedID attribute with an unsupported type
        // also causes this synthetic field to be added.
        if (!attributeExists("FormattedID", attributeMetadata)) {
            fieldsBuilder.newStringField().mapsTo(ArtifactFields.FORMATTED_ID).label("Formatted ID").required()
                    .readOnly();
        }
    }

    /**
     * @param attributeElementName The elementName of the attribute to check for.
     * @param attributeMetadata The metadata in which to check for this field's existence.
     * @return true if the field exists
     */
    private boolean attributeExists(String attributeElementName, Set<AttributeResult> attributeMetadata) {
        // A linear scan by element name; an empty set returns false.
        for (AttributeResult attributeResult : attributeMetadata) {
            if (attributeElementName.equals(attributeResult.getElementName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates an SCM Type field on changesets if an SCM repository type has been configured in the repository
     * configuration.
     * 
     * @param fieldsBuilder used to construct the field
     * @param rallySchemaRetrievalType the origin of the schema request, needed for volatility
     */
    private void createScmTypeField(ManagedFields fieldsBuilder, RallySchemaRetrievalType rallySchemaRetrievalType) {
        // A null setting means no SCM type field at all, even on changesets.
        if (repository.getAttribute(RallyRepositorySchema.SCM_REPOSITORY_TYPE) != null) {
            StringFieldBuilder scmTypeFieldBuilder = fieldsBuilder.newStringField()
                    .mapsTo(RallyFieldTemplates.SCM_TYPE);
            // The field is editable only in the creation schema; elsewhere it is read-only and
            // volatile.
            if (!rallySchemaRetrievalType.equals(RallySchemaRetrievalType.CREATION_SCHEMA)) {
                scmTypeFieldBuilder.readOnly().volatility(Volatility.VOLATILE);
            }

        }
    }

    /**
     * Comments are not supported on workspace domain object types or Milestones.
     * 
     * @return true if the current type supports comments
     */
    private boolean supportsComments() {
        return !RallyType.isWorkspaceDomainObjectType(scope) && !RallyType.isMilestone(scope);
    }

    /**
     * Determines whether the given type supports Time Tracking.
     * 
     * @param typeValueWithLabel the type to check
     * @return true if the type is a Defect, HierarchicalRequirement or Task
     */
    private boolean supportsTimeTracking(ValueWithLabel typeValueWithLabel) {
        // Exact, case-sensitive matches; any other type name, or null, gets no worklogs.
        String apiTypeName = RallyType.getTypeFromOptionProperty(typeValueWithLabel);
        return "Defect".equals(apiTypeName) //
                || "HierarchicalRequirement".equals(apiTypeName) //
                || "Task".equals(apiTypeName);
    }

}
