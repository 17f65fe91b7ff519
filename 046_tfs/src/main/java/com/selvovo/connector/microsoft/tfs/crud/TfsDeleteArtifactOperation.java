/*
 * Deletes the TFS work item whose id is held in the handle's ID attribute.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

public class TfsDeleteArtifactOperation extends DeleteArtifactOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected void deleteArtifact(ArtifactHandle handle) {
		// The Long id is narrowed with intValue because deleteWorkItemByID takes an int.
		Long workItemId = handle.getAttributeChecked(TfsFieldTemplates.ID);
		tfs.get().getWorkItemClient().deleteWorkItemByID(workItemId.intValue());
	}

}
