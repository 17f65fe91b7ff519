package com.selvovo.internal.artifacts.types;

import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ArtifactLinkBuilder;

/**
 * Implementation of ArtifactLinkBuilder.
 */
public class DefaultArtifactLinkBuilder extends ArtifactLinkBuilder {

	/**
	 * Returns an artifact link builder initialized with existing values
	 */
	public static ArtifactLinkBuilder builder(ArtifactLink artifactLink) {
		return new DefaultArtifactLinkBuilder(artifactLink);
	}

	/**
	 * Returns an artifact link builder suitable for creating new artifact links
	 */
	public static ArtifactLinkBuilder builder(Schema artifactLinkSchema) {
		return new DefaultArtifactLinkBuilder(artifactLinkSchema);
	}

	/**
	 * Both constructors are private, so the static builder methods are the only way to create one.
	 */
	private DefaultArtifactLinkBuilder(ArtifactLink artifactLink) {
		super(artifactLink);
	}

	/**
	 * Used by builder(Schema), which starts from a schema instead of an existing link.
	 */
	private DefaultArtifactLinkBuilder(Schema artifactLinkSchema) {
		super(artifactLinkSchema);
	}
}
