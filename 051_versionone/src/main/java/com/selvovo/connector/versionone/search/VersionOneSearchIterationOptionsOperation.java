/*
 * Lists the iteration choices for a search. A fixed "Active iterations" entry comes first, then
 * whatever VersionOneOptionsFetcher returns for the field, using the injected RestClient and this
 * operation's context. Ordering is turned off, so that entry stays at the top.
 */
package com.selvovo.connector.versionone.search;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.options.VersionOneOptionsFetcher;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneSearchIterationOptionsOperation extends ListFieldOptionsOperation {

    /**
     * Besides its value and label, it carries a property map holding the state code ACTV.
     */
    static final ValueWithLabel ACTIVE_ITERATIONS = ValueWithLabel.create("active-iterations", "Active iterations",
            ImmutableMap.<String, String> of("com.selvovo.connector.versionone.state.code", "ACTV"));

    @Inject
    private RestClient client;

    @Blocking
    @Nullable
    @Override
    protected List<ValueWithLabel> listOptions(final Field<?> fieldDefinition) {
        List<ValueWithLabel> normalOptions = new VersionOneOptionsFetcher(client, getContext())
                .fetchOptions(fieldDefinition);
        // Guava's addAll rejects a null list, so the fetcher must return a non-null list for this
        // call to succeed.
        return ImmutableList.<ValueWithLabel> builder().add(ACTIVE_ITERATIONS).addAll(normalOptions).build();
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> fieldDefinition) {
        return OptionsOrdering.none();
    }

}
