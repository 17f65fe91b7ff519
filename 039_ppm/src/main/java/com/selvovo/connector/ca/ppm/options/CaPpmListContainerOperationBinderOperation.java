/*
 * Registers the same two container-listing operations, one for portfolios and one for project
 * templates, for every context: an artifact, a schema scope or a containment.
 */
package com.selvovo.connector.ca.ppm.options;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.Containment;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinder;
import com.selvovo.artifacts.spi.containment.ListContainerOperationBinderOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

public class CaPpmListContainerOperationBinderOperation extends ListContainerOperationBinderOperation {

	@Override
	protected void bindListContainerOperations(Artifact artifact, ListContainerOperationBinder binder) {
		bind(binder);
	}

	@Override
	protected void bindListContainerOperations(ArtifactSchemaScope artifactSchemaScope,
			ListContainerOperationBinder binder) {
		bind(binder);
	}

	@Override
	protected void bindListContainerOperations(Containment containment, ListContainerOperationBinder binder) {
		bind(binder);
	}

	/**
	 * Shared by all three overrides, so adding a container field here makes it available in every
	 * context at once.
	 */
	private void bind(ListContainerOperationBinder binder) {
		binder.bind(CaPpmListPortfolioContainersOperation.class, CaPpmArtifactFields.PORTFOLIOS);
		binder.bind(CaPpmListProjectContainersOperation.class, CaPpmArtifactFields.PROJECT_TEMPLATE);
	}

}
