package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.RepositoryMetadata;
import com.selvovo.artifacts.validation.ValidationStatus;

/**
 * Operations applied to an Artifact Repository.
 */
@NoExtend
public abstract class RepositoryService {

	/**
	 * @return the repository associated with this service
	 */
	public abstract ArtifactRepository getRepository();

	/**
	 * @return the connector configured for this service
	 */
	public abstract ArtifactConnector getConnector();

	/**
	 * Validates the service.
	 * 
	 * @return a {@link ValidationStatus} object
	 */
	@Blocking
	public abstract ValidationStatus validate();

	/**
	 * Gets the repository metadata.
	 */
	@Blocking
	public abstract RepositoryMetadata retrieveRepositoryMetadata();

	/**
	 * Invalidates the local cache.
	 */
	public abstract void invalidateCache();

	/**
	 * Invalidates the local cache of the specified field.
	 */
	public abstract void invalidateCache(Field<?> field);
	
	/**
	 * Invalidates any cache data stored in the session.
	 */
	public abstract void invalidateSessionState();
	
}
