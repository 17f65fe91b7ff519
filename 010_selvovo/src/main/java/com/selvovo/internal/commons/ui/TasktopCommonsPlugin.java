/*
 * Bundle activator that keeps the shared plug-in instance and hands the Mylyn task services to the
 * core internal holder. That hand-off runs up to three times: during start if the task data
 * manager already exists, whenever the repository model reports it has loaded, and in a UI job
 * scheduled at start. The UI job also registers progress icons for two job families. The class
 * also resolves the favicon cache directory and, the first time a "com.selvovo.client" bundle is
 * found, schedules a background move of that bundle's old cache into this one.
 */
package com.selvovo.internal.commons.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.TasktopCommonsImages;
import com.selvovo.internal.commons.core.TasktopCommonsCoreInternal;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.internal.tasks.core.IRepositoryModelListener;
import org.eclipse.mylyn.internal.tasks.core.TaskActivityManager;
import org.eclipse.mylyn.internal.tasks.core.data.TaskDataManager;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Main Plug-in activator for the plug-in
 */
public class TasktopCommonsPlugin extends AbstractUIPlugin {
    /** ID of the plug-in */
    public static final String ID_PLUGIN = "com.selvovo.commons.ui";

    public static final String CC = "cc";
    public static final String NEWCC = "newcc";
    public static final String REMOVECC = "removecc";
    public static final String ASSIGNED_TO = "assigned_to";

    /**
     * Preference flag recording that the favicon migration has already been scheduled, not that it
     * succeeded.
     */
    private static final String FAVICONS_MIGRATED = "com.selvovo.client.commons.favIcons";

    public static final String PREF_HIDE_REPORTED_TASKS = "hide.reported.tasks";
    public static final String PREF_DO_NOT_PROMPT_HIDE_REPORTED_TASKS = "prompt.hide.reported.tasks";

    /** The shared instance of this class */
    private static TasktopCommonsPlugin plugin;

    /**
     * Guards the block that schedules the migration job.
     */
    private final Object lock = new Object();

    /**
     * Held in a field so stop() can remove the same instance it registered.
     */
    private IRepositoryModelListener modelListener;

    /**
     * Returns the shared instance of this plugin
     * 
     * @return The shared instance
     */
    public static TasktopCommonsPlugin getDefault() {
        return plugin;
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        // The Tasks UI plug-in may not be available, so the listener is removed only when it is.
        if (TasksUiPlugin.getDefault() != null) {
            TasksUiPlugin.getDefault().removeModelListener(modelListener);
        }
        super.stop(context);
        // Cleared last, so getDefault() still returns this instance while super.stop runs.
        TasktopCommonsPlugin.plugin = null;
    }

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        plugin = this;
        // Repeats the service hand-off each time the repository model finishes loading, which
        // covers the case where task data was not ready during start.
        modelListener = new IRepositoryModelListener() {
            public void loaded() {
                initializeTasktopCore();
            }
        };
        if (TasksUiPlugin.getDefault() != null) {
            TasksUiPlugin.getDefault().addModelListener(modelListener);
        }

        // If task data is already available, the services are handed over right away instead of
        // waiting for the listener or the UI job.
        if (TasksUiPlugin.getTaskDataManager() != null) {
            initializeTasktopCore();
        }

