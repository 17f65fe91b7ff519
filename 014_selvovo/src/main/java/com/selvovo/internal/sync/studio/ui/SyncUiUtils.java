/*
 * Static helpers that the sync UI uses to prompt the user, label tasks and reach workbench state.
 * Dialogs are raised through UIJobs, so callers on any thread can use them, while editor-closing
 * helpers block on the display thread through syncExec. Database migration takes two steps: a
 * prompt on the UI thread first checks that no migration is running, and on confirmation a
 * background Job re-checks the persistence manager before migrating. The sync-log helpers read the
 * synchronization log store to pair a task with its associated proxy and put the pair in a fixed
 * order.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.commons.dashboard.ui.editor.SharedDashboardEditorInput;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.migration.H2MigrationTool;
import com.selvovo.internal.sync.core.persistence.H2Database;
import com.selvovo.internal.sync.core.persistence.PersistenceManager;
import com.selvovo.internal.sync.core.persistence.SyncDatabase;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.synclog.SyncLogEditorInput;
import com.selvovo.internal.sync.studio.ui.startup.UIStartupJob;
import com.selvovo.sync.core.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.progress.UIJob;

public final class SyncUiUtils {

    /**
     * The private constructor keeps the class from being instantiated, since every member is
     * static.
     */
    private SyncUiUtils() {
    }

    public static final long REFRESH_DELAY = 1000;

    public static boolean isSync() {
        return TasktopCommonsUtil.isSync();
    }

    public static void promptUnsavedWarnings() {
        IProgressMonitor mon = new NullProgressMonitor();
        StringBuilder dirtyEditorNames = new StringBuilder();
        int count = 0;

        // A set is used so that an editor reported by more than one window or page is counted and
        // named only once; its iteration order, and so the order of names, is not defined.
        Set<IEditorPart> dirtyParts = new HashSet<IEditorPart>();
        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
            for (IWorkbenchPage curPage : window.getPages()) {
                for (IEditorPart dirtyEditorPart : curPage.getDirtyEditors()) {
                    dirtyParts.add(dirtyEditorPart);
                }
            }
        }
        for (IEditorPart part : dirtyParts) {
            count++;
            dirtyEditorNames.append(part.getTitle());
            // Joins the titles as a list with a final connector: with three editors, count 1 gets
            // ", ", count 2 (size - 1) gets the connector message and count 3 gets nothing; a
            // single editor gets no separator.
            if (count < dirtyParts.size() - 1) {
                dirtyEditorNames.append(", ");
            } else if (count == dirtyParts.size() - 1) {
                dirtyEditorNames.append(Messages.SyncUiUtils_Changes_And_Editor);
            }
        }
        if (!dirtyParts.isEmpty()) {
            String titleText = "";
            String pluralString = "";
            // The title and pronoun passed into the message follow the number of distinct dirty
            // editors.
            if (dirtyParts.size() == 1) {
                titleText = Messages.SyncUiUtils_Unsaved_file;
                pluralString = Messages.SyncUiUtils_Plural_it;

            } else {
                titleText = Messages.SyncUiUtils_Unsaved_files;
                pluralString = Messages.SyncUiUtils_Plural_them;
            }

            boolean result = MessageDialog.openQuestion(WorkbenchUtil.getShell(),
                    titleText,
                    NLS.bind(
                            Messages.SyncUiUtils_Changes_have_not_been_made_X,
                            dirtyEditorNames, pluralString));
            if (result) {

                // The windows and pages are walked again rather than using the set, so whatever
                // editors are dirty when the user answers are saved, with a progress monitor that
                // reports nothing.
                for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                    for (IWorkbenchPage curPage : window.getPages()) {
                        for (IEditorPart dirtyEditorPart : curPage.getDirtyEditors()) {
                            dirtyEditorPart.doSave(mon);
                        }
                    }
                }
            }
        }
    }

    public static void promptBrokenConfiguration() {
        // Wrapping the warning in a UIJob lets this be called off the UI thread; the dialog
        // appears when the job runs.
        new UIJob(Messages.SyncUiUtils_PromptBrokenConfig) {
            @Override
            public IStatus runInUIThread(IProgressMonitor mon) {
                MessageDialog.openWarning(WorkbenchUtil.getShell(),
                        Messages.SyncUiUtils_PromptBrokenConfig, Messages.SyncUiUtils_Configuration_File_Broken);
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    public static void promptSecureStorageError(final StorageException e) {
        new UIJob(Messages.SyncUiUtils_SecureStorageError) {
            @Override
            public IStatus runInUIThread(IProgressMonitor mon) {
                MessageDialog.openWarning(WorkbenchUtil.getShell(),
                        Messages.SyncUiUtils_SecureStorageError, e.getMessage());
                // The exception is logged as well as shown, so its stack trace stays available
                // after the dialog is dismissed.
                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
                        Messages.SyncUiUtils_SecureStorageError, e));
                return Status.OK_STATUS;
            }
        }.schedule();
    }

    public static boolean isSecureStoreInitialized() {
        return TasktopSyncServerUiPlugin.getDefault().isSecureStoreInitialized();
    }

    public static boolean hasCredentials(TaskRepository taskRepository) {
        // Without an initialized secure store, only a non-null repository user name is checked;
        // the password cannot be read.
        boolean userName = taskRepository.getUserName() != null;
        boolean password = false;
        if (isSecureStoreInitialized()) {
            AuthenticationCredentials credentials = taskRepository.getCredentials(AuthenticationType.REPOSITORY);
            // With the store initialized but no stored credentials, password stays false and the
            // method returns false even if the repository has a user name.
            if (credentials != null) {
                userName = !StringUtils.isEmpty(credentials.getUserName());
                password = !StringUtils.isEmpty(credentials.getPassword());
            }
            if (!userName || !password) {
                return false;
            }
        } else {
            return userName;
        }
        return true;
    }

    public static void promptConfigurationUpdate() {
        UIStartupJob startupJob = new UIStartupJob();
        // The update request must be set on the job before it is scheduled so the startup job runs
        // with it.
        startupJob.askForConfigUpdate();
        startupJob.schedule();
    }

    /**
     * Builds a "key: summary" label from the task data's mapped key and summary attributes.
     */
    public static String taskLabel(TaskData sourceTaskData) {
        // The key and summary are looked up through the attribute mapping, so connectors that map
        // these attributes to their own ids still resolve.
        TaskAttribute taskCommonKey = sourceTaskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KEY);
        TaskAttribute summary = sourceTaskData.getRoot().getMappedAttribute(TaskAttribute.SUMMARY);

        // Returns null with no key attribute, the new-proxy message for an empty key, the key
        // alone when there is no summary value, and otherwise for example "ABC-1: Fix login".
        if (taskCommonKey == null) {
            return null;
        } else if (taskCommonKey.getValue().equals("")) {
            return Messages.SyncUiUtils_NewProxy;
        } else {
            if (summary == null || summary.getValue() == null) {
                return taskCommonKey.getValue();
            } else {
                return taskCommonKey.getValue() + ": " + summary.getValue();
            }
        }
    }

    /**
     * Builds a "key: summary" label for the given task, or null if there is no task.
     */
    public static String taskLabel(ITask task) {
        if (task == null) {
            return null;
        } else {
            String val = task.getTaskKey();
            String summary = task.getSummary();

            // An empty key means the task has not been given one, so the new-proxy message stands
            // in its place while the summary is still appended.
            if (val.equals("")) {
                val = Messages.SyncUiUtils_NewProxy;
            }
            return val + ": " + summary;

        }
    }

    public static String formatTimestampString(Timestamp timestamp) {
        Date date = new Date(timestamp.getTime());

        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // formats in the default time zone to millisecond precision.
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss.SSS");
        return sdf.format(date);
    }

    public static void updateTasks(SyncLogEditorInput sleInput) throws CoreException {

        ITask sourceTask = sleInput.getSourceTask();
        ITask proxy = null;

        // The synchronization log store gives the URL of the task paired with this one, or null
        // when there is none.
        String proxyUrl = SyncCore.getSynchronizer().getPersistenceManager().getSynchronizationLogStore()
                .getAssociatedUrl(sourceTask.getUrl());
        // A URL equal to the source's own URL, or a proxy task not in the local task list, leaves
        // the input unchanged.
        if (proxyUrl != null && !StringUtil.areURLsEqual(proxyUrl, sourceTask.getUrl())) {
            proxy = TasksUiInternal.getTaskByUrl(proxyUrl);
            if (proxy != null) {
                // Canonical ordering is use the sort string
                if (sourceTask.getUrl().compareTo(proxyUrl) > 0) {
                    sleInput.setSourceTask(sourceTask);
                    sleInput.setProxyTask(proxy);
                } else {
                    sleInput.setSourceTask(proxy);
                    sleInput.setProxyTask(sourceTask);
                }
            }
        }
    }

    public static SyncLogEditorInput createSyncLogEditorInput(ITask task) throws CoreException {
        // The input starts with the given task as source and updateTasks may then swap it with its
        // proxy, so callers must not assume the given task stays the source.
        SyncLogEditorInput sleInput = new SyncLogEditorInput(task);
        updateTasks(sleInput);
        return sleInput;
    }

    public static void promptDatabaseMigration() {
        // This check runs before the prompt so the user is not asked while a migration is already
        // running; the job checks again because the state can change while the dialog is open.
        if (!isMigrationInProgress()) {
            new UIJob(Messages.SyncUiUtils_MigratingDatabase) {
                @Override
                public IStatus runInUIThread(IProgressMonitor mon) {
                    boolean okPressed = MessageDialog.openQuestion(WorkbenchUtil.getShell(),
                            Messages.SyncUiUtils_MigratingDatabaseTitle, Messages.SyncUiUtils_MigratingDatabaseMessage);
                    if (okPressed) {
                        scheduleMigrationJob();
                    }
                    return Status.OK_STATUS;
                }
            }.schedule();
        }
    }

    private static boolean isMigrationInProgress() {
        return SyncCore.getSynchronizer().getPersistenceManager().isMigrationInProgress();
    }

    private static void scheduleMigrationJob() {
        Job migrationJob = new Job(Messages.SyncUiUtils_MigratingDatabase) {
            @Override
            protected IStatus run(IProgressMonitor monitor) {
                PersistenceManager persistenceManager = SyncCore.getSynchronizer().getPersistenceManager();
                SyncDatabase syncDatabase = persistenceManager.getDatabase();

                // Both conditions are re-read when the job runs, so a second confirmation or an
                // already finished migration does nothing; databases that are not H2 are left
                // alone.
                if (!persistenceManager.isMigrationInProgress() && persistenceManager.isMigrationRequired()) {
                    if (syncDatabase instanceof H2Database) {
                        H2Database h2 = (H2Database) syncDatabase;
                        H2MigrationTool migrator = new H2MigrationTool();

                        try {
                            File dbPathFrom = h2.getDbPath();
                            // The source and target paths are the same file, so the migration
                            // works in place and relies on the tool's backup to recover.
                            File dbPathTo = h2.getDbPath();

                            migrator.run(dbPathFrom, dbPathTo, persistenceManager);
                            // Shared dashboard editors are closed only after a successful
                            // migration.
                            refreshDashboard();
                        } catch (Exception e) {
                            // The error is reported first, then the backup is restored from the
                            // same database path; the job still returns OK because failures reach
                            // the user through the dialog.
                            logAndOpenErrorDialog(e);
                            restoreBackup(migrator, h2.getDbPath());
                        }
                    }
                }
                return Status.OK_STATUS;
            }

            private void refreshDashboard() {
                // syncExec is needed because this runs on the job's worker thread, and it blocks
                // until every window has been handled.
                Display.getDefault().syncExec(new Runnable() {

                    @Override
                    public void run() {
                        // Close every open shared dashboard editor
                        for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                            for (IWorkbenchPage page : window.getPages()) {
                                IEditorPart editorPart = page
                                        .findEditor(SharedDashboardEditorInput.getInstance());
                                if (editorPart != null) {
                                    // Editors are closed without saving, since their content
                                    // reflects the database before migration.
                                    editorPart.getSite().getPage().closeEditor(editorPart, false);
                                }
                            }
                        }
                    }

                });
                
            }

            private void logAndOpenErrorDialog(final Exception e) {
                // A UIJob is used because this is called from the migration job's thread, where
                // dialogs cannot be opened directly.
                new UIJob(Messages.SyncUiUtils_MigratingDatabaseError) {
                    @Override
                    public IStatus runInUIThread(IProgressMonitor mon) {
                        TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
                                Messages.SyncUiUtils_MigratingDatabaseError, e));
                        MessageDialog.openError(Display.getDefault().getActiveShell(),
                                Messages.SyncUiUtils_MigratingDatabaseError, e.getMessage());
                        return Status.OK_STATUS;
                    }
                }.schedule();
            }

            private void restoreBackup(H2MigrationTool migrator, File dbPathFrom) {
                try {
                    // A failed restore is reported through the same error dialog, so a user may
                    // see two errors for one migration.
                    migrator.restoreBackup(dbPathFrom);
                } catch (IOException e) {
                    logAndOpenErrorDialog(e);
                }
            }
        };
        migrationJob.schedule();
    }
    public static void closeTaskMappingEditor() {
        // Runs on the display thread and blocks the caller until the matching editors have been
        // asked to close.
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                for (IWorkbenchWindow window : PlatformUI.getWorkbench().getWorkbenchWindows()) {
                    for (IWorkbenchPage page : window.getPages()) {
                        for (IEditorReference editorReference : page.getEditorReferences()) {
                            // Passing false means editor references whose parts were never created
                            // are skipped rather than restored just to be closed.
                            IWorkbenchPart part = editorReference.getPart(false);
                            if (part instanceof SyncMappingEditor) {
                                ((SyncMappingEditor) part).close(true);
                            }
                        }
                    }
                }
            }
        });
    }

	/**
	 * Will return the active part of the specified class, or null if the active part is not an instance of the
	 * specified class
	 */
	public static <T> T getActivePartOfType(ExecutionEvent event, Class<T> type) {
		IWorkbenchPart part = HandlerUtil.getActivePart(event);
		// The test is against the part's runtime class, so a subclass of the requested type also
		// matches.
		if (type.isAssignableFrom(part.getClass())) {
			return (type.cast(part));
		}
		return null;
	}

	/**
	 * Given an event, attempt to get a cast of the first selection element if it is the correct type.
	 */
	public static <T> T getCurrentFirstSelection(ExecutionEvent event, Class<T> type) {
		ISelection selection = HandlerUtil.getCurrentSelection(event);
		// Only non-empty structured selections are considered; any other kind of selection yields
		// null.
		if (selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			if (!structuredSelection.isEmpty()) {
				Object chosen = structuredSelection.getFirstElement();
				// Only the first element is checked, so a selection whose first element has
				// another type returns null even if later elements match.
				if (type.isAssignableFrom(chosen.getClass())) {
					return type.cast(chosen);
				}
			}
		}
		return null;
	}
}
