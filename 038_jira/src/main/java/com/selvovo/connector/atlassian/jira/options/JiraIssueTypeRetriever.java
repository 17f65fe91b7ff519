/*
 * Builds the issue types offered for a JIRA project. It starts with the project's own issue types,
 * fetched over REST, and adds extra types according to repository state flags. getOptions runs the
 * steps in a fixed order because later steps search the list for entries added earlier. Zephyr
 * types are inserted right after the Zephyr test type, and XRay on-prem test-step types are
 * swapped for test-case-tagged copies. XRay cloud types are then rewritten in place with a
 * property and sometimes a tag. Sprint and version types are appended last.
 */
package com.selvovo.connector.atlassian.jira.options;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabelBuilder;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.artifacts.types.testmanagement.TestManagementArtifactTypes;
import com.selvovo.connector.atlassian.jira.model.JiraCreateMeta;
import com.selvovo.connector.atlassian.jira.model.JiraProjectResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraCreateMetaFetcher;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionSchema;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraFieldSchemaMatchers;
import com.selvovo.connector.atlassian.jira.xray.XRayTypesHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class JiraIssueTypeRetriever {

	private final RestClient client;

	@VisibleForTesting
	protected RepositoryStateProvider repositoryStateProvider;

	/**
	 * Created here rather than passed in; used only to check whether Zephyr is enabled.
	 */
	private final ZephyrStateProvider zephyrStateProvider = new ZephyrStateProvider();

	public JiraIssueTypeRetriever(RestClient client, RepositoryStateProvider repositoryStateProvider) {
		this.client = client;
		this.repositoryStateProvider = repositoryStateProvider;
	}

	public List<ValueWithLabel> getOptions() {
		// One project request supplies the issue types that every later step matches against.
		List<JiraServerIssueType> issueTypes = getStandardIssueTypes();

		List<ValueWithLabel> types = new LinkedList<>();
		addStandardIssueTypes(types, issueTypes);
		addZephyrTypes(types, issueTypes);
		addXRayOnPremTypes(types);
		addR4JFolderType(types);

		// Must follow the standard types, because it removes them by id and name. Each tagged
		// replacement is appended at the end, so replaced types move behind the plugin types added
		// above.
		changeXRayTestToTestCaseType(types, issueTypes);
		// Finds entries through each issue type's value-with-label and replaces them at the same
		// index, so positions are kept.
		addXRayCloudTypeProperties(types, issueTypes);

		addSprintType(types);
		types.add(JiraVersionSchema.VERSION_TYPE);

		return types;
	}

	private List<JiraServerIssueType> getStandardIssueTypes() {
		JiraProjectResponse response = client.createGet("{#basepath}/project/{#project}").execute(JiraProjectResponse.class)
				.getPayload();
		return response.getIssueTypes();
	}

	@VisibleForTesting
	protected void addStandardIssueTypes(List<ValueWithLabel> types, List<JiraServerIssueType> issueTypes) {
		types.addAll(ValueWithLabels.fromObjects(issueTypes));
	}

	private void addR4JFolderType(List<ValueWithLabel> types) {
		if (repositoryStateProvider.get().get(JiraRepositoryStateKeys.IS_R4J_PLUGIN_SUPPORTED)) {
			types.add(JiraR4JFolderSchema.R4J_FOLDER_TYPE);
		}
	}

	private void changeXRayTestToTestCaseType(List<ValueWithLabel> types, List<JiraServerIssueType> issueTypes) {
		if (repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED)) {
			// Only issue types whose create metadata contains an XRay test-steps field are
			// switched to the test-case type.
			Set<String> issuesWithXRayTestStepFields = getIssueIdsWithXRayTestStepFields();
			for (JiraServerIssueType issueType : issueTypes) {
				if (issuesWithXRayTestStepFields.contains(issueType.getId())) {
					replaceIssueTypeWithXRayTestCaseType(types, issueType);
				}
			}
		}
	}

	private void replaceIssueTypeWithXRayTestCaseType(List<ValueWithLabel> types, JiraServerIssueType issueType) {
		// Removes the entry equal to a plain id-and-name value before adding the copy tagged as a
		// test case.
		types.remove(ValueWithLabel.create(issueType.getId(), issueType.getName()));
		ValueWithLabel testCaseIssueType = createTestCaseIssueType(issueType);
		types.add(testCaseIssueType);
	}

	private ValueWithLabel createTestCaseIssueType(JiraServerIssueType issueType) {
		return ValueWithLabel.builder().id(issueType.getId()).label(issueType.getName())
				.tag(TestManagementArtifactTypes.TEST_CASE).create();
	}

	private Set<String> getIssueIdsWithXRayTestStepFields() {
		JiraCreateMetaFetcher fetcher = new JiraCreateMetaFetcher(client, repositoryStateProvider);
		JiraCreateMeta createMeta = fetcher.fetchCreateMeta("{#project}");
		List<JiraProjectResponse> projects = createMeta.getProjects();
		// With no project in the create metadata no issue type qualifies; otherwise only the first
		// project is inspected.
		if (projects.size() == 0) {
			return Collections.emptySet();
		}
		return projects.get(0).getIssueTypes().stream().filter(issueType -> hasXRayTestStepField(issueType))
				.map(issueType -> issueType.getId()).collect(Collectors.toSet());
	}

	private boolean hasXRayTestStepField(JiraServerIssueType issueType) {
		// Fields whose type has no schema are skipped before the XRay test-steps matcher is
		// applied.
		return issueType.getFields().stream().map(field -> field.getFieldType().getSchema())
				.filter(schema -> schema != null).anyMatch(
						schema -> JiraFieldSchemaMatchers.isXRayTestTestStepsField(schema));
	}

	@VisibleForTesting
	protected void addZephyrTypes(List<ValueWithLabel> types, List<JiraServerIssueType> issueTypes) {
		if (zephyrStateProvider.isZephyrEnabled(repositoryStateProvider)) {
			JiraServerIssueType zephyrTestType = ZephyrHelper.getZephyrTestType(issueTypes);
			if (zephyrTestType != null) {
				// The Zephyr types go right after the Zephyr test type. For example, if it sits at
				// index 3 they are inserted from index 4. If the entry isn't found, indexOf gives
				// -1 and the types are inserted at the front.
				int insertIndex = types.indexOf(ValueWithLabel.create(zephyrTestType.getId(), zephyrTestType.getName()));
				types.addAll(insertIndex + 1, ZephyrHelper.getZephyrTypes());
			}
		}
	}

	@VisibleForTesting
	protected void addXRayOnPremTypes(List<ValueWithLabel> types) {
		if (repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED)) {
			types.addAll(XRayTypesHelper.getXRayTypes());
		}
	}

	private void addXRayCloudTypeProperties(List<ValueWithLabel> types, List<JiraServerIssueType> issueTypes) {
		if (repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_CLOUD_ENABLED)) {
			for (JiraServerIssueType type : issueTypes) {
				String xrayType = getXRayCloudType(type);
				if (xrayType != null) {
					int index = types.indexOf(type.toValueWithLabel());
					ValueWithLabel vwl = types.get(index);
					ValueWithLabelBuilder builder = vwl.copy().property("xray-cloud-type", xrayType);
					// Example: a description with "Xray Test Issue Type." yields "Test", so the
					// entry gets xray-cloud-type=Test plus the test-case tag. Other XRay cloud
					// types get only the property.
					if (xrayType.equalsIgnoreCase("Test")) {
						builder.tag(TestManagementArtifactTypes.TEST_CASE);
					}
					types.set(index, builder.create());
				}
			}
		}
	}

	public static @Nullable String getXRayCloudType(JiraServerIssueType type) {
		// Captures the shortest run of word characters and spaces between "Xray " and " Issue
		// Type", followed by any one character. For example, "Xray Test Set Issue Type." gives
		// "Test Set". find() accepts the first match anywhere in the description.
		Pattern pattern = Pattern.compile("Xray ([\\w\\s]+?) Issue Type.");
		Matcher matcher = pattern.matcher(type.getDescription());
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	private void addSprintType(List<ValueWithLabel> types) {
		if (JiraSprintSupport.isSprintSupported(repositoryStateProvider.get())) {
			types.add(JiraSprintType.SPRINT_TYPE);
		}
	}

}
