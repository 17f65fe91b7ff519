/*
 * Lists favorite query choices over REST. It reads the collection and project from the context
 * entity and lets TfsFavoriteQueriesFetcherUsingRest walk that project's query tree. Each accepted
 * query becomes an option whose value is the query ID and whose label is its folder path, and
 * getOptionsOrdering sorts the options by label.
 */
package com.selvovo.connector.microsoft.tfs.search;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsFavoriteQueriesAvailableUsingRestPredicate;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsQueryOrFolder;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

@ConditionalOperation(TfsFavoriteQueriesAvailableUsingRestPredicate.class)
public class TfsFavoriteQueriesOptionsUsingRestOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        Entity context = getContext();
        // Both attributes are read with getAttributeChecked. A new fetcher is built on every
        // listing, so its stack and result list are never shared between calls.
        List<TfsQueryOrFolder> queries = new TfsFavoriteQueriesFetcherUsingRest(repository, client,
                context.getAttributeChecked(TfsFieldTemplates.COLLECTION), context.getAttributeChecked(ArtifactFields.PROJECT))
                .getQueries();
        return queries.stream().map(this::createQueryOption).collect(Collectors.toList());
    }

    private ValueWithLabel createQueryOption(TfsQueryOrFolder query) {
        // Using the full path as the label keeps queries with the same name in different folders
        // apart.
        return ValueWithLabel.create(query.getId(), query.getPath());
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

}
