/*
 * Builds RRCClient instances for task repositories through Mylyn's RepositoryClientManager, with
 * RRCRepositoryConfiguration as the per-repository data tied to the cache file.
 */
package com.selvovo.internal.ibm.rrc.core.client;

import com.selvovo.internal.ibm.rrc.core.client.configuration.RRCRepositoryConfiguration;

import java.io.File;

import org.eclipse.mylyn.tasks.core.RepositoryClientManager;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * @see RRCClient
 */
public class RRCClientManager extends RepositoryClientManager<RRCClient, RRCRepositoryConfiguration> {

    public RRCClientManager(File cacheFile) {
        super(cacheFile, RRCRepositoryConfiguration.class);
    }

    @Override
    protected RRCClient createClient(TaskRepository taskRepository, RRCRepositoryConfiguration data) {
        // Uses the two-argument constructor, so each client builds its own configuration handler
        // around its own HTTP client.
        return new RRCClient(taskRepository, data);
    }

    public RRCClient createTemporaryClient(TaskRepository repository) {
        // Creates the configuration and the client directly here, not through createClient.
        RRCRepositoryConfiguration data = createRepositoryConfiguration(repository);
        return new RRCClient(repository, data);
    }
}
