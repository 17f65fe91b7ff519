/*
 * Finds the schema scope for the current operation. A scope taken straight from the artifact
 * service is used when its validation reports no error. Otherwise one candidate is built per
 * context entity by copying that entity's equivalent fields into a scope from the service. Invalid
 * candidates are dropped, and a result is returned only when exactly one distinct candidate
 * remains.
 */
package com.selvovo.internal.artifacts.operation;

import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.EntityAttributeCopier;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Retrieves or infers the {@link ArtifactSchemaScope} to be used in this operation context.
 *
 */
public class ArtifactSchemaScopeProvider {

	private final Logger logger;
	private final ArtifactService artifactService;
	private final ContextEntities contextEntities;

	@Inject
	public ArtifactSchemaScopeProvider(ArtifactService artifactService, ContextEntities contextEntities) {
		this(artifactService, contextEntities, LoggerFactory.getLogger(ArtifactSchemaScopeProvider.class));
	}

	/**
	 * Package-private so a caller can supply its own logger instead of the class logger.
	 */
	ArtifactSchemaScopeProvider(ArtifactService artifactService, ContextEntities contextEntities, Logger logger) {
		this.artifactService = artifactService;
		this.contextEntities = contextEntities;
		this.logger = logger;
	}

	/**
	 * Returns a {@link ArtifactSchemaScope} either retrieved from the context or inferred. If it cannot be found or
	 * inferred, an empty optional is returned.
	 */
	public Optional<ArtifactSchemaScope> get() {
		// This scope is validated as it comes from the service, before any fields are copied into
		// it.
		ArtifactSchemaScope emptySchemaScope = artifactService.getArtifactSchemaScope();
		if (isValid(emptySchemaScope)) {
			return Optional.of(emptySchemaScope);
		}

		return inferFromContextEntities();
	}

	private Optional<ArtifactSchemaScope> inferFromContextEntities() {
		// Collecting into a Set merges candidates that are equal, so two entities that yield the
		// same scope still give a unique result.
		Set<ArtifactSchemaScope> viableScopes = contextEntities//
				.getAvailableEntities()//
				.stream()//
				.map(this::copyFromEntity)//
				.filter(scope -> isValid(scope))//
				.collect(Collectors.toSet());

		if (viableScopes.isEmpty()) {
			logger.debug("No ArtifactSchemaScope is available in context: {}", contextEntities.getAvailableEntities());
			return Optional.empty();
		}

		// Two or more different valid scopes are treated as ambiguous, so no scope is returned
		// rather than an arbitrary one.
		if (viableScopes.size() > 1) {
			logger.debug("No unique ArtifactSchemaScope is available in this context: {}",
					contextEntities.getAvailableEntities());
			return Optional.empty();
		}

		return viableScopes.stream().findFirst();
	}

	private ArtifactSchemaScope copyFromEntity(Entity artifactEntity) {
		ArtifactSchemaScope scope = artifactService.getArtifactSchemaScope();

		// Only fields equivalent on both sides are copied, and entity fields with no counterpart
		// in the scope are skipped.
		EntityAttributeCopier//
				.from(artifactEntity)//
				.to(scope)//
				.equivalentFieldsOnly()//
				.skipMissingTargetFields()//
				.copy();

		return scope;
	}

	private boolean isValid(ArtifactSchemaScope scope) {
		// Any validation result that is not an error counts as valid.
		return !scope.validate().isError();
	}

}
