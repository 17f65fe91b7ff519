/*
 * Lists favorite test-execution filters from Zephyr Cloud as field options, active only under the
 * Zephyr Cloud condition. listOptions starts with the shared all-test-executions option. It then
 * fetches every page of the filter search through a ZephyrCloudRestClient, where a
 * ZephyrExecutionPaginationStrategy decides whether more pages exist and builds the next path.
 * Each page's filters are appended in page order.
 */
package com.selvovo.connector.atlassian.jira.options.zephyr.executor;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.condition.JiraIsZephyrCloud;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecutionFavoriteFilter;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrCloudRestClient;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(JiraIsZephyrCloud.class)
public class JiraCloudTestExecutionListFavoriteFiltersOperation extends ListFieldOptionsOperation {

    /**
     * Page size put in the first request path and handed to the strategy as its fallback page
     * size.
     */
    private static final int MAX_PAGE_SIZE = 1000;

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    public List<ValueWithLabel> listOptions(Field<?> field) {
        // A mutable list lets later pages be appended after the fixed first option, and with
        // ordering disabled that option stays first.
        List<ValueWithLabel> options = Lists.newArrayList(JiraSearchConstants.ALL_TEST_EXECUTIONS_OPTION);
        String path = "/zql/filters/search?size=" + MAX_PAGE_SIZE;
        ZephyrCloudRestClient zephyrCloudRestClient = new ZephyrCloudRestClient(client, repository);
        // Unlike the on-premise listing, this paged call also receives the repository state
        // provider.
        List<ZephyrExecutionFavoriteFilter[]> paginatedResponses = zephyrCloudRestClient.doGetPaged(path,
                ZephyrExecutionFavoriteFilter[].class, new ZephyrExecutionPaginationStrategy(MAX_PAGE_SIZE),
                repositoryStateProvider);
        paginatedResponses.forEach(filters -> options.addAll(ValueWithLabels.fromObjects(filters)));
        return options;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
