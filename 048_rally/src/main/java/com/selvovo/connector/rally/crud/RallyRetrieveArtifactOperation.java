/*
 * Retrieves one Rally artifact in three steps: it picks a type-specific retriever for the handle,
 * fetches the raw result, and copies it into a new working copy that is then turned into an
 * Artifact. The working copy's schema scope is built first, from the fetched workspace and type,
 * because the working copy is created from that scope.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.artifact.ArtifactFieldProfile;
import com.selvovo.artifacts.spi.artifact.RetrieveArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.rally.model.ArtifactResult;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class RallyRetrieveArtifactOperation extends RetrieveArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactFieldProfile profile;

	@Override
	protected Artifact retrieveArtifact(ArtifactHandle handle) {
		// A provider is built on each call from the injected repository, client and conversions,
		// and it chooses the retriever by the handle's Rally type.
		RallyObjectRetriever retriever = new RallyRetrieverProvider(repository, client, conversions)
				.getRetriever(handle);

		ArtifactResult objectResult = retriever.fetchArtifact(handle);

		ArtifactWorkingCopy workingCopy = newArtifactWorkingCopy(createScope(objectResult));
		// The conversion writes into the working copy itself, so populateArtifact fills the same
		// object that toArtifact later reads.
		ToEntityValueConversion workingConversion = conversions.forEntity((MutableEntity) workingCopy);
		retriever.populateArtifact(objectResult, workingCopy, newHandleBuilder(), profile, workingConversion);

		return workingCopy.toArtifact();
	}

	private ArtifactSchemaScope createScope(ArtifactResult result) {
		// Only workspace and type are put on the scope; a null value for either leaves that key
		// unset instead of failing.
		ArtifactSchemaScope scope = newArtifactSchemaScope();

		ToEntityValueConversion conversion = conversions.forEntity((MutableEntity) scope);
		apply(conversion, RallyFieldTemplates.WORKSPACE, result.getWorkspace());
		apply(conversion, ArtifactFields.TYPE, result.getType());

		return scope;
	}

	private void apply(ToEntityValueConversion conversion, FieldTemplate<?> label, @Nullable Object value) {
		if (value != null) {
			conversion.convert(value).applyTo(label);
		}
	}
}
