/*
 * Abstract service that exposes its ArtifactConnector and hands out the pieces for migrating
 * stored entities. Each new...Migration factory returns an EntityMigration for one entity kind,
 * whose isMigrationRequired, getSchemaDelta and migrate then do the work. Paired getLegacy... and
 * new... methods give the legacy and the Schema-based form of handle builders, schema scopes and
 * search definitions, and only the legacy ones may return null. Link, attachment and
 * authentication-settings builders and artifact working copies are all created against a given
 * Schema.
 */
package com.selvovo.artifacts.migration;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactRepositoryHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.authentication.AuthenticationSettingsBuilder;
import com.selvovo.artifacts.authentication.Authenticator;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;
import com.selvovo.artifacts.types.AttachmentBuilder;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ContainerLinkBuilder;

import org.eclipse.jdt.annotation.Nullable;

@NoExtend
public abstract class MigrationService {

	public abstract ArtifactConnector getConnector();

	public abstract EntityMigration<ArtifactRepository> newRepositoryMigration(ArtifactRepository repository);

	/**
	 * Every entity migration except the repository's own takes the ArtifactRepository as context
	 * alongside the entity to migrate.
	 */
	public abstract EntityMigration<ArtifactHandle> newArtifactHandleMigration(ArtifactRepository repository,
			ArtifactHandle handle);

	public abstract EntityMigration<ArtifactSchemaScope> newArtifactSchemaScopeMigration(
			ArtifactRepository repository, ArtifactSchemaScope schemaScope);

	/**
	 * Link migrations also take the schema scope and a Field alongside the link itself.
	 */
	public abstract EntityMigration<ArtifactLink> newArtifactLinkMigration(ArtifactRepository repository,
			ArtifactSchemaScope schemaScope, Field<?> field, ArtifactLink link);

	public abstract EntityMigration<ContainerLink> newContainerLinkMigration(ArtifactRepository repository,
			ArtifactSchemaScope schemaScope, Field<?> field, ContainerLink containerLink);

	public abstract EntityMigration<SearchDefinition> newSearchDefinitionMigration(ArtifactRepository repository,
			SearchType searchType, SearchDefinition searchDefinition);

	/**
	 * May return null, so callers must check the result before building handles with it.
	 */
	@Nullable
	public abstract ArtifactHandleBuilder getLegacyArtifactHandleBuilder(
			ArtifactRepositoryHandle repositoryHandle);

	/**
	 * Unlike its legacy counterpart this builder is never null and is built from the repository
	 * and a Schema.
	 */
	public abstract ArtifactHandleBuilder newArtifactHandleBuilder(ArtifactRepository repository, Schema schema);

	/**
	 * May return null; newArtifactSchemaScope gives the non-null, Schema-based alternative.
	 */
	@Nullable
	public abstract ArtifactSchemaScope getLegacyArtifactSchemaScope();

	public abstract ArtifactSchemaScope newArtifactSchemaScope(Schema schema);

	/**
	 * May return null for a given search type; newSearchDefinition gives the non-null,
	 * Schema-based alternative.
	 */
	@Nullable
	public abstract SearchDefinition getLegacySearchDefinition(SearchType searchType);

	public abstract SearchDefinition newSearchDefinition(SearchType searchType, Schema schema);

	public abstract ArtifactLinkBuilder newArtifactLinkBuilder(Schema schema);

	public abstract ContainerLinkBuilder newContainerLinkBuilder(Schema schema);

	/**
	 * Returns a new {@link AttachmentBuilder}.
	 */
	public abstract AttachmentBuilder newAttachmentBuilder(ArtifactHandle handle, Schema schema);

	public abstract AuthenticationSettingsBuilder newAuthenticationSettingsBuilder(Authenticator authenticator,
			Schema schema);

	public abstract ArtifactWorkingCopy newArtifactWorkingCopy(ArtifactRepository repository, ArtifactHandle handle,
			Schema schema);

	public abstract Artifact migrateToRepository(Artifact artifact, ArtifactRepositoryHandle repositoryHandle);

}
