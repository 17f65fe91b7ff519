/*
 * Concrete repository metadata builder, built with or without a shared repository details schema.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.RepositoryMetadataBuilder;

/**
 * Default implementation of {@link RepositoryMetadataBuilder}.
 */
public class DefaultRepositoryMetadataBuilder extends RepositoryMetadataBuilder {

	/**
	 * Calls the base no-argument constructor, so no schema is passed.
	 */
	public DefaultRepositoryMetadataBuilder() {
	}

	public DefaultRepositoryMetadataBuilder(Schema sharedRepositoryDetailsSchema) {
		super(sharedRepositoryDetailsSchema);
	}

}
