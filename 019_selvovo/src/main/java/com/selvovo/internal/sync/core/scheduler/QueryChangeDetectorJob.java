/*
 * Scheduled job that runs a chosen repository query through the change detector service. A
 * definition names a repository URL and a query name. Validation checks the URL through a
 * repository-URL parameter and then resolves the query through Tasks. run resolves the same pair
 * to the query's handle before calling checkForChangesByQuery. The nested single-select parameter
 * lists the query summaries for whichever repository URL is already selected, so the query name
 * depends on the repository URL.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.FluentIterable;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.change.ChangeDetectorService;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobContext;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.scheduler.SyncSchedulerParam;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamDependentSingleSelect;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamRepositoryUrl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;

/**
 * Job which runs a repository query. The result of this job is used to detect changes.
 */
public class QueryChangeDetectorJob extends DefaultSchedulableJob {

    /**
     * Static, so it holds no reference to the job; it maps each query to its summary for the
     * option list.
     */
    private static final class QueryToNameFunction implements Function<RepositoryQuery, String> {
        @Override
        public String apply(RepositoryQuery input) {
            return input.getSummary();
        }
    }

    /** Unique type id */
    public static final String TYPE = "QueryDetector";

    public static final String PARAM_QUERY_NAME = "query-name";

    /**
     * Fires every 3 seconds from second 0 of each minute: 0, 3, 6 … 57.
     */
    static final SyncSchedule SCHEDULE = new SyncSchedule.Builder().setCronExpression("0/3 * * * * ?").build();

    /**
     * Uses TYPE as both name and type; the parameter keys match those read by validateParameters
     * and run, with empty strings as starting values.
     */
    public static final SyncSchedulableJobDefinition DEFAULT_DEFINITION = new SyncSchedulableJobDefinition.Builder()
            .setName(TYPE).setType(TYPE).setSchedule(SCHEDULE).addParameter("repository-url", "")
            .addParameter(PARAM_QUERY_NAME, "").build();

    private final ChangeDetectorService changeDetectorService;

    private final Tasks tasks;

    private final SyncSchedulerParamRepositoryUrl paramRepositoryUrl;

    @Inject
    public QueryChangeDetectorJob(ChangeDetectorService changeDetectorService, Tasks tasks) {
        this.changeDetectorService = Preconditions.checkNotNull(changeDetectorService);
        this.tasks = Preconditions.checkNotNull(tasks);
        // Built once per job instance and reused for both the parameter list and validation.
        paramRepositoryUrl = new SyncSchedulerParamRepositoryUrl(true, tasks);
    }

    @Override
    public String getDescription() {
        return Messages.QueryChangeDetectorJob_Description;
    }

    @Override
    public SyncSchedulableJobDefinition getDefaultDefintion() {
        return DEFAULT_DEFINITION;
    }

    @Override
    public List<SyncSchedulerParam> getParameterDefinitions() throws SyncException {
        // The repository URL comes before the query name because QueryNameSingleSelect reads the
        // selected URL to build its options; a new selector is created on each call.
        List<SyncSchedulerParam> params = new ArrayList<SyncSchedulerParam>(1);
        params.add(paramRepositoryUrl);
        params.add(new QueryNameSingleSelect());
        return params;
    }

    @Override
    public void validateParameters(MultiStatus multiStatus, Map<String, String> parameters) {
        // Missing keys add no entry here. The query check runs only when both keys are present and
        // the URL validates, so an unknown URL yields only the URL error.
        if (parameters.containsKey("repository-url")) {
            String repositoryUrl = parameters.get("repository-url");
            if (paramRepositoryUrl.validate(repositoryUrl, multiStatus)) {
                // Only continue validation if repository url is known
                if (parameters.containsKey(PARAM_QUERY_NAME)) {
                    String query = getRepositoryQueryHandle(parameters);
                    if (query == null) {
                        multiStatus.add(new Status(Status.ERROR, "com.selvovo.sync.core", String.format(
                                "Unknown query name %s.", parameters.get(PARAM_QUERY_NAME))));
                    }
                }
            }
        }
    }

    /**
     * Resolves the URL to its connector kind, then looks up the query by kind, URL and name.
     * Returns the handle identifier, or null when no query matches. Validation and run share it,
     * so both agree on what counts as a known query.
     */
    private String getRepositoryQueryHandle(Map<String, String> parameters) {
        String repositoryUrl = parameters.get("repository-url");
        String queryName = parameters.get(PARAM_QUERY_NAME);
        String connectorKind = tasks.getConnectorKind(repositoryUrl);
        RepositoryQuery query = tasks.getQuery(connectorKind, repositoryUrl, queryName);
        return query != null ? query.getHandleIdentifier() : null;
    }

    @Override
    public void run(Map<String, String> parameters, SyncSchedulableJobContext jobContext) throws SyncException {
        // When the change detector service is not running, the job does nothing. An unknown query
        // is a config error. IllegalStateException and IllegalArgumentException from the detector
        // are wrapped as config errors, and other exceptions pass through.
        if (changeDetectorService.isRunning()) {
            String queryHandle = getRepositoryQueryHandle(parameters);
            if (queryHandle == null) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_CONFIG_ERROR, String.format(
                        "Unknown query name %s.", parameters.get(PARAM_QUERY_NAME))));
            }

            if (logger.isTraceEnabled()) {
                logger.trace("Executing query " + queryHandle + " for change detection");
            }
            try {
                changeDetectorService.checkForChangesByQuery(queryHandle);
            } catch (IllegalStateException | IllegalArgumentException e) {
                throw new SyncException(new SyncStatus(SyncStatusCode.ERR_SCHEDULER_CONFIG_ERROR, e, String.format(
                        "Error detecting changes with query %s: %s", queryHandle, e.getMessage())));
            }
        }
    }

    /**
     * An inner rather than static class because it uses the job's Tasks instance to list queries.
     */
    private final class QueryNameSingleSelect extends SyncSchedulerParamDependentSingleSelect {

        public QueryNameSingleSelect() {
            super(PARAM_QUERY_NAME, true);
        }

        /**
         * Requires repository-url among the selected options and a known connector kind for it,
         * throwing IllegalArgumentException otherwise. The options are then the summaries of every
         * query for that repository, in the order Tasks returns them.
         */
        @Override
        public List<String> getOptions(Map<String, String> selectedOptions) throws IllegalArgumentException,
                SyncException {
            Preconditions.checkArgument(selectedOptions.containsKey("repository-url"),
                    String.format("Required parameter %s not found", "repository-url"));
            String repositoryUrl = selectedOptions.get("repository-url");
            String connectorKind = tasks.getConnectorKind(repositoryUrl);
            if (Strings.isNullOrEmpty(connectorKind)) {
                throw new IllegalArgumentException(String.format("Unknown repository url %s", repositoryUrl));
            }
            return FluentIterable.from(tasks.getQueriesForRepository(connectorKind, repositoryUrl))
                    .transform(new QueryToNameFunction()).toList();
        }
    }

}
