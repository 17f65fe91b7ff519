/*
 * The on-premise counterpart of the cloud favorite-filter listing, active only under the Zephyr
 * on-premise condition. It seeds the list with the shared all-test-executions option. It then
 * pages through the Zephyr execution filter endpoint using a client configured for the Zephyr API
 * and a ZephyrExecutionPaginationStrategy. Each page's filters are appended in the order received.
 */
package com.selvovo.connector.atlassian.jira.options.zephyr.executor;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.atlassian.jira.condition.JiraIsZephyrOnPremise;
import com.selvovo.connector.atlassian.jira.model.zephyr.ZephyrExecutionFavoriteFilter;
import com.selvovo.connector.atlassian.jira.search.JiraSearchConstants;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrOnPremiseRestClientConfigurator;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

@ConditionalOperation(JiraIsZephyrOnPremise.class)
public class JiraOnPremiseTestExecutionListFavoriteFiltersOperation extends ListFieldOptionsOperation {

    private static final int MAX_PAGE_SIZE = 1000;

    @Inject
    private RestClient client;

    public List<ValueWithLabel> listOptions(Field<?> field) {
        List<ValueWithLabel> options = Lists.newArrayList(JiraSearchConstants.ALL_TEST_EXECUTIONS_OPTION);
        // The first request has no offset; later pages use the helper's template, which adds
        // offset and maxRecords to this same endpoint.
        String path = "/zql/executionFilter?maxRecords=" + MAX_PAGE_SIZE;
        RestClient restClient = new ZephyrOnPremiseRestClientConfigurator().getRestClientforZephyrApi(client);
        List<ZephyrExecutionFavoriteFilter[]> paginatedResponses = restClient.doGetPaged(path,
                ZephyrExecutionFavoriteFilter[].class, new ZephyrExecutionPaginationStrategy(MAX_PAGE_SIZE));
        // Each list element is one page's array, so an empty page adds nothing beyond the fixed
        // first option.
        paginatedResponses.forEach(filters -> options.addAll(ValueWithLabels.fromObjects(filters)));
        return options;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }
}
