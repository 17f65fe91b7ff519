/*
 * Registers the classes that make up the connector with the framework's binders, grouped into
 * connector, repository, artifact service and migration bindings. Each bind method takes the
 * binder it is handed and passes it schema, capability and operation classes. Many slots receive
 * several classes, usually a variant that uses Tee next to one that uses only REST, or
 * test-specific classes next to the general work item ones, and this class makes no choice between
 * them. The remaining overrides supply the display label, the single authenticator, an exception
 * converter chosen by SDK availability, and the configurators.
 */
package com.selvovo.connector.microsoft.tfs;

import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.ExceptionConverter;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.microsoft.tfs.convert.TfsRestValueConversionConfigurator;
import com.selvovo.connector.microsoft.tfs.crud.TfsCreateAttachmentUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsCreateAttachmentWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsCreateTestResultAttachmentOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsCreateTestRunAttachmentOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsDeleteAttachmentUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsDeleteAttachmentWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsListArtifactTransitionsOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsPerformArtifactTransitionUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsPerformArtifactTransitionWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsRetrieveArtifactWorkflowOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsRetrieveAttachmentOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsRetrievePersonOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsRetrieveTestResultOperation;
import com.selvovo.connector.microsoft.tfs.crud.TfsRetrieveTestRunOperation;
import com.selvovo.connector.microsoft.tfs.crud.create.artifact.TfsCreateArtifactUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.create.artifact.TfsCreateArtifactWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.create.artifact.TfsCreateTestPlanOperation;
import com.selvovo.connector.microsoft.tfs.crud.create.artifact.TfsCreateTestResultOperation;
import com.selvovo.connector.microsoft.tfs.crud.create.artifact.TfsCreateTestRunOperation;
import com.selvovo.connector.microsoft.tfs.crud.create.artifact.TfsCreateTestSuiteOperation;
import com.selvovo.connector.microsoft.tfs.crud.delete.artifact.TfsDeleteWorkItemUsingRestOnlyOperation;
import com.selvovo.connector.microsoft.tfs.crud.delete.artifact.TfsDeleteWorkItemUsingTeeAndRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact.TfsRetrieveArtifactUsingOnlyRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.retrieve.artifact.TfsRetrieveArtifactUsingTeeAndRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.update.artifact.TfsUpdateArtifactWithoutRestOperation;
import com.selvovo.connector.microsoft.tfs.crud.update.artifact.TfsUpdateTestCaseOperation;
import com.selvovo.connector.microsoft.tfs.crud.update.artifact.TfsUpdateTestPlanOperation;
import com.selvovo.connector.microsoft.tfs.crud.update.artifact.TfsUpdateTestResultOperation;
import com.selvovo.connector.microsoft.tfs.crud.update.artifact.TfsUpdateTestRunOperation;
import com.selvovo.connector.microsoft.tfs.crud.update.artifact.TfsUpdateTestSuiteOperation;
import com.selvovo.connector.microsoft.tfs.crud.update.artifact.TfsUpdateWorkItemUsingRestOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateArtifactHandleOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateArtifactRepositoryOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateCollectionSearchDefinitionWithTeeOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateCollectionSearchDefinitionWithoutTeeOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateFavoriteQuerySearchDefinitionWithTeeOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateFavoriteQuerySearchDefinitionWithoutTeeOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateFormattedIdSearchDefinitionWithTeeOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateFormattedIdSearchDefinitionWithoutTeeOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateSchemaScopeWithTeeOperation;
import com.selvovo.connector.microsoft.tfs.migration.TfsMigrateSchemaScopeWithoutTeeOperation;
import com.selvovo.connector.microsoft.tfs.options.TfsListContainerOperationBinder;
import com.selvovo.connector.microsoft.tfs.options.TfsListFieldOptionsBinder;
import com.selvovo.connector.microsoft.tfs.repository.TfsPersonalAccessTokenAuthenticator;
import com.selvovo.connector.microsoft.tfs.repository.TfsRetrieveArtifactSchemaScopeStateOperation;
import com.selvovo.connector.microsoft.tfs.repository.TfsRetrieveRepositoryMetadataOperation;
import com.selvovo.connector.microsoft.tfs.repository.TfsRetrieveRepositoryStateOperation;
import com.selvovo.connector.microsoft.tfs.repository.TfsValidateRepositoryUsingOnlyRestOperation;
import com.selvovo.connector.microsoft.tfs.repository.TfsValidateRepositoryUsingTeeAndRestOperation;
import com.selvovo.connector.microsoft.tfs.rest.TfsRestClientConfigurator;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsAttachmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsCommentSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsLegacyArtifactHandleOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsLegacyArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsPersonSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsWebLinkCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsWebLinkSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsDefineTestResultSchemaWithRest;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsDefineTestRunSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsNoOpContainmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestCaseContainmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestItemContainmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestPlanArtifactCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestResultArtifactCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestRunArtifactCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestRunContainmentSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestSuiteArtifactCreationSchema;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsDefineArtifactCreationSchemaWithRest;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsDefineArtifactCreationSchemaWithTee;
import com.selvovo.connector.microsoft.tfs.schema.workitem.TfsDefineWorkItemSchemaWithRest;
import com.selvovo.connector.microsoft.tfs.search.TfsLegacyCollectionSearchDefinitionOperation;
import com.selvovo.connector.microsoft.tfs.search.TfsLegacyFavoriteQuerySearchDefinition;
import com.selvovo.connector.microsoft.tfs.search.TfsLegacyFormattedIdSearchDefinitionOperation;
import com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation;
import com.selvovo.connector.microsoft.tfs.search.TfsSearchArtifactOperationBinderOperation;
import com.selvovo.connector.microsoft.tfs.search.person.TfsSearchPersonWithRestOperation;
import com.selvovo.connector.microsoft.tfs.search.person.TfsSearchPersonWithoutRestOperation;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Declares no fields of its own, so each bind method depends only on the binder passed in, and a
 * repeated call hands the same classes to that binder again.
 */
