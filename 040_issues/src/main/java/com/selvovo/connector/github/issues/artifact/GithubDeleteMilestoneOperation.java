/*
 * Deletes a milestone with a single REST DELETE, used only for entities whose type label is
 * Milestone.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFields;

import javax.inject.Inject;

@ConditionalOperation(GithubIsMilestonePredicate.class)
public class GithubDeleteMilestoneOperation extends DeleteArtifactOperation {
	@Inject
	private RestClient client;

	@Override
	protected void deleteArtifact(ArtifactHandle handle) {
		ValueWithLabel type = handle.getAttributeChecked(GithubFields.TYPE);
		String restApiName = type.getProperty("restApiName");
		Long number = handle.getAttributeChecked(GithubFields.NUMBER);
		// {#repository} comes from the registered resolver. The type's restApiName property and
		// the handle number are passed for the remaining two path segments.
		client.createDelete("/repos/{#repository}/{restApiName}/{number}", restApiName, number).execute(Void.class);
	}

}
