/*
 * Specialises the shared test steps fetcher for test runs. The paged query URL targets the run
 * steps of the working copy with an empty extra-field list, and the fetched steps belong to the
 * TEST_STEP_RESULTS template.
 */
package com.selvovo.connector.hp.alm.crud;

import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.types.testmanagement.TestManagementFields;
import com.selvovo.artifacts.types.testmanagement.TestStep;
import com.selvovo.connector.hp.alm.url.HpAlmPagedUrlBuilder;

import java.util.Collections;
import java.util.List;

public class HpAlmRunStepsFetcher extends HpAlmTestStepsFetcher {

	public HpAlmRunStepsFetcher(RestClient client, Conversions conversions, ArtifactWorkingCopy workingCopy,
			NewTestStepBuilderFunction newTestStepBuilderFunction, NewArtifactLinkFunction newArtifactLinkFunction) {
		super(client, conversions, workingCopy, newTestStepBuilderFunction, newArtifactLinkFunction);
	}

	@Override
	HpAlmPagedUrlBuilder getUrlBuilder(String query) {
		return HpAlmPagedUrlBuilder.runSteps(workingCopy, query, Collections.emptyList());
	}

	/**
	 * Run steps count as results; the schema fetcher maps its "run-steps" field to this same
	 * template.
	 */
	@Override
	FieldTemplate<List<TestStep>> getTestManagementTemplate() {
		return TestManagementFields.TEST_STEP_RESULTS;
	}
}
