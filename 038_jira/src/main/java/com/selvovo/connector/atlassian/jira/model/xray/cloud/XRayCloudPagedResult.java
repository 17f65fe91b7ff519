package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudPagedResult<T> {

	@Nullable
	private Integer total;

	@Nullable
	private Integer start;

	@Nullable
	private Integer limit;

	@Nullable
	private List<T> results;

	public XRayCloudPagedResult() {
	}

	public boolean hasMorePages() {
		// Throws NullPointerException if total, start or limit is missing. Example: total 120,
		// start 100, limit 50 gives 120 > 150, so false.
		return Preconditions.checkNotNull(total) > Preconditions.checkNotNull(limit) + Preconditions.checkNotNull(start);
	}

	public Integer nextPage() {
		// Offset of the following page. Example: start 0, limit 50 gives 50.
		return Preconditions.checkNotNull(start) + Preconditions.checkNotNull(limit);
	}

	/**
	 * Retrieves the contained result set. The returned list is guaranteed to
	 * be non-null, but might be empty. As a consequence, you don't need to
	 * check for null, but for emptiness.
	 */
	public List<T> getResults() {
		// Never null: missing results become an immutable empty list.
		return (results == null) ? Collections.emptyList() : Preconditions.checkNotNull(results);
	}
}