        // Runs on the UI thread at some point after start returns. It calls the setup again and
        // registers the two icons, which needs the workbench.
        UIJob job = new UIJob(Messages.TasktopCommonsPlugin_Initializing_Tasktop_Commons) {
            public IStatus runInUIThread(IProgressMonitor monitor) {
                monitor.beginTask(Messages.TasktopCommonsPlugin_Initializing_Tasktop_Commons, IProgressMonitor.UNKNOWN);
                initializeTasktopCore();
                PlatformUI.getWorkbench().getProgressService()
                        .registerIconForFamily(TasktopCommonsImages.TASKTOP_ACTIVE, "com.selvovo.ui.jobs");
                PlatformUI.getWorkbench().getProgressService()
                        .registerIconForFamily(TasktopCommonsImages.TASKS_VIEW, "com.selvovo.tasks.ui.jobs");
                return Status.OK_STATUS;
            }
        };
        job.schedule();
    }

    /**
     * Does nothing until the task data manager exists. Once it does, six services are pushed into
     * the internal holder, and calling this again simply sets them again. A ClassCircularityError
     * during the lookups is logged as a warning instead of being thrown to the caller.
     */
    public static void initializeTasktopCore() {
        try {
            if (TasksUiPlugin.getTaskDataManager() != null) {
                TasktopCommonsCoreInternal.setRepositoryManager(TasksUi.getRepositoryManager());
                TasktopCommonsCoreInternal.setTaskList(TasksUiInternal.getTaskList());
                TasktopCommonsCoreInternal.setRepositoryModel(TasksUi.getRepositoryModel());
                TasktopCommonsCoreInternal.setTaskDataManager((TaskDataManager) TasksUi.getTaskDataManager());
                TasktopCommonsCoreInternal.setTaskActivityManager((TaskActivityManager) TasksUi.getTaskActivityManager());
                TasktopCommonsCoreInternal.setTaskJobFactory(TasksUiInternal.getJobFactory());
            }
        } catch (ClassCircularityError e) {
            TasktopStatusHandler.log(new Status(IStatus.WARNING, ID_PLUGIN, "Attempted to recursively load Tasks UI.", e));
        }
    }

    /**
     * Always returns this bundle's "favIcons" state path. When a "com.selvovo.client" bundle is
     * installed, that bundle's older cache is moved here once by a background job, so icons can
     * keep arriving after this returns.
     */
    public IPath getFavIconCachePath() {
        IPath stateLocation = Platform.getStateLocation(getBundle());

        // The returned path always lies under this bundle's own state location.
        final IPath newCacheFile = stateLocation.append("favIcons");

        // Only the first matching bundle is used as the source of the old cache.
        Bundle[] bundles = Platform.getBundles("com.selvovo.client", null);
        if (bundles != null && bundles.length > 0) {
            stateLocation = Platform.getStateLocation(bundles[0]);

            final IPath cacheFile = stateLocation.append("favIcons");
            // The flag is written before the job is scheduled, so later calls never schedule a
            // second migration, even if this one fails.
            boolean migrated = getPreferenceStore().getBoolean(FAVICONS_MIGRATED);
            if (!migrated) {
                synchronized (lock) {
                    migrated = true;

                    getPreferenceStore().setValue(FAVICONS_MIGRATED, true);

                    Job migration = new Job(Messages.TasktopCommonsPlugin_Migrating_Icon_Cache) {

                        @Override
                        protected IStatus run(IProgressMonitor monitor) {
                            try {
                                // An IPath with no segments is skipped.
                                if (!cacheFile.isEmpty()) {
                                    List<Status> failedFiles = new ArrayList<Status>();
                                    // listFiles() returns null when the old directory does not
                                    // exist or cannot be read, and then nothing is moved.
                                    File[] listFiles = cacheFile.toFile().listFiles();
                                    if (listFiles != null) {
                                        for (File icon : listFiles) {
                                            // Lists only the names in the new cache that equal
                                            // this icon's name, so an empty array means the target
                                            // name is free.
                                            String[] list = newCacheFile.toFile().list(new FilenameFilter() {
                                                // Check to see if file already exists
                                                public boolean accept(File dir, String name) {
                                                    if (name.equals(icon.getName())) {
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            });
                                            if (list.length == 0) {
                                                // renameTo moves the file. If it fails, the file
                                                // stays in the old cache and is reported below.
                                                boolean success = icon.renameTo(new File(newCacheFile.toFile(), icon
                                                        .getName()));
                                                if (!success) {
                                                    failedFiles
                                                            .add(new Status(
                                                                    IStatus.ERROR,
                                                                    ID_PLUGIN,
                                                                    "Problems migrating FavIcon Cache file: " + icon.getName())); //$NON-NLS-1$
                                                }
                                            } else {
                                                // When the new cache already holds the same name,
                                                // that copy is kept and the old one is deleted.
                                                icon.delete();
                                            }
                                        }
                                        // All failed moves are logged together as one error
                                        // MultiStatus.
                                        if (failedFiles.size() > 0) {
                                            StatusHandler.log(new MultiStatus(ID_PLUGIN, IStatus.ERROR, failedFiles
                                                    .toArray(new Status[failedFiles.size()]),
                                                    "Problems Migrating Icon Cache", null)); //$NON-NLS-1$
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                // Any failure is logged, and the job still returns OK.
                                StatusHandler.log(new Status(IStatus.ERROR, ID_PLUGIN, "Failed to migrate favicos", t));
                            }
                            return Status.OK_STATUS;
                        }
                    };
                    // A system job, so it stays out of the normal progress views.
                    migration.setSystem(true);
                    migration.schedule();
                }
            }
        }
        return newCacheFile;
    }

}
