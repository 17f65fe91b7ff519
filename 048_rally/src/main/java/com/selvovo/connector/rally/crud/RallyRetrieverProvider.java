/*
 * Chooses which RallyObjectRetriever handles a given artifact handle and builds a new one on each
 * call from the shared repository, client and conversions.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.rally.options.RallyType;

public class RallyRetrieverProvider {
	private final ArtifactRepository repository;
	private final RestClient client;
	private final Conversions conversions;

	RallyRetrieverProvider(ArtifactRepository repository, RestClient client, Conversions conversions) {
		this.repository = repository;
		this.client = client;
		this.conversions = conversions;
	}

	RallyObjectRetriever getRetriever(ArtifactHandle handle) {
		RallyObjectRetriever retriever;
		// The checks run in this order and the first match wins; test case results, changesets and
		// milestones get dedicated retrievers, and every other handle falls back to the general
		// artifact retriever.
		if (RallyType.isTestCaseResult(handle)) {
			retriever = new RallyTestCaseResultRetriever(repository, client, conversions);
		} else if (RallyType.isChangeset(handle)) {
			retriever = new RallyChangesetRetriever(repository, client, conversions);
		} else if (RallyType.isMilestone(handle)) {
			retriever = new RallyMilestoneRetriever(repository, client, conversions);
		} else {
			retriever = new RallyArtifactRetriever(repository, client, conversions);
		}
		return retriever;
	}

}
