/*
 * Static helpers that start schema work from the UI. One builds a schema generation job for a
 * single strategy's metadata and attaches a listener that reports failures in error dialogs. The
 * other asks the user to confirm a non-local schema refresh before handing it to the
 * synchronizer's schema job manager. Both reach shared state through SyncCore.getSynchronizer():
 * the schema persistence manager and the schema job manager.
 */
package com.selvovo.internal.sync.studio.ui;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.selvovo.commons.tasks.core.TaskSchemaScope;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.internal.sync.core.schema.GenerateSchemaJob;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.internal.sync.core.schema.SchemaJobManager;
import com.selvovo.sync.core.TaskSyncModel;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Display;

public final class SyncSchemaUiUtil {

    public static GenerateSchemaJob createGenerateSchemaJob(SyncAdapter syncAdapter, TaskRepository repository,
            TaskSyncStrategyMetadata metadata, Tasks tasks) {
        // The schema id pairs the metadata's URL with its scope, and the job's task list is built
        // from this one metadata entry only.
        RepositorySchemaId repositorySchemaId = new RepositorySchemaId(metadata.getUrl(), metadata.getScope());
        GenerateSchemaJob generateSchemaJob = new GenerateSchemaJob.Builder(syncAdapter, repository,
                repositorySchemaId, SyncCore.getSynchronizer().getSchemaPersistenceManager()).setTaskListFromMetadatas(
                tasks, Lists.newArrayList(metadata)).build();
        // The handler is attached before the job is returned, so it is in place before the caller
        // can schedule the job.
        attachErrorHandler(generateSchemaJob);
        return generateSchemaJob;
    }

    private static void attachErrorHandler(GenerateSchemaJob job) {
        job.addJobChangeListener(new JobChangeAdapter() {
            @Override
            public void done(IJobChangeEvent event) {
                final GenerateSchemaJob job = (GenerateSchemaJob) event.getJob();
                // done can run off the UI thread, so the dialogs are posted to the display thread
                // with asyncExec.
                Display.getDefault().asyncExec(new Runnable() {

                    @Override
                    public void run() {
                        // The checks run in order and at most one dialog appears. An unsupported
                        // operation wins over a missing task, and the generic error shows only
                        // when a task was present. A job with a task present and no exception
                        // shows nothing.
                        if (job.getException() instanceof UnsupportedOperationException) {
                            MessageDialog.openError(WorkbenchUtil.getShell(),
                                    Messages.SyncSchemaUiUtil_Tasktop_sync,
                                    Messages.SyncSchemaUiUtil_This_repository_does_not_support_generating_schemas);
                        } else if (!job.isTaskPresent()) {
                            MessageDialog.openError(WorkbenchUtil.getShell(),
                                    Messages.SyncSchemaUiUtil_Tasktop_sync,
                                    Messages.SyncSchemaUiUtil_You_must_have_one_task);
                        } else if (job.getException() != null) {
                            MessageDialog.openError(WorkbenchUtil.getShell(),
                                    Messages.SyncSchemaUiUtil_Tasktop_sync,
                                    Messages.SyncSchemaUiUtil_There_was_an_error_while_generating_schema);
                        }
                    }
                });
            }
        });
    }

    public static void refreshSchema(String repositoryUrl, boolean local, TaskSyncModel taskSyncModel)
            throws CoreException {
        refreshSchema(repositoryUrl, local, taskSyncModel, Optional.<TaskSchemaScope> absent());

    }

    public static void refreshSchema(String repositoryUrl, boolean local, TaskSyncModel taskSyncModel,
            Optional<TaskSchemaScope> onlyForScope) throws CoreException {

        boolean refreshSchema = true;

        SchemaJobManager jobManager = SyncCore.getSynchronizer().getSchemaJobManager();
        if (!local) {
            // For a non-local refresh the user is asked to confirm, unless a non-local job for
            // this URL is already running. In that case refreshSchema stays true and the request
            // goes straight to the job manager.
            if (!jobManager.isJobInProgress(repositoryUrl) || jobManager.isJobLocal(repositoryUrl)) {
                refreshSchema = MessageDialog.openQuestion(WorkbenchUtil.getShell(),
                        Messages.SyncSchemaUiUtil_Tasktop_sync,
                        Messages.SyncSchemaUiUtil_Refresh_schema_dialog_question);
            }
        }
        // A local refresh never prompts, and a declined question skips the call entirely.
        if (refreshSchema) {
            jobManager.refreshSchema(repositoryUrl, local, taskSyncModel, onlyForScope);
        }
    }

    private SyncSchemaUiUtil() {

    }
}
