/*
 * Models a precondition issue with its definition text, type and one page of linked tests. The
 * paging helpers delegate to that embedded page, so a caller loops while relationsHaveMorePages is
 * true and passes relationsNextPage as the next start offset.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class XRayCloudPrecondition {

	@Nullable
	private String issueId;

	@Nullable
	private XRayCloudPagedResult<XRayCloudRelation> tests;

	@Nullable
	private String definition;

	@Nullable
	private XRayCloudVWL preconditionType;

	public XRayCloudPrecondition() {
	}

	public String getIssueId() {
		return Preconditions.checkNotNull(issueId);
	}

	public List<XRayCloudRelation> getTests() {
		return tests != null ? tests.getResults() : Collections.emptyList();
	}

	@Nullable
	public String getDefinition() {
		return definition;
	}

	@Nullable
	public XRayCloudVWL getPreconditionType() {
		return preconditionType;
	}

	public boolean relationsHaveMorePages() {
		return tests != null && tests.hasMorePages();
	}

	/**
	 * Gives 0 with no tests page; with start 0 and limit 100 it gives 100.
	 */
	public Integer relationsNextPage() {
		return tests != null ? tests.nextPage() : 0;
	}
}
