/*
 * Decides which extra XRay Cloud fields a Jira issue's schema gets. Both public checks require the
 * repository state flag for XRay Cloud to be on and the issue type to map to an XRay Cloud type;
 * getXRayCloudFields also needs a project field. The mapped type name selects a builder method,
 * and relation fields are limited to targets whose artifact type id is the option found under the
 * xray-cloud-type property for the related kind.
 */
package com.selvovo.connector.atlassian.jira.crud.retrieve;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.model.JiraRetrieveIssueResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.options.JiraIssueTypeRetriever;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.xray.XRayCloudFields;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public class XRayCloudSchemaRetriever {
	/**
	 * Supplies the repository state whose X_RAY_CLOUD_ENABLED key gates both the field list and
	 * the issue check.
	 */
	public RepositoryStateProvider repositoryStateProvider;

	public XRayCloudSchemaRetriever(RepositoryStateProvider repositoryStateProvider) {
		this.repositoryStateProvider = repositoryStateProvider;
	}

	public List<Field<?>> getXRayCloudFields(JiraRetrieveIssueResponse issue, ArtifactOptions types,
			Optional<Field<?>> projectField) {
		// An absent project field yields an empty list even for XRay types that need none, such as
		// Test Plan.
		return isXRayCloudEnabled() && projectField.isPresent() ? //
				getFields(issue, types, projectField.get()) : //
				Collections.emptyList();
	}

	public boolean isXRayCloudIssue(JiraRetrieveIssueResponse issue) {
		// Return true if the issue is a cloud specific issue
		JiraServerIssueType type = issue.getIssueType();
		// A null issue type, or one not mapped to an XRay Cloud type, gives false.
		return isXRayCloudEnabled() && type != null && JiraIssueTypeRetriever.getXRayCloudType(type) != null;
	}

	private Boolean isXRayCloudEnabled() {
		return repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_CLOUD_ENABLED);
	}

	private List<Field<?>> getFields(JiraRetrieveIssueResponse issue, ArtifactOptions types, Field<?> projectField) {
		JiraServerIssueType type = issue.getIssueType();
		if (type != null) {
			String xrayType = JiraIssueTypeRetriever.getXRayCloudType(type);
			if (xrayType != null) {
				// The mapped type name picks the field set; for a Test Plan issue the result is
				// one field listing associated tests, limited to targets of the Test type id.
				switch (xrayType) {
				case "Test":
					return testFields(types, projectField);

				case "Precondition":
					return preconditionFields(types, projectField);

				case "Test Plan":
					return testPlanFields(types);

				case "Test Set":
					return testSetFields(types);

				default:
					// No other xray types require fields
					break;
				}
			}
		}
		// Reached for a missing issue type, an unmapped type, or an XRay type with no extra
		// fields.
		return Collections.emptyList();
	}

	/**
	 * Resolves the type ids for Precondition, Test Plan and Test Set so each relation field only
	 * accepts targets of that type; test type depends on the project field, while Gherkin
	 * scenario, definition and steps are fixed fields.
	 */
	private List<Field<?>> testFields(ArtifactOptions types, Field<?> projectField) {
		String precondtionTypeId = types
				.getOrCreateByProperty("xray-cloud-type", "Precondition")
				.getId();
		String testPlanTypeId = types
				.getOrCreateByProperty("xray-cloud-type", "Test Plan")
				.getId();
		String testSetTypeId = types
				.getOrCreateByProperty("xray-cloud-type", "Test Set")
				.getId();
		return ImmutableList.of(
				XRayCloudFields.preconditions()
						.requiresTargetAttributeValue(ArtifactFields.TYPE, precondtionTypeId).create(),
				XRayCloudFields.testPlans().requiresTargetAttributeValue(ArtifactFields.TYPE, testPlanTypeId)
						.create(),
				XRayCloudFields.testSets().requiresTargetAttributeValue(ArtifactFields.TYPE, testSetTypeId).create(),
				XRayCloudFields.testType().dependsOn(projectField).create(),
				XRayCloudFields.TEST_GHERKIN_SCENARIO,
				XRayCloudFields.TEST_DEFINITION,
				XRayCloudFields.TEST_STEPS);
	}

	/**
	 * Precondition issues link to Test targets and carry a project-dependent precondition type
	 * plus a fixed definition field.
	 */
	private List<Field<?>> preconditionFields(ArtifactOptions types, Field<?> projectField) {
		String testTypeId = types.getOrCreateByProperty("xray-cloud-type",
				"Test").getId();
		return ImmutableList.of( //
				XRayCloudFields.testsAssocWithPrecondition().requiresTargetAttributeValue(ArtifactFields.TYPE,
						testTypeId).create(),
				XRayCloudFields.preconditionType().dependsOn(projectField).create(),
				XRayCloudFields.PRECONDITION_DEFINITION);
	}

	/**
	 * Test plans and test sets each get just one field, linking to Test-type targets, and use no
	 * project field.
	 */
	private List<Field<?>> testPlanFields(ArtifactOptions types) {
		String testTypeId = types.getOrCreateByProperty("xray-cloud-type",
				"Test").getId();
		return ImmutableList.of(
				XRayCloudFields.testsAssocWithTestPlan()
						.requiresTargetAttributeValue(ArtifactFields.TYPE, testTypeId)
						.create());
	}

	private List<Field<?>> testSetFields(ArtifactOptions types) {
		String testTypeId = types.getOrCreateByProperty("xray-cloud-type",
				"Test").getId();
		return ImmutableList.of(
				XRayCloudFields.testsAssocWithTestSet()
						.requiresTargetAttributeValue(ArtifactFields.TYPE, testTypeId)
						.create());
	}

}
