/*
 * Defines a scheduled job that refreshes the schema for one repository URL in one of two modes,
 * local or remote, chosen by the refresh-type parameter. The default definition runs daily with an
 * empty repository-url and refresh-type set to remote. validateParameters reports a bad refresh
 * type as an error in a MultiStatus. run converts the same string to a boolean and passes it to
 * SchemaJobManager.refreshSchema, together with the URL and the operational model from the
 * persistence service. Both paths trim and lower-case the value before comparing it.
 */
package com.selvovo.internal.sync.core.scheduler;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.schema.SchemaJobManager;
import com.selvovo.sync.core.persistence.service.IModelPersistenceService;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobContext;
import com.selvovo.sync.core.scheduler.SyncSchedulableJobDefinition;
import com.selvovo.sync.core.scheduler.SyncSchedule;
import com.selvovo.sync.core.scheduler.SyncSchedulerParam;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamRepositoryUrl;
import com.selvovo.sync.core.scheduler.SyncSchedulerParamSingleSelect;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;

public class RefreshSchemaJob extends DefaultSchedulableJob {

    static final String TYPE = "RefreshSchema";
    static final String PARAM_REFRESH_TYPE = "refresh-type";

    /**
     * This field has to precede DEFAULT_DEFINITION, because static fields initialize in textual
     * order and buildDefaultDefinition reads it.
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
        builder.addParameter("repository-url", "");
        // Remote is the default mode, which run turns into false.
        builder.addParameter(PARAM_REFRESH_TYPE, "remote");

        return builder.build();
    }

    private final SchemaJobManager manager;

    private final SyncSchedulerParamRepositoryUrl paramRepositoryUrl;

    private final IModelPersistenceService modelPersistenceService;

    @Inject
    public RefreshSchemaJob(Tasks tasks, SchemaJobManager manager,
            IModelPersistenceService modelPersistenceService) {
        super();
        this.manager = Preconditions.checkNotNull(manager);
        this.modelPersistenceService = Preconditions.checkNotNull(modelPersistenceService);
        // Tasks is used only to build the URL parameter and is not kept as a field.
        this.paramRepositoryUrl = new SyncSchedulerParamRepositoryUrl(true, tasks);
    }

    @Override
    public String getDescription() {
        return Messages.RefreshSchemaJob_Description;
    }

    @Override
    public SyncSchedulableJobDefinition getDefaultDefintion() {
        return DEFAULT_DEFINITION;
    }

    @Override
    public List<SyncSchedulerParam> getParameterDefinitions() throws SyncException {
        List<SyncSchedulerParam> params = new ArrayList<SyncSchedulerParam>(2);
        params.add(paramRepositoryUrl);
        // The options come from refreshTypes, so the values offered here match those that
        // validateParameters accepts.
        params.add(new SyncSchedulerParamSingleSelect(PARAM_REFRESH_TYPE, true, refreshTypes));
        return params;

    }

    @Override
    public void validateParameters(MultiStatus status, Map<String, String> parameters) {
        // Validate Repository Url Parameter
        if (parameters.containsKey("repository-url")) {
            String repositoryUrl = parameters.get("repository-url");
            paramRepositoryUrl.validate(repositoryUrl, status);
        }

        // Validate Refresh Type Parameter
        if (parameters.containsKey(PARAM_REFRESH_TYPE)) {
            String localString = parameters.get(PARAM_REFRESH_TYPE);
            // Matching uses the trimmed, lower-cased value: " Local " passes, while "lokal" adds
            // one ERROR status naming the value and the parameter. A null value is skipped and
            // adds nothing.
            if (localString != null && !refreshTypes.contains(localString.trim().toLowerCase())) {
                status.add(new Status(IStatus.ERROR, "com.selvovo.sync.core", String.format(
                        "%s is not a valid value for the parameter %s. Please enter one of \"local\" or \"remote\"",
                        localString, PARAM_REFRESH_TYPE)));
            }
        }
    }

    @Override
    public void run(Map<String, String> parameters, SyncSchedulableJobContext jobContext) throws SyncException {
        logger.debug(String.format("Refreshing %s schema for %s", parameters.get(PARAM_REFRESH_TYPE),
                parameters.get("repository-url")));

        // The URL is passed unchanged; no repository lookup happens in this job. The refresh type
        // becomes true for local and false for remote. Any other value makes
        // paramRefreshTypeToBoolean throw before refreshSchema is called.
        manager.refreshSchema(parameters.get("repository-url"),
                paramRefreshTypeToBoolean(parameters.get(PARAM_REFRESH_TYPE)),
                modelPersistenceService.getOperationalModel());
    }

    /**
     * Normalizes the same way as validateParameters, trimming and then lower-casing, so "REMOTE "
     * gives false and " local" gives true. Anything else raises a SyncException with
     * ERR_CONFIGURATION and the same message text that validation uses.
     */
    private boolean paramRefreshTypeToBoolean(String paramString) throws SyncException {
        if (paramString.trim().toLowerCase().equals("local")) {
            return true;
        } else if (paramString.trim().toLowerCase().equals("remote")) {
            return false;
        } else {
            throw new SyncException(new SyncStatus(SyncStatusCode.ERR_CONFIGURATION, String.format(
                    "%s is not a valid value for the parameter %s. Please enter one of \"local\" or \"remote\"",
                    paramString, PARAM_REFRESH_TYPE)));
        }
    }

    /**
     * This list is declared after DEFAULT_DEFINITION, which works because only instance methods
     * read it, never the static builders. Class initialization has finished before any instance
     * exists.
     */
    private static final List<String> refreshTypes = Lists.newArrayList(new String[] { "local", "remote" });

}
