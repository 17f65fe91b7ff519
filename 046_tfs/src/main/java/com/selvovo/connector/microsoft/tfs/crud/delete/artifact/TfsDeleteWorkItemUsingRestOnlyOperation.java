/*
 * Deletes a TFS work item using REST calls only, and is chosen only when the predicate in its
 * ConditionalOperation annotation holds. deleteArtifact first resolves the handle's schema scope
 * through TfsWorkItemSchemaScopeMetadataRetriever. If that scope maps to a test-item type, the
 * type's own REST handler deletes the item, given the scope's project. Otherwise a plain work-item
 * DELETE is sent through TfsPureWorkItemDeleterUsingRest. The injected fields are shared by these
 * helpers.
 */
package com.selvovo.connector.microsoft.tfs.crud.delete.artifact;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.condition.TfsDeleteWorkItemUsingRestOnlyPredicate;
import com.selvovo.connector.microsoft.tfs.crud.TfsWorkItemSchemaScopeMetadataRetriever;

import java.util.Optional;

import javax.inject.Inject;

@ConditionalOperation(TfsDeleteWorkItemUsingRestOnlyPredicate.class)
public class TfsDeleteWorkItemUsingRestOnlyOperation extends DeleteArtifactOperation {

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private ArtifactService service;

    @Inject
    private RestClient restClient;

    @Inject
    private Conversions conversions;

    @Inject
    private ArtifactRepository repository;

    @Override
    public void deleteArtifact(ArtifactHandle handle) {
        // The scope is fetched once, before any deletion, so the type decision and the project
        // value both come from it.
        ArtifactSchemaScope scope = getArtifactSchemaScope(handle);
        deleteWorkItem(handle, scope);
    }

    private ArtifactSchemaScope getArtifactSchemaScope(ArtifactHandle handle) {
        return new TfsWorkItemSchemaScopeMetadataRetriever(service, repositoryStateProvider, conversions,
                restClient, handle).getScopeChecked();
    }

    private void deleteWorkItem(ArtifactHandle handle, ArtifactSchemaScope scope) {
        // An empty result from TfsTestItemType.from sends the item down the ordinary work-item
        // path.
        Optional<TfsTestItemType> testType = TfsTestItemType.from(scope);
        if (testType.isPresent()) {
            deleteTestItem(testType.get(), handle, scope);
        } else {
            deletePureWorkItem(handle);
        }
    }

    private void deleteTestItem(TfsTestItemType testType, ArtifactHandle handle, ArtifactSchemaScope scope) {
        // Unlike the pure work-item path, test items need the project value from the scope as well
        // as the handle.
        testType.getRestHandler(restClient, service, conversions).delete(handle, getProject(scope));
    }

    private ValueWithLabel getProject(ArtifactSchemaScope scope) {
        return scope.getAttributeChecked(ArtifactFields.PROJECT);
    }

    private void deletePureWorkItem(ArtifactHandle handle) {
        // This path uses only the handle's collection and ID, plus the repository, to build the
        // DELETE URL.
        new TfsPureWorkItemDeleterUsingRest(restClient, repository).delete(handle);
    }

}
