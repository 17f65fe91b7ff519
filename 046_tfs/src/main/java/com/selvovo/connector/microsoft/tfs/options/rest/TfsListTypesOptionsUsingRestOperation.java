/*
 * Builds type options for a project over REST. createOptions fetches the project's work item types
 * and the category data, maps each named type to an option through the parent's toValueWithLabel
 * overload and drops types without a name. listOptions takes the parent's list and, when test
 * management types are enabled and the server supports test management 6, appends Test Run and
 * Test Result, tagging the latter only when the field uses the type field template. The project
 * comes from the schema's project field, or from the artifact handle project field when the schema
 * has none.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.StandardOptionTag;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.artifacts.types.testmanagement.TestManagementArtifactTypes;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.TfsTestManagementTypeAvailability;
import com.selvovo.connector.microsoft.tfs.TfsWorkItemTypeCategoriesUsingRest;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.options.TfsListTypesOptionsOperation;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypesResponse;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * To fetch type options via REST.
 */
@ConditionalOperation(value = TfsRestAvailablePredicate.class)
public class TfsListTypesOptionsUsingRestOperation extends TfsListTypesOptionsOperation {

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RestClient restClient;

    @Inject
    private RepositoryStateProvider stateProvider;

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = super.listOptions(field);
        // Both checks must pass; either one false leaves the parent's list unchanged.
        if (TfsTestManagementTypeAvailability.areTestManagementTypesEnabled()
                && TfsServerCapabilities.supportsTestManagement6(stateProvider)) {
            options.add(ValueWithLabel.builder().id(TfsTestItemType.TEST_RUN.getId()).label("Test Run").create());
            // Test Run never gets a tag; only Test Result may carry the test result tag.
            options.add(buildOptionWithTagWhenAppropriate(TfsTestItemType.TEST_RESULT.getId(), "Test Result",
                    TestManagementArtifactTypes.TEST_RESULT, field));
        }
        return options;
    }

    private ValueWithLabel buildOptionWithTagWhenAppropriate(String id, String label, StandardOptionTag testResult,
            Field<?> field) {
        ValueWithLabelBuilder builder = ValueWithLabel.builder().id(id).label(label);
        if (usesTypeFieldTemplate(field)) {
            builder.tag(testResult);
        }
        return builder.create();
    }

    /**
     * The category lookup is built once and shared by every type mapped here, rather than created
     * per type.
     */
    @Override
    protected List<ValueWithLabel> createOptions(Field<?> field) {
        ValueWithLabel project = getProject();
        TfsWorkItemTypeCategoriesUsingRest categories = getCategories(project);
        // The filter removes the nulls returned for unnamed types, so the result holds only usable
        // options.
        return getTypes(project).stream().map(t -> toValueWithLabel(t, categories, field)).filter(t -> t != null)
                .collect(Collectors.toList());
    }

    protected ValueWithLabel getProject() {
        Field<ValueWithLabel> projectField = getProjectField();
        return getContext().getAttributeChecked(projectField);
    }

    /**
     * Falls back to the artifact handle project field when the schema lacks the standard project
     * field; the checked lookup fails if neither exists.
     */
    private Field<ValueWithLabel> getProjectField() {
        Schema schema = getContext().getSchema();
        Field<ValueWithLabel> projectField = schema.getField(ArtifactFields.PROJECT);
        if (projectField != null) {
            return projectField;
        } else {
            return schema.getFieldChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
        }
    }

    private TfsWorkItemTypeCategoriesUsingRest getCategories(ValueWithLabel project) {
        ValueWithLabel collection = getContext().getAttributeChecked(TfsFieldTemplates.COLLECTION);
        return new TfsWorkItemTypeCategoriesUsingRest(restClient, repository, collection, project);
    }

    /**
     * Issues one GET to the work item types URL of the collection and project and returns the
     * response's type list as is.
     */
    private List<TfsWorkItemType> getTypes(ValueWithLabel project) {
        ValueWithLabel collection = getContext().getAttributeChecked(TfsFieldTemplates.COLLECTION);
        String path = TfsRestUrlUtils.getWorkItemTypesBaseUrl(repository, collection, project);
        TfsWorkItemTypesResponse response = restClient.doGet(path, TfsWorkItemTypesResponse.class);
        return response.getWorkItemTypes();
    }

    @Nullable
    protected ValueWithLabel toValueWithLabel(TfsWorkItemType type, TfsWorkItemTypeCategoriesUsingRest categories,
            Field<?> field) {
        String typeName = type.getName();
        // Null or empty names yield null, which createOptions filters out.
        if (typeName == null || typeName.isEmpty()) {
            return null;
        }
        // Looks up the category by the type's name, then the parent builds the option from name,
        // category and field.
        String categoryName = categories.getWorkItemTypeCategoryName(type.getName());
        return toValueWithLabel(typeName, categoryName, field);
    }
}
