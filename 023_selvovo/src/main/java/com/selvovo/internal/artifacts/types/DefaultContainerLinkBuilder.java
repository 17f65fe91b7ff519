/*
 * Concrete container link builder, built with or without a schema, that exposes the base
 * createUnchecked publicly.
 */
package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.ContainerLinkBuilder;

public class DefaultContainerLinkBuilder extends ContainerLinkBuilder {

	public DefaultContainerLinkBuilder() {
	}

	public DefaultContainerLinkBuilder(Schema schema) {
		super(schema);
	}

	/**
	 * Delegates to the base method unchanged.
	 */
	@Override
	public ContainerLink createUnchecked() {
		return super.createUnchecked();
	}

}