public class TfsConnector extends AbstractArtifactConnector {

	/**
	 * Identifier passed to the superclass constructor; its text equals this class's package name.
	 */
	public static final String KIND = "com.selvovo.connector.microsoft.tfs";

	/**
	 * Takes no arguments because the kind is fixed, so every instance is constructed with the same
	 * KIND.
	 */
	public TfsConnector() {
		super(KIND);
	}

	/**
	 * Registers the connector-level pieces, which take no repository: the artifact handle schema,
	 * the capabilities, the repository schema, connector validation and the branding list.
	 */
	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindArtifactHandleSchemaTo(TfsArtifactHandleSchema.class);
		binder.bindConnectorCapabilitiesTo(TfsArtifactConnectorCapabilities.class);
		binder.bindRepositorySchemaTo(TfsRepositorySchema.class);
		binder.bindConnectorValidationTo(TfsValidateConnectorOperation.class);
		binder.bindListConnectorBrandingsTo(TfsListConnectorBrandings.class);

	}

	/**
	 * Both validation classes go to the same slot, the Tee-and-REST variant first and the
	 * REST-only variant second. Nothing here picks between them, so a further variant needs one
	 * more bindValidationTo call.
	 */
	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		binder.bindValidationTo(TfsValidateRepositoryUsingTeeAndRestOperation.class);
		binder.bindValidationTo(TfsValidateRepositoryUsingOnlyRestOperation.class);
		binder.bindMetadataRetrievalTo(TfsRetrieveRepositoryMetadataOperation.class);
	}

	/**
	 * Fills the artifact service in one pass. State retrieval and capabilities come first, then
	 * the CRUD and schema groups through the private helpers, then search, person, comment,
	 * attachment, web link, workflow and containment bindings.
	 */
	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
		binder.bindRepositoryStateRetrievalTo(TfsRetrieveRepositoryStateOperation.class);
		binder.bindArtifactSchemaScopeStateRetrievalTo(TfsRetrieveArtifactSchemaScopeStateOperation.class);
		binder.bindArtifactServiceCapabilitiesTo(TfsArtifactServiceCapabilities.class);
		// The helpers are private and take only the binder, so moving a binding between them
		// changes the grouping and nothing else.
		bindArtifactRetrieval(binder);
		bindArtifactCreation(binder);
		bindArtifactUpdate(binder);
		bindArtifactDeletion(binder);
		bindArtifactCreationSchema(binder);
		bindArtifactSchema(binder);
		// This is the current scope class; the migration bindings below pair their scope
		// operations with TfsLegacyArtifactSchemaScope instead.
		binder.bindArtifactSchemaScopeTo(TfsArtifactSchemaScope.class);
		binder.bindListFieldOptionsTo(TfsListFieldOptionsBinder.class);
		binder.bindListSearchTypesTo(TfsListArtifactSearchTypesOperation.class);
		binder.bindSearchArtifactTo(TfsSearchArtifactOperationBinderOperation.class);
		binder.bindPersonHandleSchemaTo(TfsPersonHandleSchema.class);
		binder.bindPersonSchemaTo(TfsPersonSchema.class);
		binder.bindPersonRetrievalTo(TfsRetrievePersonOperation.class);
		binder.bindPersonSearchScopeSchemaTo(TfsPersonSchemaScope.class);
		// Person search gets a class without REST and one with REST for the same slot, in the same
		// way as attachment creation, attachment deletion and performing transitions below.
		binder.bindPersonSearchTo(TfsSearchPersonWithoutRestOperation.class);
		binder.bindPersonSearchTo(TfsSearchPersonWithRestOperation.class);
		binder.bindCommentCreationSchemaTo(TfsCommentCreationSchema.class);
		binder.bindCommentSchemaTo(TfsCommentSchema.class);
		binder.bindAttachmentCreationSchemaTo(TfsAttachmentCreationSchema.class);
		binder.bindAttachmentSchemaTo(TfsAttachmentSchema.class);
		binder.bindAttachmentCreationTo(TfsCreateAttachmentWithoutRestOperation.class);
		binder.bindAttachmentCreationTo(TfsCreateAttachmentUsingRestOperation.class);
		// Test run and test result attachments get their own creation classes next to the two
		// general ones, while retrieval binds a single class.
		binder.bindAttachmentCreationTo(TfsCreateTestRunAttachmentOperation.class);
		binder.bindAttachmentCreationTo(TfsCreateTestResultAttachmentOperation.class);
		binder.bindAttachmentRetrievalTo(TfsRetrieveAttachmentOperation.class);
		binder.bindAttachmentDeletionTo(TfsDeleteAttachmentWithoutRestOperation.class);
		binder.bindAttachmentDeletionTo(TfsDeleteAttachmentUsingRestOperation.class);
		binder.bindWebLinkCreationSchemaTo(TfsWebLinkCreationSchema.class);
		binder.bindWebLinkSchemaTo(TfsWebLinkSchema.class);
		// A single class lists transitions, but two variants perform them, one without REST and
		// one with REST; workflow retrieval likewise binds one class.
		binder.bindListTransitionsTo(TfsListArtifactTransitionsOperation.class);
		binder.bindPerformTransitionTo(TfsPerformArtifactTransitionWithoutRestOperation.class);
		binder.bindPerformTransitionTo(TfsPerformArtifactTransitionUsingRestOperation.class);
		binder.bindArtifactWorkflowRetrievalTo(TfsRetrieveArtifactWorkflowOperation.class);
		// Four containment schemas share one slot, one of them a no-op; removing any of them drops
		// that case from what the binder receives.
		binder.bindContainmentSchemaTo(TfsTestItemContainmentSchema.class);
		binder.bindContainmentSchemaTo(TfsTestCaseContainmentSchema.class);
		binder.bindContainmentSchemaTo(TfsTestRunContainmentSchema.class);
		binder.bindContainmentSchemaTo(TfsNoOpContainmentSchema.class);
		binder.bindListContainersTo(TfsListContainerOperationBinder.class);
	}

	/**
	 * Binds four retrieval classes: two general variants, Tee plus REST and REST only, and one
	 * each for test runs and test results.
	 */
	private void bindArtifactRetrieval(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactRetrievalTo(TfsRetrieveArtifactUsingTeeAndRestOperation.class);
		binder.bindArtifactRetrievalTo(TfsRetrieveArtifactUsingOnlyRestOperation.class);
		binder.bindArtifactRetrievalTo(TfsRetrieveTestRunOperation.class);
		binder.bindArtifactRetrievalTo(TfsRetrieveTestResultOperation.class);
	}

	/**
	 * Binds six creation classes. The general REST and non-REST variants are not next to each
	 * other, because the test plan, result and suite classes sit between them, so the order here
	 * does not follow the variant.
	 */
	private void bindArtifactCreation(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactCreationTo(TfsCreateArtifactUsingRestOperation.class);
		binder.bindArtifactCreationTo(TfsCreateTestPlanOperation.class);
		binder.bindArtifactCreationTo(TfsCreateTestResultOperation.class);
		binder.bindArtifactCreationTo(TfsCreateTestSuiteOperation.class);
		binder.bindArtifactCreationTo(TfsCreateArtifactWithoutRestOperation.class);
		binder.bindArtifactCreationTo(TfsCreateTestRunOperation.class);

	}

	/**
	 * Deletion is bound only for work items, in two variants; no test-specific deletion class is
	 * registered.
	 */
	private void bindArtifactDeletion(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactDeletionTo(TfsDeleteWorkItemUsingTeeAndRestOperation.class);
		binder.bindArtifactDeletionTo(TfsDeleteWorkItemUsingRestOnlyOperation.class);
	}

	/**
	 * Binds seven update classes, the most of any helper: two general variants plus one each for
	 * test plans, results, suites, runs and cases. Test cases appear only in this group, with no
	 * matching creation, retrieval or creation schema class.
	 */
	private void bindArtifactUpdate(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactUpdateTo(TfsUpdateArtifactWithoutRestOperation.class);
		binder.bindArtifactUpdateTo(TfsUpdateWorkItemUsingRestOperation.class);
		binder.bindArtifactUpdateTo(TfsUpdateTestPlanOperation.class);
		binder.bindArtifactUpdateTo(TfsUpdateTestResultOperation.class);
		binder.bindArtifactUpdateTo(TfsUpdateTestSuiteOperation.class);
		binder.bindArtifactUpdateTo(TfsUpdateTestRunOperation.class);
		binder.bindArtifactUpdateTo(TfsUpdateTestCaseOperation.class);
	}

	/**
	 * Matches the creation operations: a Tee and a REST work item schema plus one each for test
	 * plans, results, suites and runs, with no test case schema.
	 */
	private void bindArtifactCreationSchema(ArtifactServiceOperationBinder binder) {
		binder.bindCreationSchemaTo(TfsDefineArtifactCreationSchemaWithTee.class);
		binder.bindCreationSchemaTo(TfsDefineArtifactCreationSchemaWithRest.class);
		binder.bindCreationSchemaTo(TfsTestPlanArtifactCreationSchema.class);
		binder.bindCreationSchemaTo(TfsTestResultArtifactCreationSchema.class);
		binder.bindCreationSchemaTo(TfsTestSuiteArtifactCreationSchema.class);
		binder.bindCreationSchemaTo(TfsTestRunArtifactCreationSchema.class);
	}

	/**
	 * Binds three schema retrieval classes, for work items and test results by REST and for test
	 * runs; test plans and suites get no schema retrieval class of their own.
	 */
	private void bindArtifactSchema(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactSchemaRetrievalTo(TfsDefineWorkItemSchemaWithRest.class);
		binder.bindArtifactSchemaRetrievalTo(TfsDefineTestResultSchemaWithRest.class);
		binder.bindArtifactSchemaRetrievalTo(TfsDefineTestRunSchema.class);

	}

	/**
	 * Each migration binding pairs a migration operation with a legacy class. Search definitions
	 * are also keyed by a search type constant, and each key gets a without-Tee and a with-Tee
	 * operation that share one legacy class.
	 */
	@Override
	public void bindMigrationServiceOperations(MigrationServiceOperationBinder binder) {
		binder.bindMigrateArtifactRepositoryTo(TfsMigrateArtifactRepositoryOperation.class);
		// Handle migration binds one operation, while the schema scope and each search type come
		// in Tee pairs.
		binder.bindMigrateArtifactHandleTo(TfsMigrateArtifactHandleOperation.class,
				TfsLegacyArtifactHandleOperation.class);
		binder.bindMigrateArtifactSchemaScopeTo(TfsMigrateSchemaScopeWithoutTeeOperation.class,
				TfsLegacyArtifactSchemaScope.class);
		binder.bindMigrateArtifactSchemaScopeTo(TfsMigrateSchemaScopeWithTeeOperation.class,
				TfsLegacyArtifactSchemaScope.class);
		// Example: FORMATTED_ID_SEARCH is bound here and again just below, so the formatted-ID
		// legacy class reaches the binder together with both the without-Tee and the with-Tee
		// operation.
		binder.bindMigrateSearchDefinitionTo(TfsListArtifactSearchTypesOperation.FORMATTED_ID_SEARCH,
				TfsMigrateFormattedIdSearchDefinitionWithoutTeeOperation.class,
				TfsLegacyFormattedIdSearchDefinitionOperation.class);
		binder.bindMigrateSearchDefinitionTo(TfsListArtifactSearchTypesOperation.FORMATTED_ID_SEARCH,
				TfsMigrateFormattedIdSearchDefinitionWithTeeOperation.class,
				TfsLegacyFormattedIdSearchDefinitionOperation.class);
		binder.bindMigrateSearchDefinitionTo(TfsListArtifactSearchTypesOperation.COLLECTION_SEARCH,
				TfsMigrateCollectionSearchDefinitionWithoutTeeOperation.class,
				TfsLegacyCollectionSearchDefinitionOperation.class);
		binder.bindMigrateSearchDefinitionTo(TfsListArtifactSearchTypesOperation.COLLECTION_SEARCH,
				TfsMigrateCollectionSearchDefinitionWithTeeOperation.class,
				TfsLegacyCollectionSearchDefinitionOperation.class);
		binder.bindMigrateSearchDefinitionTo(TfsListArtifactSearchTypesOperation.FAVORITE_QUERIES,
				TfsMigrateFavoriteQuerySearchDefinitionWithoutTeeOperation.class,
				TfsLegacyFavoriteQuerySearchDefinition.class);
		binder.bindMigrateSearchDefinitionTo(TfsListArtifactSearchTypesOperation.FAVORITE_QUERIES,
				TfsMigrateFavoriteQuerySearchDefinitionWithTeeOperation.class,
				TfsLegacyFavoriteQuerySearchDefinition.class);
	}

	@Override
	public String getLabel() {
		// Fixed display text that does not depend on any repository.
		return "Microsoft Azure DevOps Server";
	}

	/**
	 * Builds a new set on each call holding one entry, the personal access token authenticator.
	 * The set is wrapped as unmodifiable, so a caller's add or remove throws
	 * UnsupportedOperationException.
	 */
	@Override
	public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
		Set<Class<? extends Authenticator>> authenticators = new HashSet<>();
		authenticators.add(TfsPersonalAccessTokenAuthenticator.class);
		return Collections.unmodifiableSet(authenticators);
	}

	/**
	 * The SDK check runs on every call and nothing is cached. When it reports the SDK as present,
	 * the connector's own converter is returned; otherwise the inherited default is used.
	 */
	@Override
	protected Class<? extends ExceptionConverter> getExceptionConverterClass() {
		if (TfsSdkAvailability.isTfsSdkAvailable()) {
			return TfsExceptionConverter.class;
		} else {
			return super.getExceptionConverterClass();
		}
	}

	/**
	 * Returns a new unmodifiable set holding the REST client configurator and the REST value
	 * conversion configurator. Because it is a HashSet, iterating it need not follow the order of
	 * the add calls, so no reader can rely on one configurator coming first.
	 */
	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		Set<Class<? extends Configurator<?>>> configurators = new HashSet<>();
		configurators.add(TfsRestClientConfigurator.class);
		configurators.add(TfsRestValueConversionConfigurator.class);
		return Collections.unmodifiableSet(configurators);
	}
}
