/*
 * Entry point of the ALM connector: it names the connector kind and label. Through the framework's
 * binder callbacks, it maps each connector, repository, artifact, migration and field-option
 * operation to its ALM implementation class. Each bind method only registers classes; none creates
 * instances or keeps state. Configurator and authenticator classes are handed over as immutable
 * sets.
 */
package com.selvovo.connector.hp.alm;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepositoryBuilder;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.ListFieldOptionsOperationBinder;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.hp.alm.attachments.HpAlmAttachmentCreationSchema;
import com.selvovo.connector.hp.alm.attachments.HpAlmAttachmentSchema;
import com.selvovo.connector.hp.alm.attachments.HpAlmCreateAttachmentOperation;
import com.selvovo.connector.hp.alm.attachments.HpAlmDeleteAttachmentOperation;
import com.selvovo.connector.hp.alm.attachments.HpAlmRetrieveAttachmentOperation;
import com.selvovo.connector.hp.alm.authentication.HpAlmApiKeyAuthenticator;
import com.selvovo.connector.hp.alm.authentication.HpAlmAuthenticationOperation;
import com.selvovo.connector.hp.alm.comments.HpALmListCommentDateFormatOperation;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentCreationSchema;
import com.selvovo.connector.hp.alm.comments.HpAlmCommentSchema;
import com.selvovo.connector.hp.alm.comments.HpAlmListCommentStrategyOperation;
import com.selvovo.connector.hp.alm.comments.HpAlmListCommentTimeZoneOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactCreationSchemaOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmArtifactSchemaScope;
import com.selvovo.connector.hp.alm.crud.HpAlmCreateArtifactOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmCycleArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmDeleteArtifactOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmPerformTransitionOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmReleaseArtifactSchemaOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmRetrieveArtifactOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmRetrieveArtifactWorkflowOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmRetrievePersonOperation;
import com.selvovo.connector.hp.alm.crud.HpAlmTestParameterSchema;
import com.selvovo.connector.hp.alm.crud.HpAlmTestStepCreationSchema;
import com.selvovo.connector.hp.alm.crud.HpAlmTestStepSchema;
import com.selvovo.connector.hp.alm.crud.HpAlmUpdateArtifactOperation;
import com.selvovo.connector.hp.alm.options.HpAlmListContainerOperationBinderOperation;
import com.selvovo.connector.hp.alm.options.HpAlmListFieldOptionsBinderOperation;
import com.selvovo.connector.hp.alm.search.HpAlmLegacyArtifactSearchByTimeDefinition;
import com.selvovo.connector.hp.alm.search.HpAlmPersonSchemaScope;
import com.selvovo.connector.hp.alm.search.HpAlmSearchOperationBinder;
import com.selvovo.connector.hp.alm.search.HpAlmSearchPersonOperation;
import com.selvovo.connector.hp.alm.search.HpAlmSearchTypesOperation;
import com.selvovo.connector.hp.alm.search.migration.HpAlmMigrateArtifactRepositoryOperation;
import com.selvovo.connector.hp.alm.search.migration.HpAlmMigrateSearchDefinitionOperation;
import com.selvovo.connector.hp.alm.weblinks.HpAlmWebLinkCreationSchema;
import com.selvovo.connector.hp.alm.weblinks.HpAlmWebLinkSchema;

import java.util.Set;

public class HpAlmConnector extends AbstractArtifactConnector {

	/**
	 * Kind identifier handed to the base class in the constructor. It is a literal that matches
	 * this package name but is not derived from it.
	 */
	private static final String KIND = "com.selvovo.connector.hp.alm";

	public HpAlmConnector() {
		super(KIND);
	}

