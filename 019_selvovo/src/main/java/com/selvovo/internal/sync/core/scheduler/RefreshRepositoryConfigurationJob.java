/*
 * Defines a scheduled job that takes a repository URL parameter, looks up the matching task
 * repository, and schedules a configuration update job for it. Static builders assemble a default
 * definition with a daily cron schedule and an empty repository-url parameter, which the scheduler
 * reads through getDefaultDefintion. Validation and run both read the same repository-url key. One
 * URL parameter object, built from the injected Tasks, handles validation, and Tasks itself is
 * used for the lookup in run.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.SyncTaskJobFactory;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobContext;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.scheduler.SyncSchedulerParam;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamRepositoryUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;

/**
 * This job should refresh configuration from a repository.
 */
public class RefreshRepositoryConfigurationJob extends DefaultSchedulableJob {

    public static final String TYPE = "RepositoryConfigurationRefresh";

    /**
     * This field has to stay above DEFAULT_DEFINITION. Static fields initialize in textual order
     * and buildDefaultDefinition reads SCHEDULE, so moving it below would store a null schedule in
     * the definition.
     */
    static final SyncSchedule SCHEDULE = buildDefaultSyncSchedule();

    private static SyncSchedule buildDefaultSyncSchedule() {
        SyncSchedule.Builder builder = new SyncSchedule.Builder();
        builder.setCronExpression("0 0 0 * * ?"); // midnight
        return builder.build();
    }

    public static final SyncSchedulableJobDefinition DEFAULT_DEFINITION = buildDefaultDefinition();

    private static SyncSchedulableJobDefinition buildDefaultDefinition() {
        SyncSchedulableJobDefinition.Builder builder = new SyncSchedulableJobDefinition.Builder();
        builder.setName(TYPE);
        builder.setType(TYPE);
        builder.setSchedule(SCHEDULE);
        // This key has to match the literal that validateParameters and run read.
        builder.addParameter("repository-url", "");

        return builder.build();
    }

    private final Tasks tasks;

    private final SyncTaskJobFactory factory;

    private final SyncSchedulerParamRepositoryUrl paramRepositoryUrl;

    @Inject
    public RefreshRepositoryConfigurationJob(Tasks tasks, SyncTaskJobFactory factory) {
        super();
        this.tasks = Preconditions.checkNotNull(tasks);
        this.factory = Preconditions.checkNotNull(factory);
        // One instance serves both getParameterDefinitions and validateParameters, so the
        // advertised parameter and its validation rules come from the same object.
        this.paramRepositoryUrl = new SyncSchedulerParamRepositoryUrl(true, tasks);

    }

    @Override
    public String getDescription() {
        return Messages.RefreshRepositoryConfigurationJob_Description;
    }

    @Override
    public SyncSchedulableJobDefinition getDefaultDefintion() {
        return DEFAULT_DEFINITION;
    }

    @Override
    public List<SyncSchedulerParam> getParameterDefinitions() throws SyncException {
        List<SyncSchedulerParam> params = new ArrayList<SyncSchedulerParam>(1);
        params.add(paramRepositoryUrl);
        return params;

    }

    @Override
    public void validateParameters(MultiStatus status, Map<String, String> parameters) {
        // An absent key adds nothing to status, so a map without repository-url passes this check.
        // A present key is always handed to the URL parameter's validator, even when its value is
        // null.
        if (parameters.containsKey("repository-url")) {
            String repositoryUrl = parameters.get("repository-url");
            paramRepositoryUrl.validate(repositoryUrl, status);
        }
    }

    @Override
    public void run(Map<String, String> parameters, SyncSchedulableJobContext jobContext) throws SyncException {
        // The lookup uses the raw parameter value. When it yields null, the job fails with
        // ERR_CONFIGURATION, and the message names the URL that was requested.
        TaskRepository repository = tasks.getRepository(parameters.get("repository-url"));

        if (repository == null) {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, String.format(
                    "There is no repository corresponding to the url %s", parameters.get("repository-url"))));
        }

        logger.debug(String.format("Refreshing Repository Configuration for %s", repository.getUrl()));

        // The refresh itself belongs to the job the factory builds for this repository. This
        // method only creates that job and calls schedule on it.
        factory.createUpdateRepositoryConfigurationJob(repository).schedule();

    }

}
