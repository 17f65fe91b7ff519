/*
 * Plugs the VersionOne integration into the artifact connector framework by naming, for each
 * operation role it supports, the class that implements it. Four binder callbacks cover
 * connector-level schemas and capabilities, repository validation and metadata, the artifact
 * service (schemas, CRUD, search, comments, attachments, worklogs, people, web links, containers)
 * and migration; the binders receive classes, not instances. REST client setup is contributed
 * separately through the configurator class set. A new operation class has no effect until it is
 * bound in one of these methods.
 */
package com.selvovo.connector.versionone;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.spi.AbstractArtifactConnector;
import com.selvovo.artifacts.spi.ArtifactConnectorOperationBinder;
import com.selvovo.artifacts.spi.ArtifactServiceOperationBinder;
import com.selvovo.artifacts.spi.Configurator;
import com.selvovo.artifacts.spi.RepositoryServiceOperationBinder;
import com.selvovo.artifacts.spi.migration.MigrationServiceOperationBinder;
import com.selvovo.connector.versionone.crud.VersionOneCreateArtifactOperation;
import com.selvovo.connector.versionone.crud.VersionOneDeleteArtifactOperation;
import com.selvovo.connector.versionone.crud.VersionOneRetrieveArtifactOperation;
import com.selvovo.connector.versionone.crud.VersionOneRetrievePersonOperation;
import com.selvovo.connector.versionone.crud.VersionOneUpdateArtifactOperation;
import com.selvovo.connector.versionone.crud.attachment.VersionOneAttachmentCreationSchema;
import com.selvovo.connector.versionone.crud.attachment.VersionOneAttachmentSchema;
import com.selvovo.connector.versionone.crud.attachment.VersionOneCreateAttachmentOperation;
import com.selvovo.connector.versionone.crud.attachment.VersionOneDeleteAttachmentOperation;
import com.selvovo.connector.versionone.crud.attachment.VersionOneRetrieveAttachmentOperation;
import com.selvovo.connector.versionone.crud.comment.VersionOneCommentCreationSchema;
import com.selvovo.connector.versionone.crud.comment.VersionOneCommentSchema;
import com.selvovo.connector.versionone.crud.weblink.VersionOneWebLinkCreationSchema;
import com.selvovo.connector.versionone.crud.weblink.VersionOneWebLinkSchema;
import com.selvovo.connector.versionone.crud.worklog.VersionOneWorklogCreationSchema;
import com.selvovo.connector.versionone.crud.worklog.VersionOneWorklogSchema;
import com.selvovo.connector.versionone.operation.migration.VersionOneMigrateArtifactRepositoryOperation;
import com.selvovo.connector.versionone.operation.migration.VersionOneMigrateSearchDefinition;
import com.selvovo.connector.versionone.options.VersionOneListContainerBinderOperation;
import com.selvovo.connector.versionone.options.VersionOneListFieldOptionsOperationBinderOperation;
import com.selvovo.connector.versionone.repository.VersionOneAuthenticationOperation;
import com.selvovo.connector.versionone.repository.VersionOneRepositorySchema;
import com.selvovo.connector.versionone.repository.VersionOneRetrieveRepositoryMetadataOperation;
import com.selvovo.connector.versionone.repository.VersionOneRetrieveRepositoryStateOperation;
import com.selvovo.connector.versionone.repository.VersionOneValidateRepositoryOperation;
import com.selvovo.connector.versionone.schema.VersionOneArtifactCreationSchema;
import com.selvovo.connector.versionone.schema.VersionOneArtifactHandleSchema;
import com.selvovo.connector.versionone.schema.VersionOneArtifactSchema;
import com.selvovo.connector.versionone.schema.VersionOneArtifactSchemaScope;
import com.selvovo.connector.versionone.schema.VersionOnePersonHandleSchema;
import com.selvovo.connector.versionone.schema.VersionOnePersonSchema;
import com.selvovo.connector.versionone.search.VersionOneLegacySearchDefinitionOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchArtifactOperationBinderOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchPersonOperation;
import com.selvovo.connector.versionone.search.VersionOneSearchTypesOperation;

import java.util.Set;

public class VersionOneConnector extends AbstractArtifactConnector {

	/**
	 * Kind identifier handed to the base constructor; it equals this connector's package name.
	 */
	private static final String KIND = "com.selvovo.connector.versionone";

	public VersionOneConnector() {
		super(KIND);
	}

	@Override
	public void bindConnectorOperations(ArtifactConnectorOperationBinder artifactConnectorOperationBinder) {
		// Connector-level bindings: the repository settings schema, the artifact handle schema and
		// the connector capabilities, which include the person search fields.
		artifactConnectorOperationBinder.bindRepositorySchemaTo(VersionOneRepositorySchema.class);
		artifactConnectorOperationBinder.bindArtifactHandleSchemaTo(VersionOneArtifactHandleSchema.class);
		artifactConnectorOperationBinder
				.bindConnectorCapabilitiesTo(VersionOneArtifactConnectorCapabilities.class);
	}

	@Override
	public void bindRepositoryServiceOperations(
			RepositoryServiceOperationBinder repositoryServiceOperationBinder) {
		// Repository service covers only validation and metadata retrieval.
		repositoryServiceOperationBinder.bindValidationTo(VersionOneValidateRepositoryOperation.class);
		repositoryServiceOperationBinder.bindMetadataRetrievalTo(VersionOneRetrieveRepositoryMetadataOperation.class);
	}

