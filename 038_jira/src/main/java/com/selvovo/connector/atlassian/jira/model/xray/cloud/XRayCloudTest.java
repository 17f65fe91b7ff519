/*
 * Holds a test's id, steps, type, unstructured or Gherkin definition, and three paged relation
 * lists: preconditions, test plans and test sets. List getters turn missing data into empty lists,
 * while getIssueId throws when the id is missing. The paging helpers let a caller loop while
 * relationsHaveMorePages is true, using relationsNextPage as the next start offset.
 */
package com.selvovo.connector.atlassian.jira.model.xray.cloud;

import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * 
 * Represents the value of the "Test" object from the Xray Cloud's GraphQL
 * endpoint.
 *
 */
public class XRayCloudTest {

	@Nullable
	private String issueId;

	@Nullable
	private List<XRayCloudTestStep> steps;

	@Nullable
	private XRayCloudVWL testType;

	@Nullable
	private String unstructured;

	@Nullable
	private String gherkin;

	@Nullable
	private XRayCloudPagedResult<XRayCloudRelation> preconditions;

	@Nullable
	private XRayCloudPagedResult<XRayCloudRelation> testPlans;

	@Nullable
	private XRayCloudPagedResult<XRayCloudRelation> testSets;

	public XRayCloudTest() {
	}

	public String getIssueId() {
		return Preconditions.checkNotNull(issueId);
	}

	public List<XRayCloudTestStep> getSteps() {
		return (steps != null) ? steps : Collections.emptyList();
	}

	@Nullable
	public XRayCloudVWL getTestType() {
		return testType;
	}

	@Nullable
	public String getUnstucturedTestDefinition() {
		return unstructured;
	}

	@Nullable
	public String getGherkinScenarioDefinition() {
		return gherkin;
	}

	public List<XRayCloudRelation> getPreconditions() {
		return preconditions != null ? preconditions.getResults() : Collections.emptyList();
	}

	public List<XRayCloudRelation> getTestPlans() {
		return testPlans != null ? testPlans.getResults() : Collections.emptyList();
	}

	public List<XRayCloudRelation> getTestSets() {
		return testSets != null ? testSets.getResults() : Collections.emptyList();
	}

	/**
	 * True when any present relation page reports more entries past its start plus limit.
	 */
	public boolean relationsHaveMorePages() {
		return (preconditions != null && preconditions.hasMorePages())
				|| (testPlans != null && testPlans.hasMorePages())
				|| (testSets != null && testSets.hasMorePages());
	}

	/**
	 * Only the first present page, checked in the order preconditions, test plans, test sets,
	 * decides the offset; with preconditions at start 0, limit 50 and test plans at start 0, limit
	 * 20, the result is 50.
	 */
	public Integer relationsNextPage() {
		if (preconditions != null) {
			return preconditions.nextPage();
		} else if (testPlans != null) {
			return testPlans.nextPage();
		} else if (testSets != null) {
			return testSets.nextPage();
		}

		// Reached only when none of the three relation pages was present.
		return 0;
	}
}
