/*
 * Builds the standard creation schema for a Jira issue from the project and issue type held in the
 * scope. It fetches create metadata for that type and the project's issue-type list over the
 * injected RestClient, packs both into a JiraConverterContext, and lets a JiraSchemaBuilder emit
 * the creation fields followed by a type field. The create metadata must hold exactly one project
 * with exactly one issue type; any other count throws IllegalStateException. The injected client,
 * repository state provider and artifact service are shared with subclasses.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.DefineArtifactCreationSchemaOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraCreateMeta;
import com.selvovo.connector.atlassian.jira.model.JiraFieldMeta;
import com.selvovo.connector.atlassian.jira.model.JiraIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraProjectResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraConverterContext;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

abstract class JiraAbstractStandardArtifactCreationSchema extends DefineArtifactCreationSchemaOperation {
	@Inject
	RestClient client;
	@Inject
	RepositoryStateProvider repositoryStateProvider;
	@Inject
	ArtifactService artifactService;

	/**
	 * Every call rebuilds the builder, so each schema definition makes the project request and the
	 * create-metadata request again; nothing is cached here.
	 */
	List<Field<?>> defineStandardSchema(ArtifactSchemaScope scope) {
		JiraSchemaBuilder schemaBuilder = createSchemaBuilder(scope);
		return defineStandardSchemaFieldsWithBuilder(schemaBuilder);
	}

	@VisibleForTesting
	List<Field<?>> defineStandardSchemaFieldsWithBuilder(JiraSchemaBuilder schemaBuilder) {
		// Order matters: the creation fields come first and the type field is added after them,
		// before getFields returns the list.
		schemaBuilder.createCreationSchemaFields();
		schemaBuilder.addTypeField();
		return schemaBuilder.getFields();
	}

	private JiraSchemaBuilder createSchemaBuilder(ArtifactSchemaScope scope) {
		// The issue type is fetched first because the custom-field id-to-name map passed into the
		// context is derived from its field metadata.
		JiraServerIssueType issueType = fetchJiraIssueType(scope);
		List<JiraIssueType> issueTypes = JiraServerIssueType.toJiraIssueTypes(fetchIssueTypes());
		// Read with getAttribute, not the checked variant; fetchJiraIssueType has already required
		// this attribute through JiraArtifactSchemaScope.PROJECT, which maps to
		// ArtifactFields.PROJECT.
		ValueWithLabel project = scope.getAttribute(ArtifactFields.PROJECT);
		JiraConverterContext context = new JiraConverterContext(repositoryStateProvider,
				JiraSchemaBuilder.JiraSchemaType.CREATION_SCHEMA, issueTypes, issueType, project,
				generateCustomFieldIdToName(issueType));
		return new JiraSchemaBuilder(context, repositoryStateProvider);
	}

	private List<JiraServerIssueType> fetchIssueTypes() {
		JiraProjectResponse project = client.doGet("{#basepath}/project/{#project}",
				JiraProjectResponse.class);
		// These issue types feed the context's list of all types for the project, unlike the
		// single create-metadata type returned by fetchJiraIssueType.
		return project.getIssueTypes();
	}

	private JiraServerIssueType fetchJiraIssueType(ArtifactSchemaScope scope) {
		ValueWithLabel project = scope.getAttributeChecked(JiraArtifactSchemaScope.PROJECT);
		ValueWithLabel type = scope.getAttributeChecked(JiraArtifactSchemaScope.TYPE);

		// An "issue-type-id" property on the type value wins over the value's own id, so a type
		// value whose id is not the Jira type id can still carry the right one.
		String typeId = type.hasProperty("issue-type-id") ? type.getProperty("issue-type-id")
				: type.getId();
		JiraCreateMeta projectList = new JiraCreateMetaFetcher(client, repositoryStateProvider)
				.fetchCreateMeta("{#project}", typeId);
		List<JiraProjectResponse> projects = projectList.getProjects();

		// The check must run before get(0) so that an empty or ambiguous result gives a
		// descriptive error rather than an index error or a silently chosen project.
		checkProject(project, projects);

		List<JiraServerIssueType> issueTypes = projects.get(0).getIssueTypes();
		checkType(project, type, issueTypes);

		// After checkType the list holds exactly one element, so this is the only issue type
		// returned.
		return issueTypes.get(0);
	}

	private void checkType(ValueWithLabel project, ValueWithLabel type, List<JiraServerIssueType> issueTypes) {
		// An empty list means the project returned no metadata for this type; the message points
		// to the Service Desk type mappings, and a size above one is rejected as ambiguous.
		if (issueTypes.isEmpty()) {
			throw new IllegalStateException(
					MessageFormat.format("Field metadata was not found for project {0} and type {1}. "
							+ "If this is a Service Desk request type, please add it in the Service "
							+ "Desk Type Mappings in the Repository Connection settings.", project.getLabel(),

							type.getLabel()));
		} else if (issueTypes.size() != 1) {
			throw new IllegalStateException(MessageFormat
					.format("Repository returned multiple issue types for {0}", type.logIdentity()));
		}
	}

	private void checkProject(ValueWithLabel project, List<JiraProjectResponse> projects) {
		// Zero projects gets a hint about the "Create Issues" permission; two or more is rejected
		// because the code cannot pick one.
		if (projects.isEmpty()) {
			throw new IllegalStateException(MessageFormat
					.format("Repository did not return any project for {0} while trying to determine creation schema. Check that the current user has \"Create Issues\" permission.",
							project.logIdentity()));
		} else if (projects.size() != 1) {
			throw new IllegalStateException(MessageFormat
					.format("Repository returned multiple projects for {0} while trying to determine creation schema.",
							project.logIdentity()));
		}
	}

	/**
	 * The field name can be obtained from fields.fieldType.name
	 */
	@VisibleForTesting
	Map<String, String> generateCustomFieldIdToName(JiraServerIssueType type) {
		// Fields whose fieldType name is null are skipped, while getFieldType() itself must be
		// non-null for every field. For fields {id "customfield_10", name "Team"} and {id
		// "summary", name null} the result is {"customfield_10"="Team"}. Collectors.toMap throws
		// IllegalStateException if two kept fields share an id.
		return type.getFields().stream()
				.filter(meta -> meta.getFieldType().getName() != null)
				.collect(Collectors.toMap(JiraFieldMeta::getId, meta -> meta.getFieldType().getName()));
	}
}
