/*
 * Creates a test plan. It POSTs a map built from the delta to the plans endpoint under the base
 * URL from TfsTestItemRestHandler.getBaseUrl. The handle takes the new plan's id, and its test run
 * id is marked as not applicable.
 */
package com.selvovo.connector.microsoft.tfs.crud.create.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestPlanTypePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;

import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsTestPlanTypePredicate.class)
public class TfsCreateTestPlanOperation extends CreateArtifactOperation {

	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();

		ToModelValueConversion conversion = conversions.forEntity(delta);
		// forCreation builds the payload from the delta using the entity's value conversion;
		// buildTestItem returns it as a map that is sent as the POST body.
		TfsTestItemToModelConverter builder = TfsTestItemToModelConverter.forCreation(conversion, delta);
		Map<String, Object> plan = builder.buildTestItem();

		TfsTestItem testPlan = restClient.doPost(getTestPlansUrl(artifact), TfsTestItem.class, plan);

		// Only test results carry a real run id. Plans, like suites and runs here, get the
		// HANDLE_ID_NOT_APPLICABLE marker.
		return new TfsArtifactHandleBuilder(newHandleBuilder())
				.withArtifact(artifact, optionsProvider)
				.withTestRunId(TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE)
				.withId(testPlan.getId())
				.build();
	}

	private String getTestPlansUrl(Artifact artifact) {
		String baseUrl = TfsTestItemRestHandler.getBaseUrl(artifact, repository);
		// Unlike the run and result URLs, no api-version query is added to this one.
		return UriUtil.replaceUriVariables("{0:unencoded}/plans", baseUrl);
	}

}
