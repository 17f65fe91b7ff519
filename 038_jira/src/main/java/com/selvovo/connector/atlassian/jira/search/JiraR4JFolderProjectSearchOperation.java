/*
 * Lists the R4J folders of one project as partial artifacts. The project key is read from the
 * search definition and checked against the R4J_ENABLED_PROJECTS list in repository state. Only an
 * enabled project has its top-level folders fetched over REST; otherwise the list is empty. The
 * folder tree is flattened depth-first, and each folder is written into one shared builder and
 * passed to the visitor.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.JiraIsR4JFolderArtifact;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolder;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFoldersResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(JiraIsR4JFolderArtifact.class)
public class JiraR4JFolderProjectSearchOperation extends SearchArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void performSearch(SearchDefinition searchDefinition,
			com.selvovo.artifacts.spi.artifact.SearchArtifactOperation.SearchResultVisitor visitor) {
		String projectKey = searchDefinition.getAttributeChecked(ArtifactFields.PROJECT).getId();
		PartialArtifactBuilder builder = partialArtifactBuilder(JiraR4JFolderSchema.REVISION,
				JiraR4JFolderSchema.NAME, JiraR4JFolderSchema.FORMATTED_ID);

		// The project key is substituted into the path segment through
		// UriUtil.replacePathSegments.
		String url = "/rest/com.easesolutions.jira.plugins.requirements/1.0"
				+ UriUtil.replacePathSegments("/tree/{projectKey}/folders/", projectKey);

		// Disabled projects skip the REST call entirely, so the visitor is never called.
		List<JiraR4JFoldersResponse> response = isProjectR4JEnabled(projectKey)
				? Arrays.asList(client.doGet(url, JiraR4JFoldersResponse[].class)) : new ArrayList<>();
		// The same PartialArtifactBuilder instance goes to every convertFolder call and to the
		// visitor, and each folder overwrites the previous values, so the visitor must use each
		// result before the next folder is converted.
		retrieveAllFoldersWithChildFolders(response, new ArrayList<>()).stream()
				.map((folder) -> convertFolder(folder, builder, projectKey))
				.forEach(visitor::accept);
	}

	private boolean isProjectR4JEnabled(String projectKey) {
		List<String> r4jEnabledProjects = repositoryStateProvider.get().get(JiraRepositoryStateKeys.R4J_ENABLED_PROJECTS);
		return r4jEnabledProjects.contains(projectKey);
	}

	/**
	 * Pre-order walk into the shared accumulator, parent before children; e.g. A with children B
	 * (child C) and D yields A, B, C, D. Null or empty child arrays end recursion.
	 */
	private List<JiraR4JFoldersResponse> retrieveAllFoldersWithChildFolders(List<JiraR4JFoldersResponse> foldersResponse,
			List<JiraR4JFoldersResponse> foldersWithChildFolders) {
		for (JiraR4JFoldersResponse folder : foldersResponse) {
			foldersWithChildFolders.add(folder);
			JiraR4JFoldersResponse[] childFolders = folder.getChildFolders();
			if (childFolders != null && childFolders.length != 0) {
				retrieveAllFoldersWithChildFolders(Arrays.asList(childFolders), foldersWithChildFolders);
			}
		}
		return foldersWithChildFolders;
	}

	private PartialArtifactBuilder convertFolder(JiraR4JFoldersResponse folder,
			PartialArtifactBuilder builder, String projectKey) {
		// The formatted id fills both FORMATTED_ID and ISSUE_ID; the revision is a new
		// JiraR4JFolder holding only the folder name.
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		//@formatter:off
		conversion.convert(folder.getName()).applyTo(JiraR4JFolderSchema.NAME);
		conversion.convert(getFormattedId(folder, projectKey)).applyTo(JiraR4JFolderSchema.FORMATTED_ID);
		conversion.convert(new JiraR4JFolder(folder.getName())).applyTo(JiraR4JFolderSchema.REVISION);
		conversion.convert(getFormattedId(folder, projectKey)).applyTo(JiraFieldTemplates.ISSUE_ID);
		conversion.convert(JiraHandleStrategy.ApiDescriptor.R4J_FOLDER.handleValue())
				.applyTo(JiraFieldTemplates.API_ID);
		//@formatter:on
		return builder;
	}

	/**
	 * Builds projectKey#folderId, e.g. PRJ#42, the form JiraR4JFolderSearchByFormattedIdOperation
	 * splits on # to find the folder again.
	 */
	private String getFormattedId(JiraR4JFoldersResponse folder, String projectKey) {
		StringBuilder sb = new StringBuilder(projectKey);
		sb.append("#").append(folder.getId());
		return sb.toString();
	}
}
