/*
 * Creates an artifact by POSTing the converted delta to the repository endpoint named by the
 * type's restApiName property. It then waits until GitHub reports the new artifact by its number.
 * Finally it returns a handle built from the input repository, the input type and the returned
 * number. Repository and type are left out of the request body because they are carried by the
 * URL.
 */
package com.selvovo.connector.github.issues.artifact;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFieldTemplates;
import com.selvovo.connector.github.issues.GithubGuardedSuspender;
import com.selvovo.connector.github.issues.model.GithubEntity;
import com.selvovo.connector.github.issues.model.GithubIssue;

import javax.inject.Inject;

public class GithubCreateArtifactOperation extends CreateArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta input) {
		// The builder drops the repository, type and comments from the body.
		GithubEntityBuilder builder = new GithubEntityBuilder(input, conversions);

		Artifact inputArtifact = input.toArtifact();
		ValueWithLabel repository = inputArtifact.getAttributeChecked(GithubFieldTemplates.REPOSITORY);
		ValueWithLabel type = inputArtifact.getAttributeChecked(ArtifactFields.TYPE);
		// The type label alone does not pick the endpoint; this property fills the {restApiName}
		// segment. {#repository} is resolved by the registered repository resolver.
		String restApiName = type.getProperty("restApiName");

		RestRequest request = client.createPost("/repos/{#repository}/{restApiName}", restApiName);
		// The response is always read as GithubIssue, whatever the type, and only its number is
		// used.
		GithubEntity response = request.execute(GithubIssue.class, builder.build()).getPayload();
		Long artifactId = response.getNumber();
		// wait until the created artifact is available
		new GithubGuardedSuspender(client).waitForArtifactToBeCreated(Preconditions.checkNotNull(artifactId),
				restApiName);
		// The handle carries exactly repository, number and type, the attributes the handle schema
		// declares.
		ArtifactHandleBuilder handleBuilder = newHandleBuilder();
		handleBuilder.setAttribute(GithubFieldTemplates.REPOSITORY, repository);
		handleBuilder.setAttribute(ArtifactFields.TYPE, type);
		// The GitHub number is converted into the handle's number field type rather than set
		// directly.
		conversions.forEntity(handleBuilder).convert(artifactId).applyTo(GithubFieldTemplates.NUMBER);
		return handleBuilder.create();
	}

}
