/*
 * Declares, for each kind of entity, which operations supply the pick-list options of which
 * fields, using one overload of bindListFieldOptionsOperations per entity kind and registering
 * class-to-field pairs on the given binder. Many fields get two bindings, a WithoutRest and a
 * UsingRest variant from parallel operation families. A full artifact gets the widest set: common
 * fields, area, iteration, test fields, tags, board column, a status list chosen by its test item
 * type, and a scan of its schema for regular single-selects. The type field switches to legacy
 * operation classes when the entity is a schema scope or search definition and its TYPE field
 * lacks the stable-ID property.
 */
package com.selvovo.connector.microsoft.tfs.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.PartialArtifact;
import com.selvovo.artifacts.PersonSearchScope;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.artifact.ListArtifactFieldOptionsOperationBinderOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListAreaOptionsUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListBoardColumnOptionsOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListCollectionOptionsUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListIterationOptionsUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListOptionsOnWorkItemUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListProjectOptionsPlusNotApplicableUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListProjectOptionsUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListTagsOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListTestConfigurationOptionsOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListTypesOptionsPlusNotApplicableUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.rest.TfsListTypesOptionsUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListAreaOptionsWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListCollectionOptionsWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListIterationOptionsWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListOptionsOnWorkItemWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListProjectOptionsPlusNotApplicableWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListProjectOptionsWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListTypesOptionsPlusNotApplicableWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListTypesOptionsWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPredicates;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.search.TfsFavoriteQueriesOptionsUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.search.TfsFavoriteQueriesOptionsWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation;
import com.selvovo.connector.microsoft.tfs.search.TfsSearchFields;

import java.util.Optional;

/**
 * The class keeps no state, so each overload depends only on the entity it receives and the binder
 * it writes to.
 */
public class TfsListFieldOptionsBinder extends ListArtifactFieldOptionsOperationBinderOperation {

