/*
 * Lists Zephyr test step execution statuses as field options, choosing the cloud or on-premise
 * Zephyr API on each call. listOptions asks a ZephyrStateProvider whether cloud Zephyr is enabled
 * for the current repository state. If it is, the cloud statuses endpoint is called as the
 * authenticated account. Otherwise the on-premise utility endpoint is called through a client
 * derived from the injected one. Both branches map each status to a value with label and keep the
 * server's order.
 */
package com.selvovo.connector.atlassian.jira.options.zephyr;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecutionStatusResponse;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateRetriever;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrStateProvider;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class ZephyrExecutionStatusListOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    @Inject
    private ArtifactRepository repository;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        ZephyrStateProvider zephyrStateProvider = new ZephyrStateProvider();
        // The choice is made fresh from the repository state on every call, since a new provider
        // is created each time, so a change in the Zephyr setting applies to the next listing.
        if (zephyrStateProvider.isCloudZephyrEnabled(repositoryStateProvider)) {
            JiraRepositoryStateRetriever repositoryStateRetriever = new JiraRepositoryStateRetriever();
            return listCloudExecutionsStatuses(repositoryStateRetriever);
        }
        return listOnPremiseExecutionStatuses();
    }

    private List<ValueWithLabel> listCloudExecutionsStatuses(JiraRepositoryStateRetriever repositoryStateRetriever) {

        ZephyrCloudRestClient zephyrCloudClient = new ZephyrCloudRestClient(client, repository);
        // createGet takes this authenticated account id along with the relative path.
        String accountId = repositoryStateRetriever.getAuthenticatedAccountId(repositoryStateProvider);
        List<ZephyrExecutionStatusResponse> statuses = zephyrCloudClient.createGet("execution/statuses", accountId)
                .execute(ZephyrExecutionStatusResponse.ZephyrTestExecutionStatusList.class).getPayload();

        return ValueWithLabels.fromObjects(statuses);
    }

    private List<ValueWithLabel> listOnPremiseExecutionStatuses() {
        // The relative path below goes through this Zephyr-configured client, not through the
        // injected one directly.
        RestClient zephyrRestClient = new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(this.client);
        List<ZephyrExecutionStatusResponse> statuses = zephyrRestClient.doGet("util/teststepExecutionStatus",
                ZephyrExecutionStatusResponse.ZephyrTestExecutionStatusList.class);

        return ValueWithLabels.fromObjects(statuses);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
