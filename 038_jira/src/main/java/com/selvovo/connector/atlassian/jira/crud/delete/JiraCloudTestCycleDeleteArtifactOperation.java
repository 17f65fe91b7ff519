/*
 * Deletes a Zephyr cloud test cycle. The handle's issue id is parsed into a composite id, and
 * JiraVersionsRetriever supplies a version for that id's project. A DELETE is then sent for the
 * cycle with that version and project. After the request, the call waits in JiraSuspender until a
 * cycle retrieval handler reports the cycle as deleted. The REST call and the retrieval handler
 * share the injected client, repository, conversions and state provider.
 */
package com.selvovo.connector.atlassian.jira.crud.delete;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.UriUtil;
import com.selvovo.artifacts.spi.artifact.DeleteArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.condition.JiraIsCloudTestCycle;
import com.selvovo.connector.atlassian.jira.crud.retrieve.ZephyrCloudRetrieveCycleHandler;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.model.JiraErrorResponse;
import com.selvovo.connector.atlassian.jira.options.JiraVersionsRetriever;
import com.selvovo.connector.atlassian.jira.schema.JiraArtifactHandleSchema;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudCompositeId;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(JiraIsCloudTestCycle.class)
public class JiraCloudTestCycleDeleteArtifactOperation extends DeleteArtifactOperation {
    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private Conversions conversions;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Override
    public void deleteArtifact(ArtifactHandle artifactHandle) {
        ZephyrCloudCompositeId compositeId = ZephyrCloudCompositeId
                .fromString(artifactHandle.getAttributeChecked(JiraArtifactHandleSchema.ISSUE_ID));
        // The cycle is deleted inside the callback, which receives the version that
        // JiraVersionsRetriever picks for the composite id's project.
        new JiraVersionsRetriever(this.client).runWithFirstApplicableVersion(compositeId.getProjectId(),
                version -> this.deleteCycle(compositeId, version, artifactHandle));
    }

    /**
     * Returns null because its Void type only lets the method act as the version callback. The
     * handle is passed through for the wait that follows the DELETE.
     */
    @Nullable
    public Void deleteCycle(ZephyrCloudCompositeId compositeId, ValueWithLabel version, ArtifactHandle handle) {
        // The three values are passed in the order the template names them: cycle id, version id,
        // project id.
        String url = UriUtil.replacePathSegments("cycle/{id}?versionId={versionId}&projectId={projectId}",
                compositeId.getArtifactId(), version.getId(), compositeId.getProjectId());
        // Error bodies from the DELETE are read as JiraErrorResponse.
        new ZephyrCloudRestClient(client, repository)
                .createDelete(url, repositoryStateProvider)
                .execute(JiraErrorResponse.class);

        ZephyrCloudRetrieveCycleHandler cycleHandler = createCycleHandler();
        // The deletion must be sent before this wait, because the handler is used to check that
        // the cycle is gone before the method returns.
        JiraSuspender.forZephyrArtifact().suspendUntilArtifactDeleted(cycleHandler, handle);
        return null;
    }

    /**
     * Builds a new retrieval handler on each call from the same injected services the DELETE used.
     */
    private ZephyrCloudRetrieveCycleHandler createCycleHandler() {
        return ZephyrCloudRetrieveCycleHandler
                .builder(repository, conversions, client, repositoryStateProvider)
                .build();
    }
}
