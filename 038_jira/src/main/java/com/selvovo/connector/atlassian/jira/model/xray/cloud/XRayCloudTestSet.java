/*
 * Models a test set with its issue id and one page of member tests; the paging helpers forward to
 * that page and give false and 0 when no page was decoded.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudTestSet {

	@Nullable
	private String issueId;

	@Nullable
	private XRayCloudPagedResult<XRayCloudRelation> tests;

	public XRayCloudTestSet() {
	}

	public String getIssueId() {
		return Preconditions.checkNotNull(issueId);
	}

	public List<XRayCloudRelation> getTests() {
		return (tests != null) ? tests.getResults() : Collections.emptyList();
	}

	public boolean relationsHaveMorePages() {
		return tests != null && tests.hasMorePages();
	}

	/**
	 * With start 0 and limit 25 the next offset is 25.
	 */
	public Integer relationsNextPage() {
		return tests != null ? tests.nextPage() : 0;
	}
}