	@Override
	public void bindArtifactServiceOperations(ArtifactServiceOperationBinder artifactServiceOperationBinder) {
		// The capabilities bound here report no sub-second revision resolution and no stale
		// detection, but modification-ordered search results.
		artifactServiceOperationBinder
				.bindArtifactServiceCapabilitiesTo(VersionOneArtifactServiceCapabilities.class);
		artifactServiceOperationBinder.bindAuthenticationTo(VersionOneAuthenticationOperation.class);
		artifactServiceOperationBinder
				.bindRepositoryStateRetrievalTo(VersionOneRetrieveRepositoryStateOperation.class);
		// Field option listing, like container listing at the end, is bound through a
		// binder-operation class rather than a plain operation.
		artifactServiceOperationBinder.bindListFieldOptionsTo(VersionOneListFieldOptionsOperationBinderOperation.class);
		// Artifact schema bindings: the schema scope, the schema used when creating artifacts, and
		// schema retrieval.
		artifactServiceOperationBinder.bindArtifactSchemaScopeTo(VersionOneArtifactSchemaScope.class);
		artifactServiceOperationBinder.bindCreationSchemaTo(VersionOneArtifactCreationSchema.class);
		artifactServiceOperationBinder.bindArtifactSchemaRetrievalTo(VersionOneArtifactSchema.class);
		// Full create, retrieve, update and delete support for artifacts.
		artifactServiceOperationBinder.bindArtifactCreationTo(VersionOneCreateArtifactOperation.class);
		artifactServiceOperationBinder.bindArtifactRetrievalTo(VersionOneRetrieveArtifactOperation.class);
		artifactServiceOperationBinder.bindArtifactUpdateTo(VersionOneUpdateArtifactOperation.class);
		artifactServiceOperationBinder.bindArtifactDeletionTo(VersionOneDeleteArtifactOperation.class);
		// Search support: listing the available search types and running artifact searches.
		artifactServiceOperationBinder.bindListSearchTypesTo(VersionOneSearchTypesOperation.class);
		artifactServiceOperationBinder.bindSearchArtifactTo(VersionOneSearchArtifactOperationBinderOperation.class);
		// Comments get schemas only, with no retrieval, creation or deletion operation bound,
		// unlike attachments, which also get retrieval, creation and deletion operations.
		artifactServiceOperationBinder.bindCommentSchemaTo(VersionOneCommentSchema.class);
		artifactServiceOperationBinder.bindCommentCreationSchemaTo(VersionOneCommentCreationSchema.class);
		artifactServiceOperationBinder.bindAttachmentSchemaTo(VersionOneAttachmentSchema.class);
		artifactServiceOperationBinder.bindAttachmentCreationSchemaTo(VersionOneAttachmentCreationSchema.class);
		artifactServiceOperationBinder.bindAttachmentRetrievalTo(VersionOneRetrieveAttachmentOperation.class);
		artifactServiceOperationBinder.bindAttachmentCreationTo(VersionOneCreateAttachmentOperation.class);
		artifactServiceOperationBinder.bindAttachmentDeletionTo(VersionOneDeleteAttachmentOperation.class);
		// Worklogs, like comments, are bound by schema only: one for creation and one for reading.
		artifactServiceOperationBinder.bindWorklogCreationSchemaTo(VersionOneWorklogCreationSchema.class);
		artifactServiceOperationBinder.bindWorklogSchemaTo(VersionOneWorklogSchema.class);
		// Person support: handle and full schemas plus retrieval and search; the searchable person
		// fields are the ones declared by the connector capabilities.
		artifactServiceOperationBinder.bindPersonHandleSchemaTo(VersionOnePersonHandleSchema.class);
		artifactServiceOperationBinder.bindPersonSchemaTo(VersionOnePersonSchema.class);
		artifactServiceOperationBinder.bindPersonRetrievalTo(VersionOneRetrievePersonOperation.class);
		artifactServiceOperationBinder.bindPersonSearchTo(VersionOneSearchPersonOperation.class);
		// Web links likewise have creation and read schemas only.
		artifactServiceOperationBinder.bindWebLinkCreationSchemaTo(VersionOneWebLinkCreationSchema.class);
		artifactServiceOperationBinder.bindWebLinkSchemaTo(VersionOneWebLinkSchema.class);
		artifactServiceOperationBinder.bindListContainersTo(VersionOneListContainerBinderOperation.class);
	}

	@Override
	public void bindMigrationServiceOperations(MigrationServiceOperationBinder migrationServiceOperationBinder) {
		// Migration covers the artifact repository and search definitions.
		migrationServiceOperationBinder.bindMigrateArtifactRepositoryTo(VersionOneMigrateArtifactRepositoryOperation.class);
		// Search definition migration is keyed by the legacy operation's platform collection and
		// pairs the migration class with the legacy search definition operation class.
		migrationServiceOperationBinder.bindMigrateSearchDefinitionTo(VersionOneLegacySearchDefinitionOperation.PLATFORM_COLLECTION, VersionOneMigrateSearchDefinition.class, VersionOneLegacySearchDefinitionOperation.class);
	}

	@Override
	public String getLabel() {
		// The label differs from the kind identifier, which stays the package name.
		return "Digital.ai Agility";
	}

	@Override
	protected Set<Class<? extends Configurator<?>>> getConfiguratorClasses() {
		// Only one configurator class is returned; it sets NTLM from the repository and installs
		// the XML request and response processors on the REST client.
		return ImmutableSet.of(VersionOneRestClientConfigurator.class);
	}

}
