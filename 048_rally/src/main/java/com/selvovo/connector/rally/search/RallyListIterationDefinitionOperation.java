/*
 * Lists the iterations of the current project as search options. An "Any" entry always comes
 * first, and real iterations are added only for the supported artifact types. The project comes
 * from the migratable field resolver and the type from the current context, so both must already
 * be set before options are requested. Iterations are fetched page by page through the REST client
 * and flattened into one list.
 */
package com.selvovo.connector.rally.search;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.QueryResponse;
import com.selvovo.connector.rally.model.RallyMigratableSearchFieldResolver;
import com.selvovo.connector.rally.model.Result;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.rest.RallyResponseUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * List the available iterations for selection in a search query.
 * 
 */
public class RallyListIterationDefinitionOperation extends ListFieldOptionsOperation {
    /**
     * Matched against the type's display label, not its id.
     */
    private static final Set<String> SUPPORTED_TYPES = ImmutableSet.of("User Story", "Defect", "Task");
    @Inject
    private ArtifactRepository repository;

    @Inject
    private RestClient client;

    @Inject
    private RallyMigratableSearchFieldResolver migratableFieldValueResolver;

    @Override
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // build options based on other selections
        ValueWithLabel project = migratableFieldValueResolver.getProject(getContext());
        ValueWithLabel type = getContext().getAttributeChecked(ArtifactFields.TYPE);
        List<ValueWithLabel> iterations = new ArrayList<ValueWithLabel>();
        // Listed ahead of every real iteration and returned on its own for types that are not
        // supported.
        iterations.add(ValueWithLabel.create("Any"));

        if (SUPPORTED_TYPES.contains(type.getLabel())) {
            // Parent and child scopes are both turned off, so only the project's own iterations
            // are listed, sorted by Name with the flag set to true.
            RallyUrlBuilder urlBuilder = RallyUrlBuilder.forIterations().onProject(repository, project)
                    .withParentProjectScope(false).withChildProjectScope(false).orderBy("Name", true);

            List<QueryResponse> responses = client.doGetPaged(urlBuilder.toUrl(), QueryResponse.class,
                    new RallyPaginationStrategy(urlBuilder));

            // Merges the results from every fetched page into one list before building options.
            List<Result> results = RallyResponseUtil.getAllResults(responses);
            for (Result result : results) {
                ValueWithLabel refValue = result.toValueWithLabel();
                // The label shows both name and id. For example, an iteration named Sprint 4 with
                // id 123 is labelled "Sprint 4 (123)".
                iterations.add(ValueWithLabel.create(refValue.getId(), MessageFormat.format("{0} ({1})",
                        refValue.getLabel(), refValue.getId())));
            }
        }
        return iterations;
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
