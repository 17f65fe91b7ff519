/*
 * Creates a project by giving the base create operation a lookup by formatted ID and a write
 * through the project writer; applies only when CaPpmIsProject is satisfied.
 */
package com.selvovo.connector.ca.ppm.crud.project;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.ca.ppm.crud.CaPpmAbstractCreateArtifactOperation;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGenericObjectRecord;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Creates a project in PPM.
 */
@ConditionalOperation(CaPpmIsProject.class)
public class CaPpmCreateProjectArtifactOperation extends CaPpmAbstractCreateArtifactOperation {

	/**
	 * Looks the project up by external ID with a partial query; null means no project with that ID
	 * was found.
	 */
	@Override
	@Nullable
	protected CaPpmGenericObjectRecord fetchObject(Artifact artifact) {
		return new CaPpmProjectFetcher(soapClient, authState).fetchPartialProject(getFormattedId(artifact));
	}

	@Override
	protected void createObject(ArtifactDelta delta) {
		new CaPpmProjectWriter(soapClient, service, authState, optionsProvider).writeProject(delta);
	}
}
