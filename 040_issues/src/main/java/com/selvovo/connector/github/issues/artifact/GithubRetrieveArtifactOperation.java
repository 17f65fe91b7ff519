/*
 * Base retrieve operation for issue and milestone artifacts. It reads repository, type and number
 * from the handle, GETs the entity from a REST path chosen by the type's restApiName property, and
 * maps the payload into a working copy built on a scope holding repository and type. Common fields
 * are filled here; subclasses pick the payload class through getResponseClass and add their own
 * fields through populateTypeSpecificFields, in that order after the common ones.
 */
package com.selvovo.connector.github.issues.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.github.issues.GithubFields;
import com.selvovo.connector.github.issues.model.GithubEntity;

import javax.inject.Inject;

public abstract class GithubRetrieveArtifactOperation extends RetrieveArtifactOperation {

	/**
	 * Package-visible so subclasses can reuse it for their follow-up paged requests.
	 */
	@Inject
	RestClient client;
	@Inject
	private Conversions conversions;
	/**
	 * Lets subclasses check whether an optional field was requested, so their extra REST calls
	 * happen only when needed.
	 */
	@Inject
	ArtifactFieldProfile artifactFieldProfile;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) throws ArtifactNotFoundException {
		ValueWithLabel repository = handle.getAttributeChecked(GithubFields.REPOSITORY);
		ValueWithLabel type = handle.getAttributeChecked(ArtifactFields.TYPE);
		Long number = handle.getAttributeChecked(GithubFields.NUMBER);
		// The property picks the REST collection; for example a type whose restApiName is "issues"
		// yields /repos/{#repository}/issues/{#number}.
		String restApiName = type.getProperty("restApiName");
		RestRequest request = client.createGet("/repos/{#repository}/{restApiName}/{#number}", restApiName);
		GithubEntity response = request.execute(getResponseClass()).getPayload();
		// The scope carries only repository and type; the number is written later onto the working
		// copy itself.
		ArtifactSchemaScope scope = newArtifactSchemaScope();
		scope.setAttribute(GithubFields.REPOSITORY, repository);
		scope.setAttribute(ArtifactFields.TYPE, type);
		return buildWorkingCopy(scope, number, response).toArtifact();
	}

	/**
	 * One conversion bound to the working copy is shared by the common step and the subclass step,
	 * and the common fields are applied first.
	 */
	private ArtifactWorkingCopy buildWorkingCopy(ArtifactSchemaScope scope, Long number, GithubEntity response) {
		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(scope);
		ToEntityValueConversion workingCopyConversion = conversions.forEntity(workingCopy);
		populateCommonFields(response, number, workingCopy, workingCopyConversion);
		populateTypeSpecificFields(response, workingCopyConversion);
		return workingCopy;
	}

	private static void populateCommonFields(GithubEntity entity, Long number, ArtifactWorkingCopy workingCopy,
			ToEntityValueConversion workingCopyConversion) {
		workingCopy.setAttribute(GithubFields.NUMBER, number);
		// GithubFields.TYPE is taken from the response and is separate from ArtifactFields.TYPE,
		// which was placed in the scope from the handle.
		workingCopy.setAttribute(GithubFields.TYPE, entity.getType());

		workingCopyConversion.convert(entity.getTitle()).applyTo(ArtifactFields.SUMMARY);
		workingCopyConversion.convert(entity.getCreatedAt()).applyTo(ArtifactFields.CREATED);
		workingCopyConversion.convert(entity.getHtmlUrl()).applyTo(ArtifactFields.LOCATION);
		// The number doubles as the formatted ID, so number 42 is converted into the formatted ID
		// as well as stored in NUMBER.
		workingCopyConversion.convert(number).applyTo(ArtifactFields.FORMATTED_ID);
		workingCopyConversion.convert(entity.getCreator()).applyTo(ArtifactFields.CREATOR);
		workingCopyConversion.convert(entity.getState()).applyTo(ArtifactFields.STATUS);
		workingCopyConversion.convert(entity.getUpdatedAt()).applyTo(ArtifactFields.MODIFIED);
		// updatedAt feeds both MODIFIED and REVISION, so any server-side change to the entity
		// yields a new revision.
		workingCopyConversion.convert(entity.getUpdatedAt()).applyTo(ArtifactFields.REVISION);
		workingCopyConversion.convert(entity.getClosedAt()).applyTo(ArtifactFields.COMPLETED);
	}

	/**
	 * Called after the common fields; the entity was deserialized as getResponseClass, so
	 * implementations may cast it to that class.
	 */
	abstract void populateTypeSpecificFields(GithubEntity entity, ToEntityValueConversion workingCopyConversion);

	/**
	 * Decides the class the GET response body is deserialized into, and so what
	 * populateTypeSpecificFields receives.
	 */
	abstract Class<? extends GithubEntity> getResponseClass();
}
