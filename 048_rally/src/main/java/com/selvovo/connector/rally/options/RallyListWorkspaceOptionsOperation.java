/*
 * Lists the workspaces of the connection's subscription as field options. listOptions first
 * fetches the subscription through the injected client, then reads every page of that
 * subscription's workspaces, keeps only those the workspace predicate accepts and converts them to
 * labelled values; getOptionsOrdering sorts the result by label. The workspace query runs only
 * after a subscription came back, because it is built from that subscription.
 */
package com.selvovo.connector.rally.options;

import com.google.common.collect.FluentIterable;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ListFieldOptionsOperation;
import com.selvovo.artifacts.spi.OptionsOrdering;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.Subscription;
import com.selvovo.connector.rally.model.SubscriptionResponse;
import com.selvovo.connector.rally.model.WorkspaceQueryResponse;
import com.selvovo.connector.rally.model.WorkspaceResult;
import com.selvovo.connector.rally.rest.RallyPaginationStrategy;
import com.selvovo.connector.rally.rest.RallyResponseUtil;
import com.selvovo.connector.rally.schema.RallyFilteredWorkspacesPredicate;

import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Retrieve Workspace options.
 */
public class RallyListWorkspaceOptionsOperation extends ListFieldOptionsOperation {

    @Inject
    private RestClient client;

    @Inject
    private ArtifactRepository repository;

    @Override
    @Blocking
    protected List<ValueWithLabel> listOptions(Field<?> field) {
        // Stays null when the subscription response holds no subscription, and that null is what
        // gets converted.
        List<WorkspaceResult> workspaces = null;

        Subscription subscription = fetchSubscription();

        if (subscription != null) {
            workspaces = filterClosedWorkspaces(getWorkspaces(subscription));
        }
        return ValueWithLabels.fromObjects(workspaces);
    }

    @Override
    protected Comparator<ValueWithLabel> getOptionsOrdering(Field<?> field) {
        return OptionsOrdering.byLabel();
    }

    /**
     * Get the workspaces in a subscription.
     */
    private List<WorkspaceResult> getWorkspaces(Subscription subscription) {
        RallyUrlBuilder urlBuilder = RallyUrlBuilder.forWorkspaces(subscription);
        // The pagination strategy is built from the same URL builder, so each following page
        // request targets the same workspace query; getAllResults then merges the pages into one
        // list.
        List<WorkspaceQueryResponse> responses = client.doGetPaged(urlBuilder.toUrl(), WorkspaceQueryResponse.class,
                new RallyPaginationStrategy(urlBuilder));
        return RallyResponseUtil.getAllResults(responses);
    }

    private List<WorkspaceResult> filterClosedWorkspaces(List<WorkspaceResult> results) {
        // Keeps only the workspaces the predicate accepts, in their paged order;
        // FluentIterable.toList returns an immutable list.
        return FluentIterable.from(results).filter(new RallyFilteredWorkspacesPredicate(client, repository)).toList();
    }

    /**
     * Execute a query to find the Subscription for the current connector.
     */
    @Nullable
    private Subscription fetchSubscription() {
        return client.doGet("/subscription", SubscriptionResponse.class).getSubscription();
    }

}
