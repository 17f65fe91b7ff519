package com.selvovo.artifacts;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.schema.Field;

/**
 * Indicates whether a connector supports functionality that is optional (given the wide range of artifact repositories
 * we connect to, different connectors will support differing levels of functionality).
 */
@NoExtend
public abstract class ArtifactConnectorCapabilities {
	/**
	 * Returns true if the connector supports searching types.
	 * 
	 * @return support for type/schema method
	 */
	public abstract boolean supportsSearchTypes();

	/**
	 * Returns true if the connector supports person validation.
	 * 
	 * @return support for person validation
	 */
	public abstract boolean supportsPersonValidation();

	/**
	 * Returns true if the connector provides an ability to retrieve PersonHandle instances from the service.
	 * 
	 * @return support for person retrieval
	 */
	public abstract boolean supportsPersonRetrieval();

	/**
	 * Returns true if person search is supported.
	 * 
	 * @return support for person search
	 */
	public abstract boolean supportsPersonSearch();

	/**
	 * True if the schemas returned by this connector implement the schemaScope concept.
	 * 
	 * @return support for artifact schema scoping
	 */
	public abstract boolean supportsArtifactSchemaScope();

	/**
	 * Does this connector support searching by the indicated PERSON-related {@link Field}?
	 * 
	 * @param field
	 *            the field to test
	 * @return {@code true} iff. this connector supports searching by the indicated field
	 */
	public abstract boolean isPersonFieldSupportedBySearch(Field<?> field);

	/**
	 * Does this connector support a distinct user name for authenticating artifact queries to the repository and for
	 * creating new artifacts?
	 * 
	 * @return true iff. this connector supports a distinct user name for authenticating
	 */
	public abstract boolean supportsDistinctAuthentication();
	
	/**
	 * Does this connector support secure protocol connection?
	 * 
	 * @return true iff. this connector supports a secure connection
	 */
	public abstract boolean supportsSecureConnection();
	
}
