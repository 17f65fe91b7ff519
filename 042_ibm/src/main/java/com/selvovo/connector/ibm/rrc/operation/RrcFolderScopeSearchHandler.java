/*
 * Runs a search limited to folders. It first finds the root folder URL for the search definition,
 * lists the folders below it, and then hands every non-root folder to an
 * RrcFolderSearchResultVisitor, which converts each one and passes it on. The constructor rejects
 * definitions whose type is not a folder type or whose requirement type is not the not-applicable
 * value.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.SearchDefinition;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.connector.ibm.rrc.RrcTypes;
import com.selvovo.connector.ibm.rrc.models.RrcFolder;
import com.selvovo.connector.ibm.rrc.options.RrcFoldersFetcher;
import com.selvovo.connector.ibm.rrc.options.RrcListRequirementTypeOptionsOperation;
import com.selvovo.connector.ibm.rrc.options.RrcRootFolderUrlFetcher;

import java.text.MessageFormat;
import java.util.List;

public class RrcFolderScopeSearchHandler extends RrcAbstractSearchHandler {

	private final RrcFolderSearchResultVisitor folderVisitor;

	protected RrcFolderScopeSearchHandler(RrcRestClient client, ArtifactRepository repository,
			RepositoryStateProvider repositoryStateProvider, SearchDefinition searchDefinition,
			RrcFolderSearchResultVisitor folderVisitor) {
		super(searchDefinition, client, repository, repositoryStateProvider);
		Preconditions.checkArgument(RrcTypes.isFolderType(type()),
				"Folder type search can only be performed for artifacts of type Folder.");
		// Folders carry no requirement type, so a definition naming a real requirement type fails
		// here with the offending value quoted in the message.
		Preconditions.checkArgument(requirementType().equals(
				RrcListRequirementTypeOptionsOperation.NOT_APPLICABLE_REQUIREMENT_TYPE),
				MessageFormat.format("Expected Folder type to have Requirement Type n/a, was ''{0}''",
						requirementType()));
		this.folderVisitor = folderVisitor;
	}

	@Override
	void performSearch(SearchArtifactOperation.SearchResultVisitor visitor) {
		List<RrcFolder> folders = retrieveFolders();
		for (RrcFolder folder : folders) {
			// The root folder is skipped, so it is never reported as a search result.
			if (!folder.isRootFolder()) {
				folderVisitor.acceptResult(folder);
			}
		}
	}

	private List<RrcFolder> retrieveFolders() {
		// The root URL has to be resolved first because listFolders starts from it.
		final String rootFolderUrl = new RrcRootFolderUrlFetcher(client(), searchDefinition()).getRootFolderUrl(repository(),
				repositoryStateProvider);

		return new RrcFoldersFetcher(client(), searchDefinition(), repositoryStateProvider).listFolders(rootFolderUrl);
	}
}
