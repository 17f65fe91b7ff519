/*
 * Supplies the collection source for the inherited collection option logic, using the project
 * collections REST endpoint. The operation is active when that endpoint's availability predicate
 * holds. getCollections lists all collections in one request, and isOpen makes a separate request
 * for each collection to read its state. Only a state of exactly "Started" counts as open. The
 * guid and display name come straight from each returned collection, and the static logger is
 * shared with the parent through getLogger.
 */
package com.selvovo.connector.microsoft.tfs.options.rest;

import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.connector.microsoft.tfs.condition.TfsProjectCollectionsRestEndpointAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.options.tee.TfsListCollectionOptionsOperation;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsCollection;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsCollections;

import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ConditionalOperation(TfsProjectCollectionsRestEndpointAvailablePredicate.class)
public class TfsListCollectionOptionsUsingRestOperation extends TfsListCollectionOptionsOperation<TfsCollection> {

    private static final Logger LOG = LoggerFactory.getLogger(TfsListCollectionOptionsUsingRestOperation.class);

    @Inject
    private RestClient restClient;

    @Override
    protected List<TfsCollection> getCollections() {
        TfsCollections collections = restClient.doGet("_apis/projectcollections", TfsCollections.class);
        return collections.getCollections();
    }

    @Override
    protected boolean isOpen(String guid, String displayName) {
        // The state comes from a per-collection request keyed by guid, so every collection checked
        // costs one extra round trip.
        TfsCollection collectionWithState = restClient
                .createGet("_apis/projectcollections/{0}", guid).execute(TfsCollection.class)
                .getPayload();
        String state = collectionWithState.getState();
        // A null state is treated as not open, and the collection is only noted at trace level.
        if (state == null) {

            LOG.trace("Ignoring collection {} because its State is null.",
                    displayName);
            return false;
        }

        // The match is exact and case-sensitive; any other value, including one that differs only
        // in case, is not open.
        return state.equals("Started");
    }

    @Override
    @Nullable
    protected String getCollectionGuid(TfsCollection collection) {
        return collection.getGuid();
    }

    @Override
    @Nullable
    protected String getCollectionDisplayName(TfsCollection collection) {
        return collection.getName();
    }

    @Override
    protected Logger getLogger() {
        return LOG;
    }
}
