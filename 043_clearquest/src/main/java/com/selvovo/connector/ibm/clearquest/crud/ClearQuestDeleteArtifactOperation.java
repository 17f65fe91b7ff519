/*
 * Deletes a record on the server with one DELETE request. The target is the artifact path built
 * from the handle's database id, type id and record id.
 */
package com.selvovo.connector.ibm.clearquest.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.ibm.clearquest.ClearQuestFieldTemplates;
import com.selvovo.connector.ibm.clearquest.ClearQuestUrl;

import javax.inject.Inject;

public class ClearQuestDeleteArtifactOperation extends DeleteArtifactOperation {

	@Inject
	private RestClient client;
	@Inject
	private ArtifactRepository repository;

	@Blocking
	@Override
	protected void deleteArtifact(ArtifactHandle handle) {

		// The handle must carry database, type and id, the three attributes the create operation's
		// toHandle sets.
		ValueWithLabel db = handle.getAttributeChecked(ClearQuestFieldTemplates.DB);
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		Long artifactId = handle.getAttributeChecked(ClearQuestFieldTemplates.ID);

		// No response value is expected, as Operation.NoValue marks.
		client.createDelete(new ClearQuestUrl(repository).artifactPath(db.getId(), type.getId(), artifactId)).execute(
				Operation.NoValue.class);
	}
}
