/*
 * Fetches design steps by specializing HpAlmTestStepsFetcher. This subclass supplies only two
 * things: the paged URL builder for the working copy's design steps, and the TEST_STEPS field
 * template that the results belong to. The base class does the fetching and conversion itself.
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

public class HpAlmDesignStepsFetcher extends HpAlmTestStepsFetcher {

	public HpAlmDesignStepsFetcher(RestClient client, Conversions conversions, ArtifactWorkingCopy workingCopy,
			NewTestStepBuilderFunction newTestStepBuilderFunction,
			NewArtifactLinkFunction newArtifactLinkFunction) {
		super(client, conversions, workingCopy, newTestStepBuilderFunction, newArtifactLinkFunction);
	}

	@Override
	HpAlmPagedUrlBuilder getUrlBuilder(String query) {
		// Passes an empty list as the builder's third argument.
		return HpAlmPagedUrlBuilder.designSteps(workingCopy, query, Collections.emptyList());
	}

	@Override
	FieldTemplate<List<TestStep>> getTestManagementTemplate() {
		return TestManagementFields.TEST_STEPS;
	}
}
