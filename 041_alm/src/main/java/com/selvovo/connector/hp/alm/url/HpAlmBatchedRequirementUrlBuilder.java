/*
 * Splits a large set of ids into several entity-query URLs, each filtering one collection on a key
 * field by at most a fixed number of ids. The two factories preset the collection, returned
 * fields, order and key. The caller then loops hasNextUrl and getNextUrl, which drains the shared
 * id queue batch by batch, while toUrl covers every id still queued without consuming any.
 */
package com.selvovo.connector.hp.alm.url;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Queues;
import com.google.common.collect.Sets;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.HpAlmConstants;
import com.selvovo.connector.hp.alm.HpAlmQueryString;

import java.util.Collection;
import java.util.Queue;
import java.util.Set;

/**
 * Will create HpAlmQueryEntitiesUrlBuilder(s) that fetch entities in batches of 142.
 * 
 */
public class HpAlmBatchedRequirementUrlBuilder extends HpAlmPagedUrlBuilder {

	private final Entity scope;
	private final Set<String> fields;
	private final String order;
	private final String collectionName;
	private final String key;
	/**
	 * Ids not yet put into a batch; getNextUrl removes from the head, and hasNextUrl is false once
	 * it is empty.
	 */
	private final Queue<String> requirementCoverageIds;

	/**
	 * Looks up test-config coverages whose first-endpoint-id is one of the given ids, returning
	 * only second-endpoint-id, newest id first.
	 */
	public static HpAlmBatchedRequirementUrlBuilder createAlmPagedRequirementBuilderByRequirementId(Entity scope,
			Collection<String> requirementCoverageIds) {
		String collectionName = "test-config-coverages";
		String order = "{id[DESC]}";
		Set<String> fields = ImmutableSet.of("second-endpoint-id");
		String key = "first-endpoint-id";

		return new HpAlmBatchedRequirementUrlBuilder(scope, requirementCoverageIds, collectionName, fields, order, key);
	}

	/**
	 * Looks up test configs by id; they are ordered by the revision field when type is
	 * test-config, otherwise by last-modified, descending.
	 */
	public static HpAlmBatchedRequirementUrlBuilder createAlmPagedRequirementBuilderById(Entity scope,
			Collection<String> testConfigIds, String revisionFieldId, ValueWithLabel type) {
		String collectionName = "test-configs";
		ImmutableSet<String> fields = ImmutableSet.of("id", "name", revisionFieldId);
		String order = getLastModifiedDesc(type, revisionFieldId);
		String key = "id";

		return new HpAlmBatchedRequirementUrlBuilder(scope, testConfigIds, collectionName, fields, order, key);
	}

	public boolean hasNextUrl() {
		return !requirementCoverageIds.isEmpty();
	}

	private static String getLastModifiedDesc(ValueWithLabel type, String revisionFieldId) {
		return "{" + getLastModifiedId(type, revisionFieldId) + "[DESC]}";
	}

	public String getNextUrl() {
		Set<String> coverageIds = Sets.newHashSet();
		// Duplicate ids in the queue collapse in this set, so a batch can hold fewer distinct ids
		// than the limit.
		for (int i = 0; i < HpAlmConstants.MAX_NUMBER_REQUIREMENT_COVERAGE_ID_PER_REQUEST && !requirementCoverageIds.isEmpty(); i++) {
			coverageIds.add(requirementCoverageIds.poll());
		}
		final HpAlmQueryString query = new HpAlmQueryString().addMultivalueFilter(key, coverageIds);
		HpAlmQueryEntitiesUrlBuilder urlBuilder = new HpAlmQueryEntitiesUrlBuilder(scope, collectionName, fields, query.toString(),
				order);
		// Each batch URL starts at index 1; this class produces no later page of a batch.
		return urlBuilder.toUrl(1);
	}

	@Override
	public String toUrl(int startIndex) {
		final HpAlmQueryString query = new HpAlmQueryString().addMultivalueFilter(key, Sets.newHashSet(requirementCoverageIds));
		HpAlmQueryEntitiesUrlBuilder urlBuilder = new HpAlmQueryEntitiesUrlBuilder(scope, collectionName, fields, query.toString(),
				order);
		return urlBuilder.toUrl(startIndex);
	}

	private HpAlmBatchedRequirementUrlBuilder(Entity scope, Collection<String> requirementCoverageIdCollection,
			String collectionName, Set<String> fields, String order, String key) {
		this.scope = scope;
		this.collectionName = collectionName;
		this.fields = fields;
		this.order = order;
		this.key = key;
		// Copying into a deque keeps polling from altering the caller's collection; ArrayDeque
		// rejects null ids with a NullPointerException.
		this.requirementCoverageIds = Queues.newArrayDeque();
		this.requirementCoverageIds.addAll(requirementCoverageIdCollection);
	}
}
