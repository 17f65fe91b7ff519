/*
 * Deletes a TFS work item through the TFS SDK work-item client, first removing any linked test
 * item through REST when that applies. deleteArtifact reads the WorkItem through the SDK so that
 * its type and project are known. When the server supports REST and the type's category maps to a
 * test-item type other than TEST_CASE, that type's REST handler deletes the test item. It receives
 * the project option matching the work item's project GUID. After that, the work item itself is
 * deleted by ID through the SDK client in every case, so test cases and plain work items get only
 * the SDK delete.
 */
package com.selvovo.connector.microsoft.tfs.crud.delete.artifact;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.ArtifactOptions;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsServerCapabilities;
import com.selvovo.connector.microsoft.tfs.TfsTestItemType;
import com.selvovo.connector.microsoft.tfs.TfsWorkItemTypeCategoriesWithoutRest;
import com.selvovo.connector.microsoft.tfs.condition.TfsDeleteWorkItemUsingTeeAndRestPredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Optional;

import javax.inject.Inject;

@ConditionalOperation(TfsDeleteWorkItemUsingTeeAndRestPredicate.class)
public class TfsDeleteWorkItemUsingTeeAndRestOperation extends DeleteArtifactOperation {

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private ArtifactService service;

    @Inject
    private RestClient restClient;

    @Inject
    private Conversions conversions;

    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Inject
    private ArtifactOptionsProvider optionsProvider;

    @Override
    public void deleteArtifact(ArtifactHandle handle) {
        WorkItem workItem = getWorkItem(handle);
        deleteWorkItem(handle, workItem);
    }

    private WorkItem getWorkItem(ArtifactHandle handle) {
        // The collection is obtained from the provider on each call; the same happens again in
        // deleteWorkItem(WorkItem).
        WorkItemClient client = tfs.get().getWorkItemClient();
        return new TfsReadWorkItemHandler(client).getWorkItemChecked(handle);
    }

    private void deleteWorkItem(ArtifactHandle handle, WorkItem workItem) {
        Optional<TfsTestItemType> testType = getTestItemTypeForWorkitem(workItem);
        // Example: a TEST_CASE type, an empty Optional, or a server without REST all skip the REST
        // delete and fall through to the SDK delete below.
        if (testType.isPresent() && !testType.get().equals(TfsTestItemType.TEST_CASE)) {
            deleteTestItem(handle, workItem, testType.get());
        } // else pure work item or test case

        // Runs unconditionally and after any REST deletion, so the work item is still present
        // while the test item's handler runs.
        deleteWorkItem(workItem);
    }

    private Optional<TfsTestItemType> getTestItemTypeForWorkitem(WorkItem workItem) {
        // Without REST support no test-item type is reported, so the caller skips the REST delete.
        if (!TfsServerCapabilities.supportsRest(repositoryStateProvider)) {
            return Optional.empty();
        }
        WorkItemType type = workItem.getType();
        // The category name is resolved from the type's project and ID without REST, then mapped
        // by fromId, which may yield empty.
        return TfsTestItemType.fromId(
                new TfsWorkItemTypeCategoriesWithoutRest(type.getProject()).getWorkItemTypeCategoryName(type.getID()));
    }

    private void deleteTestItem(ArtifactHandle handle, WorkItem workItem, TfsTestItemType testType) {
        testType.getRestHandler(restClient, service, conversions).delete(handle, getProject(handle, workItem));
    }

    private ValueWithLabel getProject(ArtifactHandle handle, WorkItem workItem) {
        // The options are those offered for the handle's project field, so the returned value has
        // the shape the REST handler's delete expects.
        ArtifactOptions projectOptions = optionsProvider.getOptions(
                handle,
                handle.getSchema().getFieldChecked(TfsFieldTemplates.ARTIFACT_HANDLE_PROJECT));
        // Options are keyed by the project's GUID string, taken from the work item read earlier.
        return projectOptions.getOrCreateById(String.valueOf(workItem.getProject().getGUID().getGUIDString()));
    }

    private void deleteWorkItem(WorkItem workItem) {
        WorkItemClient client = tfs.get().getWorkItemClient();
        client.deleteWorkItemByID(workItem.getID());
    }

}
