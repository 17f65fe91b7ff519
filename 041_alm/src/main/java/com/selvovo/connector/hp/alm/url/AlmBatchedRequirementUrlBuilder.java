package com.selvovo.connector.hp.alm.url;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Queues;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.AlmConstants;
import com.selvovo.connector.hp.alm.AlmQueryString;

import java.util.Collection;
import java.util.Queue;
import java.util.Set;

/**
 * Looks up test config coverage for a favorite requirement search, and returns the test configurations related to those requirements.
 * 
 * If the list is large enough, it breaks the query into multiple requests.
 *
 */
public class AlmBatchedRequirementUrlBuilder extends AlmPagedUrlBuilder {
	private final Entity scope;
	private final Set<String> fields;
	private final String order;
	private final String collectionName;
	private final String key;

	/**
	 * Returns the test coverage endpoint from a list of requirement ids.
	 */
	public static AlmBatchedRequirementUrlBuilder createAlmPagedRequirementBuilderByRequirementId(Entity scope,
			Collection<String> requirementCoverageIds) {

		// Coverage stage: filters coverages on first-endpoint-id with the given ids and returns
		// only second-endpoint-id.
		String collectionName = "test-config-coverages";
		String order = "{id[DESC]}";
		Set<String> fields = ImmutableSet.of("second-endpoint-id");
		String key = "first-endpoint-id";
		return new AlmBatchedRequirementUrlBuilder(scope, requirementCoverageIds, collectionName, fields, order, key);

	}

	/**
	 * Returns the test configuration endpoint from a list of test configuration ids.
	 */
	public static AlmBatchedRequirementUrlBuilder createAlmPagedRequirementBuilderById(Entity scope,
			Collection<String> testConfigIds, String revisionFieldId, ValueWithLabel type) {
		String collectionName = "test-configs";
		// Test configuration stage: returns id, name and the revision field for the given ids.
		// Results are newest first by the revision field when the type is test-config, and by
		// last-modified otherwise.
		ImmutableSet<String> fields = ImmutableSet.of("id", "name", revisionFieldId);
		String order = getLastModifiedDesc(type, revisionFieldId);
		String key = "id";
		return new AlmBatchedRequirementUrlBuilder(scope, testConfigIds, collectionName, fields, order, key);
	}

	/**
	 * Ids not yet sent. getNextUrl drains them; toUrl reads them without removing any.
	 */
	private final Queue<String> requirementCoverageIds;

	/**
	 * False from the start for an empty collection, and false once getNextUrl has sent every id.
	 */
	public boolean hasNextUrl() {
		return !requirementCoverageIds.isEmpty();
	}

	private static String getLastModifiedDesc(ValueWithLabel type, String revisionFieldId) {
		return new StringBuilder("{").append(getLastModifiedId(type, revisionFieldId)).append("[DESC]}").toString();
	}

	/**
	 * Return the next URL. This method will remove the ids from the queue
	 */
	public String getNextUrl() {
		// A set, so a duplicate id within one batch is sent once. Ids are taken in queue order, at
		// most 142 per URL; for example, 300 ids give batches of 142, 142 and 16.
		Set<String> coverageIds = Sets.newHashSet();
		for (int i = 0; i < AlmConstants.MAX_NUMBER_REQUIREMENT_COVERAGE_ID_PER_REQUEST && !requirementCoverageIds.isEmpty(); i++) {
			coverageIds.add(requirementCoverageIds.poll());
		}

		AlmQueryString query = new AlmQueryString().addMultivalueFilter(key, coverageIds);

		QueryEntitiesUrlBuilder urlBuilder = new QueryEntitiesUrlBuilder(scope, collectionName, fields,
				query.toString(), order);
		// Always page 1, because each batch is a new query rather than a further page.
		return urlBuilder.toUrl(1);
	}

	@Override
	public String toUrl(int page) {
		// One filter over every id still queued, with nothing removed, so every page rebuilds the
		// same query.
		AlmQueryString query = new AlmQueryString().addMultivalueFilter(key,
				Sets.newHashSet(requirementCoverageIds));
		QueryEntitiesUrlBuilder urlBuilder = new QueryEntitiesUrlBuilder(scope, collectionName, fields,
				query.toString(), order);
		return urlBuilder.toUrl(page);
	}

	private AlmBatchedRequirementUrlBuilder(Entity scope, Collection<String> requirementCoverageIdCollection,
			String collectionName, Set<String> fields, String order, String key) {
		this.scope = scope;
		this.collectionName = collectionName;
		this.fields = fields;
		this.order = order;
		this.key = key;

		// Copied into a private deque so that polling never changes the caller's collection. An
		// ArrayDeque rejects null elements.
		this.requirementCoverageIds = Queues.newArrayDeque();
		this.requirementCoverageIds.addAll(requirementCoverageIdCollection);
	}
}
