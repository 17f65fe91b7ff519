/*
 * A single-select parameter named "repository-url" whose options are the URLs of all repositories
 * known to Tasks. getOptions ignores the empty list given to the superclass and re-reads the
 * repositories on each call, so validate checks against the current set.
 */
package com.selvovo.sync.core.scheduler;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.FluentIterable;
import com.selvovo.internal.sync.core.Tasks;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public class SyncSchedulerParamRepositoryUrl extends SyncSchedulerParamSingleSelect {
    public static final String NAME = "repository-url";

    private final class RepositoryToUrlFunction implements Function<TaskRepository, String> {
        @Override
        public String apply(TaskRepository taskRepository) {
            return taskRepository.getUrl();
        }
    }

    private final Tasks tasks;

    public SyncSchedulerParamRepositoryUrl(boolean required, Tasks tasks) {
        // The literal matches NAME.
        super("repository-url", required, new ArrayList<String>());
        this.tasks = Preconditions.checkNotNull(tasks);
    }

    @Override
    public List<String> getOptions() {
        return getAllRepositories(tasks);
    }

    private List<String> getAllRepositories(Tasks tasks) {
        // Converts each repository to its URL and returns an immutable list.
        return FluentIterable.from(tasks.getAllRepositories()).transform(new RepositoryToUrlFunction()).toList();
    }

    /**
     * Matching is exact string equality against current URLs. On a miss it adds an ERROR status to
     * the given MultiStatus and returns false.
     */
    public boolean validate(String repositoryUrl, MultiStatus status) {
        if (!getOptions().contains(repositoryUrl)) {
            status.add(new Status(IStatus.ERROR, "com.selvovo.sync.core", String.format("Unknown repository URL %s.",
                    repositoryUrl)));
            return false;
        }
        return true;
    }
}
