/*
 * Supplies field options listing the authenticated user's repositories. listOptions pages through
 * "/user/repos" with a pagination strategy and collects every page's array into one list. It then
 * converts the repositories into value-with-label options, which getOptionsOrdering sorts by
 * label. The page visitor writes straight into the caller's list, so results build up across pages
 * in the order the client delivers them.
 */
package com.selvovo.connector.github.issues.repository;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.data.PageVisitor;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.github.issues.model.GithubRepository;
import com.selvovo.connector.github.issues.rest.GithubPaginationStrategy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class GithubListRepositoriesOperation extends ListFieldOptionsOperation {
    @Inject
    private RestClient client;

    @Override
    protected @Nullable List<ValueWithLabel> listOptions(Field<?> field) {
        List<GithubRepository> repositories = new ArrayList<>();
        retrieveRepositoriesAndAddToList("/user/repos", repositories);
        return ValueWithLabels.fromObjects(repositories);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    /**
     * This is protected so a subclass can supply a different strategy for the same URL.
     */
    protected <T> GithubPaginationStrategy<T> buildPaginationStrategy(String url) {
        return new GithubPaginationStrategy<T>(url);
    }

    private void retrieveRepositoriesAndAddToList(String url, List<GithubRepository> repositories) {
        GithubPaginationStrategy<GithubRepository[]> paginationStrategy = buildPaginationStrategy(url);
        RepositoryPageVisitor<GithubRepository> pageVisitor = new RepositoryPageVisitor<>(repositories);
        // The client starts at the strategy's first page path and hands each decoded
        // GithubRepository array to the visitor.
        client.doGetPaged(paginationStrategy.getFirstPagePath(), GithubRepository[].class, paginationStrategy,
                pageVisitor);
    }

    private static class RepositoryPageVisitor<T> extends PageVisitor<T[]> {
        private final List<T> resultsList;

        private RepositoryPageVisitor(List<T> resultsList) {
            this.resultsList = resultsList;
        }

        @Override
        public void acceptResponse(T[] response) {
            // Pages are appended and the list is never cleared, so each listing needs its own
            // visitor and list.
            resultsList.addAll(Arrays.asList(response));
        }
    }

}
