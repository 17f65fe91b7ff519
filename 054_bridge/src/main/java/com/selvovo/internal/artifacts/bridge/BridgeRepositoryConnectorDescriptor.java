/*
 * Describes one artifact connector to the task framework. Each createRepositoryConnector call
 * wraps the stored ArtifactConnector in a new BridgeRepositoryConnector, and neither a task-list
 * migrator nor a repository migrator is offered.
 */
package com.selvovo.internal.artifacts.bridge;

import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryMigrator;
import org.eclipse.mylyn.tasks.core.AbstractTaskListMigrator;
import org.eclipse.mylyn.tasks.core.spi.RepositoryConnectorDescriptor;

public class BridgeRepositoryConnectorDescriptor extends RepositoryConnectorDescriptor {
    /**
     * The same ArtifactConnector instance is shared by every repository connector this descriptor
     * creates.
     */
    private final ArtifactConnector connector;

    public BridgeRepositoryConnectorDescriptor(ArtifactConnector connector) {
        this.connector = connector;
    }

    @Override
    public AbstractRepositoryConnector createRepositoryConnector() {
        return new BridgeRepositoryConnector(connector);
    }

    @Override
    public @Nullable
    AbstractTaskListMigrator createTaskListMigrator() {
        // Returning null contributes no migration step, here for task lists and below for
        // repositories.
        return null;
    }

    @Override
    public @Nullable
    AbstractRepositoryMigrator createRepositoryMigrator() {
        return null;
    }

}
