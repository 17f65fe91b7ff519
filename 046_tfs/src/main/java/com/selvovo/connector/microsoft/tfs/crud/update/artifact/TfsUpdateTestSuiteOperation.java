/*
 * Updates a test-suite artifact in two passes over the same delta, guarded by
 * TfsTestSuiteTypePredicate. The first pass sends the fields a suite shares with a work item
 * through TfsWorkItemRestUpdater. The second pass sends the suite's own fields and its test-case
 * link changes to a suite URL built from the parent plan id and the suite id. The injected REST
 * client, artifact service and conversions serve both passes. The suite PATCH is skipped when
 * nothing changed, and removed test cases are deleted before new ones are posted.
 */
package com.selvovo.connector.microsoft.tfs.crud.update.artifact;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactLinksDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.connector.microsoft.tfs.condition.TfsTestSuiteTypePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.convert.TfsTestSuiteToModelConverter;
import com.selvovo.connector.microsoft.tfs.crud.TfsTestItemRestHandler;
import com.selvovo.connector.microsoft.tfs.crud.TfsWorkItemRestUpdater;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTestItemCollection;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactHandleSchema;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;
import com.selvovo.connector.microsoft.tfs.schema.test.TfsTestPlanRestFields;

import java.util.Map;

import javax.inject.Inject;

@ConditionalOperation(TfsTestSuiteTypePredicate.class)
public class TfsUpdateTestSuiteOperation extends UpdateArtifactOperation {
	@Inject
	private RestClient restClient;

	@Inject
	private ArtifactService service;

	@Inject
	private Conversions conversions;

	@Override
	protected void updateArtifact(ArtifactDelta delta) throws ArtifactNotFoundException {
		// The work-item pass runs first, so a failure there leaves the suite-specific fields and
		// links unsent.
		updateAsWorkItem(delta);
		updateAsTestItem(delta);
	}

	private void updateAsWorkItem(ArtifactDelta delta) {
		new TfsWorkItemRestUpdater(restClient, service.getRepository(), conversions).updateArtifact(delta);
	}

	private void updateAsTestItem(ArtifactDelta delta) {
		Artifact artifact = delta.toArtifact();
		Map<String, Object> testSuite = buildUpdatePayload(delta);
		// An empty map means the converter found no changed suite fields, so no PATCH is sent for
		// them.
		if (!testSuite.isEmpty()) {
			restClient.createPatch(buildUpdateUrl(artifact)).execute(Void.class, testSuite);
		}

		// Links are synchronised even when the PATCH was skipped, because a delta can change only
		// the test-case list.
		updateTestCaseArtifactLinks(delta, artifact);
	}

	private void updateTestCaseArtifactLinks(ArtifactDelta delta, Artifact artifact) {
		// Schemas without a TEST_CASES field have no test-case links to synchronise.
		if (artifact.getSchema().hasField(TfsFieldTemplates.TEST_CASES)) {
			ArtifactLinksDelta linksDelta = delta.getArtifactLinksDelta(
					artifact.getSchema().getFieldChecked(TfsFieldTemplates.TEST_CASES));
			String baseUrl = buildUpdateUrl(artifact);
			// Each removed link becomes a DELETE on the suite URL plus the target's id; for
			// example, base URL B, plan 5, suite 12 and target 40 give
			// B/plans/5/suites/12/testcases/40.
			for (ArtifactLink link : linksDelta.getRemovedValues()) {
				restClient.createDelete(
						UriUtil.replaceUriVariables("{0:unencoded}/testcases/{1}", baseUrl,
								link.getTarget().getAttributeChecked(TfsArtifactHandleSchema.ID))).execute(Void.class);
			}
			// Added links use the same URL form as removals but are sent as POSTs, with the
			// response read as a TfsTestItemCollection.
			for (ArtifactLink link : linksDelta.getNewValues()) {
				restClient.doPost(
						UriUtil.replaceUriVariables("{0:unencoded}/testcases/{1}", baseUrl,
								link.getTarget().getAttributeChecked(TfsArtifactHandleSchema.ID)),
						TfsTestItemCollection.class);
			}
		}
	}

	/**
	 * The converter is built in update mode from the delta, so the map holds only what it derives
	 * from the changes.
	 */
	private Map<String, Object> buildUpdatePayload(ArtifactDelta delta) {
		ToModelValueConversion conversion = conversions.forEntity(delta);
		TfsTestItemToModelConverter builder = TfsTestSuiteToModelConverter.forUpdate(service, conversion, delta);
		return builder.buildTestItem();

	}

	/**
	 * The base from TfsTestItemRestHandler is followed by the plan and the suite; for example,
	 * plan 5 and suite 12 give base/plans/5/suites/12.
	 */
	private String buildUpdateUrl(Artifact artifact) {
		Long parentTestPlanId = TfsTestPlanRestFields.getParentPlanId(artifact);
		Long testSuiteId = artifact.getAttributeChecked(TfsFieldTemplates.ID);
		return UriUtil.replaceUriVariables("{0:unencoded}/plans/{1}/suites/{2}",
				TfsTestItemRestHandler.getBaseUrl(artifact, service.getRepository()), parentTestPlanId, testSuiteId);
	}
}
