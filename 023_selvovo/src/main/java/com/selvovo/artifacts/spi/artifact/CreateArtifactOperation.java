package com.selvovo.artifacts.spi.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicate;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.cache.CachePreconditions;
import com.selvovo.internal.artifacts.operation.ContainerLinkCacheRefresher;
import com.selvovo.internal.artifacts.operation.EntityPreconditions;

import java.util.Set;

import javax.inject.Inject;

/**
 * Operation to create an Artifact.
 * 
 * <p>
 * The {@link ArtifactDelta} accessible for injection by <code>this</code> operation must have the following
 * characteristics:
 * <ul>
 * <li>An attempt to {@link ArtifactDelta#toArtifact()} must succeed.</li>
 * <li>The resulting artifact must not have already been created.</li>
 * <li>Read-only fields outside of the schema scope's schema must be unchanged.</li>
 * </ul>
 * 
 */
public abstract class CreateArtifactOperation extends Operation<ArtifactHandle> implements ArtifactMutationOperation {
	@Inject
	private ArtifactDelta artifactDelta;
	@Inject
	private ArtifactRepository repository;
	@Inject
	private ArtifactConnector connector;
	@Inject
	private ArtifactService artifactService;
	@Inject
	private ContainerLinkCacheRefresher cacheRefresher;

	/**
	 * Runs against the concrete subclass type, at construction time.
	 */
	protected CreateArtifactOperation() {
		CachePreconditions.checkNotCacheable(getClass());
	}

	/**
	 * Implement to create an artifact.
	 * 
	 * @param artifactDelta
	 * @return an {@link ArtifactHandle} for the created artifact.
	 */
	protected abstract ArtifactHandle createArtifact(final ArtifactDelta artifactDelta);

	@Blocking
	@Override
	public final ArtifactHandle call() {
		// Per the class contract this must succeed; the same artifact is used for validation and
		// for the later cache refresh.
		Artifact artifact = artifactDelta.toArtifact();
		Preconditions.checkArgument(!artifact.isCreated(), "Artifact must not have already been created.");
		EntityPreconditions.validateArtifact(artifact);
		EntityPreconditions.validateArtifactOptions(artifactService, artifact);
		// Only fields outside the schema scope's schema are checked, as the class contract states.
		EntityPreconditions.validateReadOnlyFieldsUnchanged(getChangedFields());

		// All validation happens first, so createArtifact is never called for a delta that fails a
		// precondition.
		ArtifactHandle handle = createArtifact(artifactDelta);
		// A null handle fails here, before any container cache is refreshed.
		Preconditions.checkNotNull(handle, "createArtifact must return a handle");
		EntityPreconditions.validateHandle(handle);

		//make sure container caches are aware of new artifact
		cacheRefresher.refreshContainerCachesForNewlyCreatedArtifact(artifact);

		return handle;
	}

	/*
	 * Lookup changed fields, excluding fields that are part of the schema scope's schema.
	 */
	private Set<Field<?>> getChangedFields() {
		final Schema scopeSchema = artifactService.getArtifactSchemaScope().getSchema();
		return FieldIterable.from(artifactDelta.getChangedFields()).filter(new FieldPredicate() {
			// Gives the predicate a readable name where it is printed.
			@Override
			public String toString() {
				return "no schema scope fields";
			}

			@Override
			public boolean accept(Field<?> value) {
				// A field without a template cannot belong to the scope schema by template, so it
				// is always kept for the read-only check.
				if (value.getFieldTemplate() != null) {
					return !scopeSchema.hasField(Preconditions.checkNotNull(value.getFieldTemplate()));
				}
				return true;
			}
		}).toSet();
	}

	@Override
	public final String getDescription() {
		return CreateArtifactOperation.class.getSimpleName();
	}

	/**
	 * Subclasses should use this helper method to create their handle.
	 */
	protected ArtifactHandleBuilder newHandleBuilder() {
		// Handles built this way are bound to the injected connector and repository.
		return ArtifactHandle.builder(connector, repository);
	}
}
