/*
 * Runs one entity migration: the injected entity is matched by its runtime type to a migration
 * strategy, the strategy makes a mutable builder from it, the subclass's migrate fills that
 * builder, and the strategy turns the builder back into an entity wrapped in a migration result.
 * Context beyond the connector is reached through providers, so the repository, schema scope,
 * field and search type are only resolved for the entity kinds whose strategy needs them.
 * Subclasses supply only migrate, because call and getDescription are final.
 */
package com.selvovo.artifacts.spi.migration;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.migration.MigrationResult;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.Cacheable;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.OperationCacheScope;
import com.selvovo.artifacts.spi.exceptions.UnsupportedCapabilityException;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.internal.artifacts.migration.ArtifactHandleMigrationStrategy;
import com.selvovo.internal.artifacts.migration.ArtifactLinkMigrationStrategy;
import com.selvovo.internal.artifacts.migration.ArtifactRepositoryMigrationStrategy;
import com.selvovo.internal.artifacts.migration.ArtifactSchemaScopeMigrationStrategy;
import com.selvovo.internal.artifacts.migration.ContainerLinkMigrationStrategy;
import com.selvovo.internal.artifacts.migration.DefaultMigrationResult;
import com.selvovo.internal.artifacts.migration.EntityMigrationStrategy;
import com.selvovo.internal.artifacts.migration.SearchDefinitionMigrationStrategy;

import java.text.MessageFormat;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Supports migrating an entity from its old structure to a new one.
 *
 * @param <E>
 *            the type of the entity to be migrated
 */
@Cacheable(OperationCacheScope.NONE)
public abstract class MigrateEntityOperation<E extends Entity>
		extends Operation<MigrationResult<E>> {
	/**
	 * The entity being migrated; its runtime type alone decides which strategy
	 * createMigrationStrategy picks.
	 */
	@Inject
	private Entity entityToMigrate;
	@Inject
	private ArtifactConnector connector;
	/**
	 * A Provider defers lookup until get() is called: a repository entity never calls
	 * repository.get(), and handles and schema scopes never touch scope or field.
	 */
	@Inject
	private Provider<ArtifactRepository> repository;
	@Inject
	private Provider<ArtifactSchemaScope> scope;
	@Inject
	private Provider<Field<?>> field;
	@Inject
	private Provider<SearchType> searchType;

	@Override
	public final MigrationResult<E> call() {
		// The strategy is chosen first, so an unsupported entity throws
		// UnsupportedCapabilityException before any builder is made or migrate is reached.
		EntityMigrationStrategy strategy = createMigrationStrategy();
		MutableEntity builder = strategy.createBuilder(entityToMigrate);
		E oldEntity = asEntityType(entityToMigrate);
		// The old entity is passed only for reading; whatever migrate writes into the builder
		// becomes the new entity in the next step.
		migrate(oldEntity, builder);
		// The cast to E is unchecked because of erasure, so no type check happens at this point.
		E newEntity = asEntityType((strategy.createEntity(builder)));
		return new DefaultMigrationResult<E>(newEntity);
	}

	private EntityMigrationStrategy createMigrationStrategy() {
		// The checks run in this order and the first match wins, so an entity implementing several
		// of these types gets the earliest strategy.
		if (entityToMigrate instanceof ArtifactRepository) {
			return new ArtifactRepositoryMigrationStrategy(connector);
		}
		if (entityToMigrate instanceof ArtifactHandle) {
			return new ArtifactHandleMigrationStrategy(connector,
					repository.get());
		}
		if (entityToMigrate instanceof ArtifactSchemaScope) {
			return new ArtifactSchemaScopeMigrationStrategy(connector,
					repository.get());
		}
		if (entityToMigrate instanceof ArtifactLink) {
			return new ArtifactLinkMigrationStrategy(connector,
					repository.get(), scope.get(), field.get());
		}
		if (entityToMigrate instanceof ContainerLink) {
			return new ContainerLinkMigrationStrategy(connector,
					repository.get(), scope.get(), field.get());
		}
		if (entityToMigrate instanceof SearchDefinition) {
			return new SearchDefinitionMigrationStrategy(connector,
					repository.get(), searchType.get());
		}
		throw newUnsupportedEntityException();
	}

	@SuppressWarnings("unchecked")
	private E asEntityType(Entity entity) {
		return (E) entity;
	}

	protected abstract void migrate(E oldEntity, MutableEntity builder);

	private RuntimeException newUnsupportedEntityException() {
		String message = MessageFormat.format("Migration for mutable entity {0}"
				+ " not supported.", entityToMigrate.toString());
		return new UnsupportedCapabilityException(message);
	}

	@Override
	public final String getDescription() {
		// Uses the base class literal rather than the runtime class, so every subclass reports the
		// same description, "MigrateEntityOperation".
		return MigrateEntityOperation.class.getSimpleName();
	}

}