    /**
     * A partial artifact binds only the three handle fields (collection, project, type), using the
     * plain listing operations without the not-applicable variants.
     */
    @Override
    protected void bindListFieldOptionsOperations(PartialArtifact artifact, ListFieldOptionsOperationBinder binder) {
        binder.bind(TfsListCollectionOptionsWithoutRestOperation.class, TfsFieldTemplates.COLLECTION);
        binder.bind(TfsListCollectionOptionsUsingRestOperation.class, TfsFieldTemplates.COLLECTION);
        binder.bind(TfsListProjectOptionsWithoutRestOperation.class, TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
        binder.bind(TfsListProjectOptionsUsingRestOperation.class, TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
        binder.bind(TfsListTypesOptionsWithoutRestOperation.class, TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
        binder.bind(TfsListTypesOptionsUsingRestOperation.class, TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
    }

    @Override
    protected void bindListFieldOptionsOperations(ArtifactSchemaScope artifactSchemaScope,
            ListFieldOptionsOperationBinder binder) {
        // ArtifactSchemaScope passes the instanceof test in entityTypeRequiresTypeIdUpdate, so the
        // TYPE binding here depends only on whether the schema's TYPE field has a stable ID.
        bindCommonFields(artifactSchemaScope, binder);
    }

    @Override
    protected void bindListFieldOptionsOperations(Artifact artifact, ListFieldOptionsOperationBinder binder) {
        // Common fields come first. The handle-template project and type fields below are bound
        // separately from ArtifactFields.PROJECT and TYPE, which bindCommonFields covers.
        bindCommonFields(artifact, binder);

        // Pick lists that correspond to fields we already know about.
        binder.bind(TfsListAreaOptionsWithoutRestOperation.class, ArtifactFields.COMPONENT);
        binder.bind(TfsListAreaOptionsUsingRestOperation.class, ArtifactFields.COMPONENT);
        // Iteration mirrors area: the same field gets both a WithoutRest and a UsingRest
        // operation.
        binder.bind(TfsListIterationOptionsWithoutRestOperation.class, TfsFieldTemplates.ITERATION);
        binder.bind(TfsListIterationOptionsUsingRestOperation.class, TfsFieldTemplates.ITERATION);

        // bind custom defined fields options operations
        binder.bind(TfsListOutcomeOptionsOperation.class, TfsFieldTemplates.OUTCOME);
        // TfsListResultStateOptionsOperation is registered here for LAST_RESULT_STATE and again
        // below for STATUS on test results, so both fields offer the same six values.
        binder.bind(TfsListResultStateOptionsOperation.class, TfsFieldTemplates.LAST_RESULT_STATE);
        binder.bind(TfsListFailureTypeOptionsOperation.class, TfsFieldTemplates.FAILURE_TYPE);
        binder.bind(TfsListTestConfigurationOptionsOperation.class, TfsFieldTemplates.CONFIGURATION);
        // One operation class serves two fields, so CONFIGURATION and DEFAULT_CONFIGURATIONS
        // always list the same configurations.
        binder.bind(TfsListTestConfigurationOptionsOperation.class, TfsFieldTemplates.DEFAULT_CONFIGURATIONS);

        // On a full artifact the handle-template project and type fields get only the
        // PlusNotApplicable variants, not the plain ones used for partial artifacts.
        binder.bind(TfsListProjectOptionsPlusNotApplicableWithoutRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
        binder.bind(TfsListProjectOptionsPlusNotApplicableUsingRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
        binder.bind(TfsListTypesOptionsPlusNotApplicableWithoutRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
        binder.bind(TfsListTypesOptionsPlusNotApplicableUsingRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);

        // bind tag fields options operations
        binder.bind(TfsListTagsOperation.class, TfsFieldTemplates.TAGS);

        // bind board column fields options operations
        binder.bind(TfsListBoardColumnOptionsOperation.class, TfsFieldTemplates.BOARD_COLUMN);

        // A single test item type cannot equal both TEST_RESULT and TEST_RUN, so at most one of
        // these two STATUS bindings applies. An artifact whose type resolves to neither gets no
        // STATUS binding from these two checks.
        if (isTestResultEntityType(artifact)) {
            binder.bind(TfsListResultStateOptionsOperation.class, ArtifactFields.STATUS);
        }

        if (isTestRunEntityType(artifact)) {
            binder.bind(TfsListTestRunStateOptionsOperation.class, ArtifactFields.STATUS);
        }

        // Pick lists for regular single-selects.
        bindSingleSelectFields(artifact, binder);
    }

    /**
     * This is false when TfsTestItemType.from yields an empty Optional, so artifacts with no test
     * item type fall through.
     */
    private boolean isTestResultEntityType(Artifact artifact) {
        Optional<TfsTestItemType> testItemType = getTestItemType(artifact);

        return testItemType.isPresent() && TfsTestItemType.TEST_RESULT.equals(testItemType.get());
    }

    /**
     * This works the same way as isTestResultEntityType but matches TEST_RUN. An empty Optional
     * gives false.
     */
    private boolean isTestRunEntityType(Artifact artifact) {
        Optional<TfsTestItemType> testItemType = getTestItemType(artifact);

        return testItemType.isPresent() && TfsTestItemType.TEST_RUN.equals(testItemType.get());
    }

    private Optional<TfsTestItemType> getTestItemType(Artifact artifact) {
        return TfsTestItemType.from(artifact);
    }

    /**
     * Each schema field that passes isRegularSingleSelect is bound by its own Field instance
     * rather than a template. For example, a schema with two qualifying fields yields four
     * bindings.
     */
    private void bindSingleSelectFields(Artifact artifact, ListFieldOptionsOperationBinder binder) {
        for (Field<?> field : artifact.getSchema().getFields()) {
            if (TfsFieldPredicates.isRegularSingleSelect(field)) {
                binder.bind(TfsListOptionsOnWorkItemWithoutRestOperation.class, field);
                binder.bind(TfsListOptionsOnWorkItemUsingRestOperation.class, field);
            }
        }
    }

    /**
     * A transition binds only REASON, and its operation returns an empty list, so the reason pick
     * list has no entries.
     */
    @Override
    protected void bindListFieldOptionsOperations(Transition transition, ListFieldOptionsOperationBinder binder) {
        binder.bind(TfsListReasonOptionsOperation.class, TfsFieldTemplates.REASON);
    }

    /**
     * A handle gets collection plus the PlusNotApplicable project and type variants on the
     * handle-template fields. This is the same set as the person-search-scope overload below.
     */
    @Override
    protected void bindListFieldOptionsOperations(ArtifactHandle handle, ListFieldOptionsOperationBinder binder) {
        binder.bind(TfsListCollectionOptionsWithoutRestOperation.class, TfsFieldTemplates.COLLECTION);
        binder.bind(TfsListCollectionOptionsUsingRestOperation.class, TfsFieldTemplates.COLLECTION);

        binder.bind(TfsListProjectOptionsPlusNotApplicableWithoutRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
        binder.bind(TfsListProjectOptionsPlusNotApplicableUsingRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);

        binder.bind(TfsListTypesOptionsPlusNotApplicableWithoutRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
        binder.bind(TfsListTypesOptionsPlusNotApplicableUsingRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
    }

    /**
     * This binds exactly the same three field groups as the handle overload.
     */
    @Override
    protected void bindListFieldOptionsOperations(PersonSearchScope personSearchScope,
            ListFieldOptionsOperationBinder binder) {
        binder.bind(TfsListCollectionOptionsWithoutRestOperation.class, TfsFieldTemplates.COLLECTION);
        binder.bind(TfsListCollectionOptionsUsingRestOperation.class, TfsFieldTemplates.COLLECTION);

        binder.bind(TfsListProjectOptionsPlusNotApplicableWithoutRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);
        binder.bind(TfsListProjectOptionsPlusNotApplicableUsingRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT);

        binder.bind(TfsListTypesOptionsPlusNotApplicableWithoutRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
        binder.bind(TfsListTypesOptionsPlusNotApplicableUsingRestOperation.class,
                TfsFieldTemplates.ARTIFACT_HANDLE_TYPE);
    }

    @Override
    protected void bindListFieldOptionsOperations(SearchDefinition searchDefinition,
            ListFieldOptionsOperationBinder binder) {
        // The constant is the receiver of equals, so a null search type gives false and takes the
        // common-fields branch.
        if (TfsListArtifactSearchTypesOperation.FORMATTED_ID_SEARCH.equals(searchDefinition.getSearchType())) {
            bindFormattedIdSearchFields(searchDefinition, binder);
        } else {
            bindCommonFields(searchDefinition, binder);
        }
        // bind search definition specific operations
        binder.bind(TfsFavoriteQueriesOptionsWithoutRestOperation.class, TfsSearchFields.FAVORITE_QUERY);
        // The favorite-query field is bound after either branch, so every search definition offers
        // it.
        binder.bind(TfsFavoriteQueriesOptionsUsingRestOperation.class, TfsSearchFields.FAVORITE_QUERY);
    }

    /**
     * Unlike bindCommonFields, project and type here use the PlusNotApplicable variants on
     * ArtifactFields. Because the entity is a SearchDefinition, the legacy choice depends only on
     * the TYPE field's stable-ID property.
     */
    private void bindFormattedIdSearchFields(SearchDefinition searchDefinition, ListFieldOptionsOperationBinder binder) {
        binder.bind(TfsListCollectionOptionsWithoutRestOperation.class, TfsFieldTemplates.COLLECTION);
        binder.bind(TfsListCollectionOptionsUsingRestOperation.class, TfsFieldTemplates.COLLECTION);

        // Collection stays on the plain operations; only project and type offer the not-applicable
        // entry.
        binder.bind(TfsListProjectOptionsPlusNotApplicableWithoutRestOperation.class,
                ArtifactFields.PROJECT);
        binder.bind(TfsListProjectOptionsPlusNotApplicableUsingRestOperation.class,
                ArtifactFields.PROJECT);

        // The legacy path binds one operation instead of the WithoutRest/UsingRest pair.
        if (isLegacyTypeBindingRequired(searchDefinition)) {
            binder.bind(TfsLegacyListTypesOptionsPlusNotApplicableOperation.class, ArtifactFields.TYPE);
        } else {
            binder.bind(TfsListTypesOptionsPlusNotApplicableWithoutRestOperation.class,
                    ArtifactFields.TYPE);
            binder.bind(TfsListTypesOptionsPlusNotApplicableUsingRestOperation.class,
                    ArtifactFields.TYPE);
        }
    }

    /**
     * This is protected, so subclasses can call or override it. Project is bound on
     * ArtifactFields.PROJECT here, not on the handle-template project field.
     */
    protected void bindCommonFields(Entity entity, ListFieldOptionsOperationBinder binder) {
        binder.bind(TfsListCollectionOptionsWithoutRestOperation.class, TfsFieldTemplates.COLLECTION);
        binder.bind(TfsListCollectionOptionsUsingRestOperation.class, TfsFieldTemplates.COLLECTION);
        binder.bind(TfsListProjectOptionsWithoutRestOperation.class, ArtifactFields.PROJECT);
        binder.bind(TfsListProjectOptionsUsingRestOperation.class, ArtifactFields.PROJECT);
        // Both branches bind to ArtifactFields.TYPE. Only the operation classes differ.
        if (isLegacyTypeBindingRequired(entity)) {
            binder.bind(TfsLegacyListTypesOptionsOperation.class, ArtifactFields.TYPE);
        } else {
            binder.bind(TfsListTypesOptionsWithoutRestOperation.class, ArtifactFields.TYPE);
            binder.bind(TfsListTypesOptionsUsingRestOperation.class, ArtifactFields.TYPE);
        }
    }

    /**
     * Both conditions must hold. For example, a SearchDefinition whose schema has TYPE without
     * HAS_STABLE_ID gives true, while the same schema with that property gives false.
     */
    private boolean isLegacyTypeBindingRequired(Entity entity) {
        return entityTypeRequiresTypeIdUpdate(entity) && !isTypeIdStable(entity);
    }

    private boolean entityTypeRequiresTypeIdUpdate(Entity entity) {
        // Entity kinds other than these two always return false here, so they never take the
        // legacy type path.
        return entity instanceof ArtifactSchemaScope || entity instanceof SearchDefinition;
    }

    private boolean isTypeIdStable(Entity entity) {
        // hasField is checked first, so getFieldChecked runs only when TYPE exists. A schema with
        // no TYPE field counts as unstable, which makes a schema scope or search definition use
        // the legacy type operations.
        return entity.getSchema().hasField(ArtifactFields.TYPE) && entity.getSchema()
                .getFieldChecked(ArtifactFields.TYPE).hasProperty(TfsFieldPropertyKeys.HAS_STABLE_ID);
    }

}
