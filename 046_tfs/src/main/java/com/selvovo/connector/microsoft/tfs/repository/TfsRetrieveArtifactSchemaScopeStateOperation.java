/*
 * Fills the per-schema-scope state with work item metadata fetched over REST, choosing which lists
 * to fetch from the capabilities recorded in repository state. Field metadata needs only REST
 * support, while type field and link metadata also need REST work item schema support. Each list
 * comes from its own retriever, built from the injected client and repository plus the scope or
 * its collection. Each is stored under the matching schema scope key, where readers look for it. A
 * list whose capability is missing is not stored at all.
 */
package com.selvovo.connector.microsoft.tfs.repository;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.state.RetrieveArtifactSchemaScopeStateOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.List;

import javax.inject.Inject;

public class TfsRetrieveArtifactSchemaScopeStateOperation extends RetrieveArtifactSchemaScopeStateOperation {

	@Inject
	private RestClient client;

	@Inject
	private ArtifactRepository repository;

	@Inject
	private RepositoryStateProvider repositoryStateProvider;

	@Override
	protected void retrieveArtifactSchemaScopeState(ArtifactSchemaScope scope) {
		if (TfsServerCapabilities.supportsRest(repositoryStateProvider)) {
			setWorkItemFieldMetadata(scope);
		}

		// remaining metadata operations need REST work item schema support
		if (TfsServerCapabilities.supportsRestWorkItemSchemas(repositoryStateProvider)) {
			setWorkItemTypeFieldMetadata(scope);
			setWorkItemLinkMetadata(scope);
		}
	}

	private void setWorkItemFieldMetadata(ArtifactSchemaScope scope) {
		List<TfsWorkItemFieldMetadata> workItemFieldMetadata = new TfsWorkItemFieldMetadataRetriever(
				client, repository, scope).retrieveWorkItemFields();

		storeValue(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_FIELD_METADATA, workItemFieldMetadata);
	}

	private void setWorkItemTypeFieldMetadata(ArtifactSchemaScope scope) {
		List<TfsWorkItemTypeFieldMetadata> workItemFieldMetadata = new TfsWorkItemTypeFieldMetadataRetriever(
				client, repository, scope).retrieveWorkItemTypeFields();

		storeValue(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_TYPE_FIELD_METADATA, workItemFieldMetadata);
	}

	private void setWorkItemLinkMetadata(ArtifactSchemaScope scope) {
		// Link metadata is retrieved for the scope's collection attribute, not for the whole scope
		// as the other two lists are.
		ValueWithLabel collection = scope.getAttributeChecked(TfsFieldTemplates.COLLECTION);
		List<TfsWorkItemLinkMetadata> workItemLinkMetadata = new TfsWorkItemLinkMetadataRetriever(
				client, repository, collection).retrieveWorkItemLinkFields();

		storeValue(TfsArtifactSchemaScopeStateKeys.WORK_ITEM_LINK_METADATA, workItemLinkMetadata);
	}

}
