/*
 * Creates a test suite under a parent plan and a parent suite. The body comes from
 * TfsTestSuiteToModelConverter, which also receives the ArtifactService. The URL carries the
 * parent plan id and a parent suite id, which falls back to the plan's root suite when no parent
 * is linked. The one suite is taken from the POST response's collection for the handle id.
 */
package com.selvovo.connector.microsoft.tfs.crud.create.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestSuiteTypePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsArtifactHandleBuilder;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestSuiteToModelConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsRootTestSuiteFetcher;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestPlanRestFields;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestSuiteRestFields;

import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsTestSuiteTypePredicate.class)
public class TfsCreateTestSuiteOperation extends CreateArtifactOperation {
	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactService service;

	@Inject
	private Conversions conversions;

	@Inject
	private ArtifactOptionsProvider optionsProvider;

	@Override
	protected ArtifactHandle createArtifact(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();

		// The payload is built outside the try, so only URL building, including any root suite
		// lookup, and the POST convert ArtifactNotFoundException into
		// LinkedArtifactNotFoundException.
		Map<String, Object> createPayload = buildCreatePayload(delta);
		TfsTestItemCollection testItemCollection;
		try {
			testItemCollection = restClient.doPost(buildCreateUrl(artifact), TfsTestItemCollection.class,
					createPayload);
		} catch (ArtifactNotFoundException e) {
			throw new LinkedArtifactNotFoundException(e.getMessage(), e);
		}
		TfsTestItem testSuite = testItemCollection.getSingleTestItemChecked();

		return new TfsArtifactHandleBuilder(newHandleBuilder())
				.withArtifact(artifact, optionsProvider)
				.withTestRunId(TfsArtifactHandleSchema.HANDLE_ID_NOT_APPLICABLE)
				.withId(testSuite.getId())
				.build();
	}

	private Map<String, Object> buildCreatePayload(ArtifactDelta delta) {
		ToModelValueConversion conversion = conversions.forEntity(delta);
		TfsTestItemToModelConverter builder = TfsTestSuiteToModelConverter.forCreation(service, conversion, delta);
		return builder.buildTestItem();
	}

	private String buildCreateUrl(Artifact artifact) {
		Long parentTestPlanId = TfsTestPlanRestFields.getParentPlanId(artifact);
		Long parentTestSuiteId = getParentTestSuiteId(artifact);
		// Example: parent plan 3 and parent suite 10 give base/plans/3/suites/10.
		return UriUtil.replaceUriVariables(
				"{0:unencoded}/plans/{1}/suites/{2}",
				TfsTestItemRestHandler.getBaseUrl(artifact, service.getRepository()),
				parentTestPlanId,
				parentTestSuiteId);
	}

	/**
	 * Get the parent test suite id, defaulting to the root suite if not provided.
	 */
	private Long getParentTestSuiteId(Artifact testSuiteArtifact) {
		ArtifactHandle parentHandle = TfsTestSuiteRestFields.getParentSuite(testSuiteArtifact);
		// A null handle means no parent suite link is set. The root suite of the plan is then
		// fetched through the service, which costs an extra lookup.
		if (parentHandle == null) {
			// parent container not set, default to root suite
			return new TfsRootTestSuiteFetcher(service).getRootTestSuite(testSuiteArtifact);
		} else {
			// With a parent link, its handle's ID attribute is used directly, without a request.
			return parentHandle.getAttributeChecked(TfsArtifactHandleSchema.ID);
		}
	}
}
