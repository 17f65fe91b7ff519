/*
 * Base for writers that push artifact changes to Rally. Subclasses implement update and use the
 * shared client, repository and authentication state to post payloads, splitting large lists into
 * batches of at most 25 before sending.
 */
package com.selvovo.connector.rally.crud;

import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.OperationResponse;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public abstract class RallyAbstractWriter {

    // Maximum number of entries sent in a single update; larger updates are partitioned.
    private static final int MAX_UPDATE_SIZE = 25;

    final RestClient client;
    final ArtifactRepository repository;
    final AuthenticationStateProvider authenticationStateProvider;
    final ArtifactHandle handle;

    /**
     * Null when the writer is built through the four-argument constructor.
     */
    @Nullable
    final Conversions conversions;

    /**
     * Constructor for writers that need no conversions.
     */
    public RallyAbstractWriter(RestClient client, ArtifactRepository repository,
            AuthenticationStateProvider authenticationStateProvider, ArtifactHandle handle) {
        this(null, client, repository, authenticationStateProvider, handle);
    }

    public RallyAbstractWriter(@Nullable Conversions conversions, RestClient client, ArtifactRepository repository,
            AuthenticationStateProvider authenticationStateProvider, ArtifactHandle handle) {
        this.conversions = conversions;
        this.client = client;
        this.repository = repository;
        this.authenticationStateProvider = authenticationStateProvider;
        this.handle = handle;
    }

    public abstract void update(ArtifactDelta delta);

    /**
     * Adds the security token for the current authentication state to the URL before posting, and
     * reads the reply as an OperationResponse.
     */
    OperationResponse doPost(RallyUrlBuilder urlBuilder, Object payload) {
        String url = urlBuilder.securityToken(authenticationStateProvider, repository).toUrl();
        return client.doPost(url, OperationResponse.class, payload);
    }

    <T> List<List<T>> partitionUpdate(List<T> update) {
        // Guava returns consecutive sublists of the given list, each of size 25 except possibly
        // the last. For 60 entries that is 25, 25 and 10, and an empty list yields no batches.
        return Lists.partition(update, MAX_UPDATE_SIZE);
    }
}
