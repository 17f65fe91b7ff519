/*
 * Lists options for a relation field by delegating to VersionOneOptionsFetcher with the injected
 * REST client.
 */
package com.selvovo.connector.versionone.options;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneListOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Override
    @Nullable
    protected List<ValueWithLabel> listOptions(Field<?> field) {

        // Builds a new fetcher on each call, so no fetcher state carries over between fields.
        // getContext() supplies the current operation context.
        VersionOneOptionsFetcher fetcher = new VersionOneOptionsFetcher(client, getContext());
        return fetcher.fetchOptions(field);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.none();
    }

}
