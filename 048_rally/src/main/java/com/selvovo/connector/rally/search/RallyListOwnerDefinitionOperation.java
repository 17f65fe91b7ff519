/*
 * Lists the editors of the current project as owner options for a search, after a leading "Any"
 * entry. The project comes from the migratable field resolver, and its id is used to build the
 * editors query. The users are fetched page by page, including their email address, sorted by
 * Name, and turned into options.
 */
package com.selvovo.connector.rally.search;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.QueryResponse;
import com.selvovo.connector.rally.model.RallyMigratableSearchFieldResolver;
import com.selvovo.connector.rally.model.Result;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.rest.RallyResponseUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * List the available project users for selection in a search query as owner.
 * 
 */
public class RallyListOwnerDefinitionOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @Inject
    private RallyMigratableSearchFieldResolver migratableFieldValueResolver;

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // build options based on other selections
        ValueWithLabel project = migratableFieldValueResolver.getProject(getContext());

        List<ValueWithLabel> owners = new ArrayList<ValueWithLabel>();
        // Stays first because sorting is turned off.
        owners.add(ValueWithLabel.create("Any"));

        // EmailAddress is added to what each user result returns.
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forProjectEditors(project.getId()).fetchSpecificFields("EmailAddress")
                .orderBy("Name", true);

        List<QueryResponse> responses = client.doGetPaged(urlBuilder.toUrl(), QueryResponse.class,
                new RallyPaginationStrategy(urlBuilder));

        List<Result> results = RallyResponseUtil.getAllResults(responses);
        // Converts each merged result into an option in the order Rally returned them.
        owners.addAll(ValueWithLabels.fromObjects(results));
        return owners;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
