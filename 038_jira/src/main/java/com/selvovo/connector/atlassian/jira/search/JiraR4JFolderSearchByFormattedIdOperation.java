/*
 * Finds one R4J folder by its formatted id of the form projectKey#folderId, taken from the KEY
 * attribute. The id is split into project key and folder id, and the folder is fetched from the
 * folder tree endpoint with the folder-only query. The result is written into a partial artifact
 * with name, formatted id, revision, issue id and API id. A missing folder gives an empty result.
 */
package com.selvovo.connector.atlassian.jira.search;

import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.condition.search.JiraIsR4JFolderFormattedIdSearchDefinition;
import com.selvovo.connector.atlassian.jira.model.JiraR4JFolder;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraR4JFolderSchema;

import javax.inject.Inject;

@ConditionalOperation(JiraIsR4JFolderFormattedIdSearchDefinition.class)
public class JiraR4JFolderSearchByFormattedIdOperation extends SearchArtifactOperation {

	@Inject
	private RestClient client;

	@Inject
	private Conversions conversions;

	@Override
	protected void performSearch(SearchDefinition searchDefinition,
			com.selvovo.artifacts.spi.artifact.SearchArtifactOperation.SearchResultVisitor visitor) {
		String formattedId = searchDefinition.getAttributeChecked(JiraKeySearchDefinition.KEY);
		PartialArtifactBuilder builder = partialArtifactBuilder(JiraR4JFolderSchema.REVISION,
				JiraR4JFolderSchema.NAME, JiraR4JFolderSchema.FORMATTED_ID);

		// E.g. PRJ#42 splits into PRJ and 42; the project key comes first, as written by
		// getFormattedId in the project folder search.
		String[] folderFormattedId = formattedId.split("#");
		String projectKey = folderFormattedId[0];
		String folderId = folderFormattedId[1];
		//@formatter:off
		try {
			JiraR4JFolder folder = retrieveFolder(projectKey, folderId);
			visitor.accept(convertFolder(folder, builder, formattedId));
		} catch (ArtifactNotFoundException e) {
			return;
		}
		//@formatter:on
	}

	private JiraR4JFolder retrieveFolder(String projectId, String folderId) {
		// The projectId parameter actually receives the project key split from the formatted id;
		// both values fill the path placeholders.
		return client
				.createGet("/rest/com.easesolutions.jira.plugins.requirements/1.0/tree/{projectId}/foldertree/{folderId}?folderOnly=1&n=1",
						projectId, folderId)
				.execute(JiraR4JFolder.class).getPayload();
	}

	/**
	 * Unlike the project listing, the revision here is the fetched folder object itself, and the
	 * formatted id is the searched one passed through unchanged.
	 */
	private PartialArtifactBuilder convertFolder(JiraR4JFolder folder, PartialArtifactBuilder builder,
			String formattedId) {
		ToEntityValueConversion conversion = conversions.forEntity(builder);
		//@formatter:off
		conversion.convert(folder.getName()).applyTo(JiraR4JFolderSchema.NAME);
		conversion.convert(formattedId).applyTo(JiraR4JFolderSchema.FORMATTED_ID);
		conversion.convert(folder).applyTo(JiraR4JFolderSchema.REVISION);
		conversion.convert(formattedId).applyTo(JiraFieldTemplates.ISSUE_ID);
		conversion.convert(JiraHandleStrategy.ApiDescriptor.R4J_FOLDER.handleValue())
				.applyTo(JiraFieldTemplates.API_ID);
		//@formatter:on
		return builder;
	}
}
