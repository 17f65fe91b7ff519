package com.selvovo.internal.artifacts.modules;

/**
 * A module configuring bindings required to perform operations without the presence of an {@link ArtifactService}.
 */
public class OperationModule extends AbstractArtifactsModule {

	/**
	 * Binds nothing by itself; subclasses override configure to add their bindings.
	 */
	@Override
	protected void configure() {

	}
}
