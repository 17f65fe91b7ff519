/*
 * Builds the create metadata for a project, meaning its issue types with each type's fields, from
 * REST calls on the shared client. fetchCreateMeta asks the repository state whether the server is
 * a non-cloud instance at major version 9 or later. If so, it pages through the per-project issue
 * type endpoint and then pages each kept type's field list. Otherwise it makes one createmeta
 * request with fields expanded. Either way the caller gets a JiraCreateMeta, and the paged path
 * wraps all types in a single project entry.
 */
package com.selvovo.connector.atlassian.jira.schema;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.model.JiraCreateMeta;
import com.selvovo.connector.atlassian.jira.model.JiraIssueFieldType;
import com.selvovo.connector.atlassian.jira.model.JiraIssueFieldTypePagedResponse;
import com.selvovo.connector.atlassian.jira.model.JiraProjectResponse;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueType;
import com.selvovo.connector.atlassian.jira.model.JiraServerIssueTypePagedResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.search.JiraNonStandardArtifactPaginationStrategy;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jdt.annotation.Nullable;

public class JiraCreateMetaFetcher {
	private final RestClient client;
	private final RepositoryStateProvider repositoryStateProvider;

	public JiraCreateMetaFetcher(RestClient client, RepositoryStateProvider respRepositoryStateProvider) {
		super();
		this.client = client;
		this.repositoryStateProvider = respRepositoryStateProvider;
	}

	/**
	 * Passes a null type id, so every issue type of the project is fetched.
	 */
	public JiraCreateMeta fetchCreateMeta(final String projectKey) {
		return fetchCreateMeta(projectKey, null);
	}

	public JiraCreateMeta fetchCreateMeta(final String projectKey, @Nullable final String typeId) {
		if (isAfterV9OnPrem()) {
			return fetchCreateMetaAfterV9OnPrem(projectKey, typeId);
		}
		return fetchCreateMetaNotV9OnPrem(projectKey, typeId);
	}

	private JiraCreateMeta fetchCreateMetaNotV9OnPrem(final String projectKey, @Nullable final String typeId) {
		// One request covers the project, the optional issue type filter and the expanded fields,
		// so the server does the filtering here, unlike the paged path.
		String url = "{#basepath}/issue/createmeta?projectKeys=" + projectKey;
		if (typeId != null) {
			url += "&issuetypeIds=" + typeId;
		}
		url = url + "&expand=projects.issuetypes.fields";

		return client.doGet(url, JiraCreateMeta.class);
	}

	private JiraCreateMeta fetchCreateMetaAfterV9OnPrem(final String projectKey, @Nullable final String typeId) {
		Stream<JiraServerIssueType> issueTypesStream = getIssueTypesStream(projectKey, typeId);
		// peek is lazy, so each field request runs during the collect below and after the type
		// filter; with a type id, only the matching type costs a second paged request.
		issueTypesStream = issueTypesStream.peek(issueType -> issueType.setFields(getFieldMap(projectKey, issueType.getId())));
		List<JiraServerIssueType> issueTypes = issueTypesStream.collect(Collectors.toList());
		// Exactly one project entry holds all the collected types, since every request was scoped
		// to the single project key.
		List<JiraProjectResponse> projects = ImmutableList.of(new JiraProjectResponse(issueTypes));

		return new JiraCreateMeta(projects);
	}

	private String issueTypesBaseUrl(String projectKey) {
		return "{#basepath}/issue/createmeta/" + projectKey + "/issuetypes";
	}

	private Stream<JiraServerIssueType> getIssueTypesStream(String projectKey, @Nullable final String typeId) {
		String url = issueTypesBaseUrl(projectKey);
		// Each page's values are flattened into one stream of issue types across all pages.
		Stream<JiraServerIssueType> issueTypesStream = client.doGetPaged(url, JiraServerIssueTypePagedResponse.class, new JiraNonStandardArtifactPaginationStrategy<>(url)).stream()
				.map(response -> response.getValues())
				.flatMap(Collection::stream);
		if (typeId != null) {
			issueTypesStream = issueTypesStream.filter(issueType -> typeId.equals(issueType.getId()));
		}

		return issueTypesStream;
	}

	/**
	 * Returns the type's fields keyed by field id; Collectors.toMap throws IllegalStateException
	 * if two entries share a field id.
	 */
	private Map<String, JiraIssueFieldType> getFieldMap(String projectKey, String id) {
		String typeUrl = issueTypesBaseUrl(projectKey) + "/" + id;
		return client.doGetPaged(typeUrl, JiraIssueFieldTypePagedResponse.class, new JiraNonStandardArtifactPaginationStrategy<>(typeUrl)).stream()
				.map(response -> response.getValues())
				.flatMap(Collection::stream)
				.collect(Collectors.toMap(issueField -> issueField.getFieldId(), issueField -> issueField));
	}
	
	/**
	 * A standard cloud instance always takes the createmeta path, whatever its version; otherwise
	 * the major version decides, so 8.x gives false and 9.0 gives true.
	 */
	private boolean isAfterV9OnPrem() {
		final JiraRepositoryStateRetriever retriever = new JiraRepositoryStateRetriever();
		if (retriever.isStandardCloud(repositoryStateProvider)) {
			return false;
		}
		if (retriever.getVersion(repositoryStateProvider).getMajorVersion() < 9) {
			return false;
		}
		return true;
	}

}
