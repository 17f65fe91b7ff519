/*
 * Immutable pair of source and target settings for a cast: repository URL, schema scope and sync
 * adapter, each held as a Guava Optional. Every getter unwraps with Optional.get, so callers check
 * the matching has method first, because get on an absent value throws IllegalStateException.
 * reverse builds a new context with all three source and target pairs swapped and leaves this one
 * unchanged.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;

public class CasterContext {
	private final Optional<String> sourceRepositoryUrl;
	private final Optional<String> targetRepositoryUrl;
	private final Optional<TaskSchemaScope> sourceSchemaScope;
	private final Optional<TaskSchemaScope> targetSchemaScope;
	private final Optional<SyncAdapter> sourceAdapter;
	private final Optional<SyncAdapter> targetAdapter;

	public CasterContext(Optional<String> sourceRepositoryUrl, Optional<String> targetRepositoryUrl,
			Optional<TaskSchemaScope> sourceSchemaScope, Optional<TaskSchemaScope> targetSchemaScope,
			Optional<SyncAdapter> sourceAdapter, Optional<SyncAdapter> targetAdapter) {
		// The Optionals themselves must be non-null, and absence is expressed with
		// Optional.absent(). A null argument therefore fails at once with NullPointerException.
		this.sourceRepositoryUrl = Preconditions.checkNotNull(sourceRepositoryUrl);
		this.targetRepositoryUrl = Preconditions.checkNotNull(targetRepositoryUrl);
		this.sourceSchemaScope = Preconditions.checkNotNull(sourceSchemaScope);
		this.targetSchemaScope = Preconditions.checkNotNull(targetSchemaScope);
		this.sourceAdapter = Preconditions.checkNotNull(sourceAdapter);
		this.targetAdapter = Preconditions.checkNotNull(targetAdapter);
	}

	/**
	 * Return a new context object that has source and target reversed.
	 * 
	 * @return the reversed context
	 */
	public CasterContext reverse() {
		// All three pairs swap together, so the old target URL, scope and adapter become the new
		// source ones. Reversing twice restores the original arrangement.
		return new CasterContext(targetRepositoryUrl, sourceRepositoryUrl, targetSchemaScope, sourceSchemaScope,
				targetAdapter, sourceAdapter);
	}

	/**
	 * @return non-null
	 */
	public String getSourceRepositoryUrl() {
		// Guaranteed non-null only because an absent value throws IllegalStateException here
		// instead of returning null.
		return sourceRepositoryUrl.get();
	}

	public boolean hasSourceRepositoryUrl() {
		return sourceRepositoryUrl.isPresent();
	}

	/**
	 * @return non-null
	 */
	public String getTargetRepositoryUrl() {
		return targetRepositoryUrl.get();
	}

	public boolean hasTargetRepositoryUrl() {
		return targetRepositoryUrl.isPresent();
	}

	/**
	 * @return non-null
	 */
	public TaskSchemaScope getSourceSchemaScope() {
		return sourceSchemaScope.get();
	}

	public boolean hasSourceSchemaScope() {
		return sourceSchemaScope.isPresent();
	}

	/**
	 * @return non-null
	 */
	public TaskSchemaScope getTargetSchemaScope() {
		return targetSchemaScope.get();
	}

	public boolean hasTargetSchemaScope() {
		return targetSchemaScope.isPresent();
	}

	/**
	 * @return non-null
	 */
	public SyncAdapter getSourceAdapter() {
		return sourceAdapter.get();
	}

	public boolean hasSourceAdapter() {
		return sourceAdapter.isPresent();
	}

	/**
	 * @return non-null
	 */
	public SyncAdapter getTargetAdapter() {
		return targetAdapter.get();
	}

	public boolean hasTargetAdapter() {
		return targetAdapter.isPresent();
	}
}