	/**
	 * Connector-level bindings that need no repository: the repository schema, the connector
	 * capabilities, and the handle schema that identifies artifacts.
	 */
	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder binder) {
		binder.bindRepositorySchemaTo(HpAlmRepositorySchema.class);
		binder.bindConnectorCapabilitiesTo(HpAlmArtifactConnectorCapabilities.class);
		binder.bindArtifactHandleSchemaTo(HpAlmArtifactHandleSchema.class);
	}

	/**
	 * Repository-level bindings: validation of a repository configuration and retrieval of its
	 * metadata.
	 */
	@Override
	public void bindRepositoryServiceOperations(RepositoryServiceOperationBinder binder) {
		binder.bindValidationTo(HpAlmValidateRepositoryOperation.class);
		binder.bindMetadataRetrievalTo(HpAlmRetrieveRepositoryMetadataOperation.class);
	}

	/**
	 * Artifact-level bindings, grouped by feature: CRUD and schema through the helpers below, then
	 * capabilities, authentication, repository state, options, search, comments, attachments, web
	 * links, persons, containers, workflow, test steps and test parameters. Comments, web links
	 * and test parameters get only schemas here, with no creation or retrieval operation.
	 */
	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder binder) {
		bindCrudOperations(binder);
		bindArtifactSchemaOperations(binder);
		binder.bindArtifactServiceCapabilitiesTo(HpAlmArtifactServiceCapabilities.class);
		binder.bindAuthenticationTo(HpAlmAuthenticationOperation.class);
		binder.bindRepositoryStateRetrievalTo(HpAlmRetrieveRepositoryState.class);

		binder.bindListFieldOptionsTo(HpAlmListFieldOptionsBinderOperation.class);
		binder.bindListSearchTypesTo(HpAlmSearchTypesOperation.class);
		binder.bindSearchArtifactTo(HpAlmSearchOperationBinder.class);
		
		binder.bindCommentCreationSchemaTo(HpAlmCommentCreationSchema.class);
		binder.bindCommentSchemaTo(HpAlmCommentSchema.class);
				
		binder.bindAttachmentCreationSchemaTo(HpAlmAttachmentCreationSchema.class);
		binder.bindAttachmentCreationTo(HpAlmCreateAttachmentOperation.class);
		binder.bindAttachmentSchemaTo(HpAlmAttachmentSchema.class);
		binder.bindAttachmentRetrievalTo(HpAlmRetrieveAttachmentOperation.class);
		binder.bindAttachmentDeletionTo(HpAlmDeleteAttachmentOperation.class);

		binder.bindWebLinkSchemaTo(HpAlmWebLinkSchema.class);
		binder.bindWebLinkCreationSchemaTo(HpAlmWebLinkCreationSchema.class);

		// Person support spans the handle, the schema, retrieval, a search scope schema and
		// search. The fields a search may use come from HpAlmArtifactConnectorCapabilities.
		binder.bindPersonHandleSchemaTo(HpAlmPersonHandleSchema.class);
		binder.bindPersonSchemaTo(HpAlmPersonSchema.class);
		binder.bindPersonRetrievalTo(HpAlmRetrievePersonOperation.class);
		binder.bindPersonSearchScopeSchemaTo(HpAlmPersonSchemaScope.class);
		binder.bindPersonSearchTo(HpAlmSearchPersonOperation.class);

		binder.bindListContainersTo(HpAlmListContainerOperationBinderOperation.class);

		binder.bindArtifactWorkflowRetrievalTo(HpAlmRetrieveArtifactWorkflowOperation.class);
		binder.bindPerformTransitionTo(HpAlmPerformTransitionOperation.class);

		binder.bindTestStepSchemaTo(HpAlmTestStepSchema.class);
		binder.bindTestStepCreationSchemaTo(HpAlmTestStepCreationSchema.class);

		binder.bindTestParameterSchemaTo(HpAlmTestParameterSchema.class);
	}

	/**
	 * bindArtifactSchemaRetrievalTo is called three times, once each for the general, release and
	 * cycle schema operations. How a request is routed among them is left to the binder.
	 */
	private void bindArtifactSchemaOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactSchemaScopeTo(HpAlmArtifactSchemaScope.class);
		binder.bindCreationSchemaTo(HpAlmArtifactCreationSchemaOperation.class);
		binder.bindArtifactSchemaRetrievalTo(HpAlmArtifactSchemaOperation.class);
		binder.bindArtifactSchemaRetrievalTo(HpAlmReleaseArtifactSchemaOperation.class);
		binder.bindArtifactSchemaRetrievalTo(HpAlmCycleArtifactSchemaOperation.class);
	}

	/**
	 * Binds create, retrieve, update and delete. Whether create, update and delete are offered for
	 * a given scope is decided by HpAlmArtifactServiceCapabilities.
	 */
	private void bindCrudOperations(ArtifactServiceOperationBinder binder) {
		binder.bindArtifactCreationTo(HpAlmCreateArtifactOperation.class);
		binder.bindArtifactRetrievalTo(HpAlmRetrieveArtifactOperation.class);
		binder.bindArtifactUpdateTo(HpAlmUpdateArtifactOperation.class);
		binder.bindArtifactDeletionTo(HpAlmDeleteArtifactOperation.class);
	}

	@Override
	public void bindMigrationServiceOperations(MigrationServiceOperationBinder binder) {
		// Search definitions stored under the SEARCH_BY_TIME search type are migrated by
		// HpAlmMigrateSearchDefinitionOperation, which receives them as
		// HpAlmLegacyArtifactSearchByTimeDefinition. Repository configurations have their own
		// migration operation.
		binder.bindMigrateSearchDefinitionTo(HpAlmSearchTypesOperation.SEARCH_BY_TIME,
				HpAlmMigrateSearchDefinitionOperation.class, HpAlmLegacyArtifactSearchByTimeDefinition.class);
		binder.bindMigrateArtifactRepositoryTo(HpAlmMigrateArtifactRepositoryOperation.class);
	}

	/**
	 * Each option-list operation is tied to one repository schema field. Together they supply the
	 * choices for comment strategy, comment date format and comment time zone. The repository
	 * builder argument is not consulted.
	 */
	@Override
	protected void bindListFieldOptionsOperations(ArtifactRepositoryBuilder repository,
			ListFieldOptionsOperationBinder binder) {
		binder.bind(HpAlmListCommentStrategyOperation.class, HpAlmRepositorySchema.COMMENT_STRATEGY);
		binder.bind(HpALmListCommentDateFormatOperation.class, HpAlmRepositorySchema.COMMENT_DATE_FORMAT);
		binder.bind(HpAlmListCommentTimeZoneOperation.class, HpAlmRepositorySchema.COMMENT_TIME_ZONE);
	}

	/**
	 * Four configurators: REST client, value conversion, the requirement-parent concurrency guard
	 * and URL variable resolution. ImmutableSet.of drops duplicates, so a class listed twice would
	 * be registered once.
	 */
	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		return ImmutableSet.of(HpAlmRestClientConfigurator.class, HpAlmValueConversionConfigurator.class,
				HpAlmConcurrencyConfigurator.class, HpAlmUrlVariableResolver.class);
	}

	/**
	 * API-key authentication is the only authenticator offered.
	 */
	@Override
	public Set<Class<? extends Authenticator>> getAuthenticatorClasses() {
		return ImmutableSet.of(HpAlmApiKeyAuthenticator.class);
	}

	/**
	 * Human-readable label; KIND, not this text, is what the constructor passes to the base class.
	 */
	@Override
	public String getLabel() {
		return "Micro Focus ALM/Quality Center";
	}

}
