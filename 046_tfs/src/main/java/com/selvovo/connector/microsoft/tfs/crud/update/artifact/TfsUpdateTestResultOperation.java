/*
 * Updates a test result by PATCHing the results endpoint of its test run. The body is a
 * one-element list holding a map built from the delta, plus the result's ID. The run ID comes from
 * a separate handle attribute. Not-found errors whose message names a missing test run are
 * rethrown as LinkedArtifactNotFoundException, so callers can tell a missing parent run apart from
 * a missing result. Other not-found errors are rethrown unchanged.
 */
package com.selvovo.connector.microsoft.tfs.crud.update.artifact;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestResultTypePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsTestResultTypePredicate.class)
public class TfsUpdateTestResultOperation extends UpdateArtifactOperation {
	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Override
	protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
		try {
			updateInternal(delta);
		} catch (ArtifactNotFoundException e) {
			if (shouldTreatAsLinkedArtifactException(e)) {
				// For example, "Test run with id 42 could not be found." contains both substrings
				// and is rewrapped, keeping the original as cause.
				throw new LinkedArtifactNotFoundException(e.getMessage(), e);
			} else {
				throw e;
			}
		}
	}

	private void updateInternal(ArtifactDelta delta) {
		// The endpoint takes a list, so the single result is wrapped, and the
		// TfsTestItemCollection response is not used further.
		restClient.doPatch(getUpdateTestResultsUrl(delta.toArtifact()), TfsTestItemCollection.class,
				ImmutableList.of(buildTestResult(delta)));
	}

	private Map<String, Object> buildTestResult(ArtifactDelta delta) {
		ToModelValueConversion conversion = conversions.forEntity(delta);
		TfsTestItemToModelConverter builder = TfsTestItemToModelConverter.forUpdate(conversion, delta);
		Map<String, Object> testResult = builder.buildTestItem();
		// Put after building, so it replaces any "id" the builder produced with the artifact's own
		// ID.
		testResult.put("id", delta.toArtifact().getAttributeChecked(TfsFieldTemplates.ID));
		return testResult;
	}

	private String getUpdateTestResultsUrl(Artifact artifact) {
		// This is the parent run's ID, not the result's. Run 42 gives
		// "{base}/runs/42/results?api-version=6.0".
		Long testRunId = artifact.getAttributeChecked(TfsFieldTemplates.ARTIFACT_HANDLE_TEST_RUN);
		return UriUtil.replaceUriVariables("{0:unencoded}/runs/{1}/results?api-version=6.0",
				TfsTestItemRestHandler.getBaseUrl(artifact, repository), testRunId);
	}

	private static boolean shouldTreatAsLinkedArtifactException(ArtifactNotFoundException e) {
		// Matching is by message text only, so the check depends on the server's wording staying
		// the same.
		return e.getMessage().contains("Test run with id") && e.getMessage().contains("could not be found.");
	}
}
