/*
 * Updates a test run with a single PATCH to its runs endpoint. The body comes from
 * TfsTestItemToModelConverter in update mode, fed with the entity conversion for the delta. The
 * URL uses the artifact's own ID and the base URL from TfsTestItemRestHandler. The response is
 * discarded as Void.
 */
package com.selvovo.connector.microsoft.tfs.crud.update.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestRunTypePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import javax.inject.Inject;

@ConditionalOperation(TfsTestRunTypePredicate.class)
public class TfsUpdateTestRunOperation extends UpdateArtifactOperation {
	@Inject
	protected ArtifactService service;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Inject
	private RestClient client;

	@Override
	protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
		Artifact artifact = artifactDelta.toArtifact();
		ToModelValueConversion conversion = conversions.forEntity(artifactDelta);
		// Only the builder is made here, and the body map is built later in updateTestRun as the
		// request is sent.
		TfsTestItemToModelConverter builder = TfsTestItemToModelConverter.forUpdate(conversion, artifactDelta);

		updateTestRun(builder, artifact);
	}

	private void updateTestRun(TfsTestItemToModelConverter builder, Artifact artifact) {
		// No list wrapping here, unlike test results, because the run endpoint takes the single
		// built map as the body.
		client.createPatch(getTestRunUrl(artifact)).execute(Void.class, builder.buildTestItem());
	}

	private String getTestRunUrl(Artifact artifact) {
		Long id = artifact.getAttributeChecked(TfsFieldTemplates.ID);

		// Unlike test results, the run's own ID is used. ID 42 gives
		// "{base}/runs/42?api-version=6.0".
		return UriUtil.replaceUriVariables("{0:unencoded}/runs/{1}?api-version=6.0",
				TfsTestItemRestHandler.getBaseUrl(artifact, repository), id);
	}
}
