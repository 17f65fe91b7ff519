/*
 * Resolves, for one repository named by sync strategy metadata, its queries through Tasks. The
 * resolution is done once in the constructor. It keeps a map from every configured query name to
 * its RepositoryQuery, or null when not found, plus a set of the queries that were found. The
 * repository and connector, by contrast, are looked up again on each call. This lets
 * SyncRepositoryManagerValidator report the found and missing parts separately.
 */
package com.selvovo.internal.sync.core.util;

import com.selvovo.internal.sync.core.SyncQuery;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class SyncRepositoryManager {

    private final String connectorKind;
    private final String repositoryUrl;
    // configured query names to RepositoryQuery instances (null when the query was not found)
    private final Map<String, RepositoryQuery> configuredQueries = new HashMap<String, RepositoryQuery>();
    // the queries that were found
    private final Collection<RepositoryQuery> repositoryQueries = new HashSet<RepositoryQuery>();

    private final TaskSyncStrategyMetadata metadata;
    private final Tasks tasks;

    /**
     * Metadata is read before the tasks assertion, and tasks must be non-null. Queries defined
     * after construction are not picked up.
     */
    public SyncRepositoryManager(TaskSyncStrategyMetadata metadata, Tasks tasks) {
        this.connectorKind = metadata.getRepositoryConnectorKind();
        this.repositoryUrl = metadata.getUrl();
        this.metadata = metadata;

        Assert.isNotNull(tasks);
        this.tasks = tasks;

        for (SyncQuery query : metadata.getQueries()) {
            RepositoryQuery repositoryQuery = tasks.getQuery(connectorKind, repositoryUrl, query.getName());
            configuredQueries.put(query.getName(), repositoryQuery);
            if (repositoryQuery != null) {
                repositoryQueries.add(repositoryQuery);
            }
        }

    }

    public String getConnectorKind() {
        return connectorKind;
    }

    public String getRepositoryUrl() {
        return repositoryUrl;
    }

    public TaskRepository getTaskRepository() {
        // Looked up on every call, and may be null when no repository matches the kind and URL.
        return tasks.getRepository(connectorKind, repositoryUrl);
    }

    public Map<String, RepositoryQuery> getConfiguredQueries() {
        // Both getters return read-only views over the live collections, not copies.
        return Collections.unmodifiableMap(configuredQueries);
    }

    public Collection<RepositoryQuery> getRepositoryQueries() {
        return Collections.unmodifiableCollection(repositoryQueries);
    }

    public AbstractRepositoryConnector getRepositoryConnector() {
        return tasks.getRepositoryConnector(connectorKind);
    }

    public boolean isLimitedScope() {
        // limited scope when a source task URL is given
        return metadata.getSourceTaskUrl().isPresent();
    }
}
