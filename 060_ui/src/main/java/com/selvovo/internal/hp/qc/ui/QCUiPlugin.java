/*
 * Plug-in activator. On start it keeps a static instance, registers a workbench listener and adds
 * the core connector's client manager as a repository listener; stop removes these before clearing
 * the instance. When the bundle "com.hp.qc.ui" is installed it also sets a default commit template
 * (only if the Mylyn team UI bundle is present) and starts a task view advisor on the UI thread.
 * After the workbench shuts down, the listener asks the core plug-in to shut down and waits for
 * its jobs. Static helpers log statuses tagged with PLUGIN_ID, show warnings and save preference
 * stores.
 */
package com.selvovo.internal.hp.qc.ui;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.ui.views.HPTaskViewAdvisor;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobManager;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.IProgressService;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class QCUiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.selvovo.hp.qc.ui";

	private static final String ALI_DEV_PLUGIN_ID = "com.hp.qc.ui";

	private static final String MYLYN_TEAM_UI_PLUGIN_ID = "org.eclipse.mylyn.team.ui";

	/**
	 * Set in start and cleared in stop, so getDefault returns null outside that span.
	 */
	private static QCUiPlugin plugin;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
		getWorkbench().addWorkbenchListener(listener);
		// This listener registration is undone in stop.
		TasksUi.getRepositoryManager().addListener(QCCorePlugin.getRepositoryConnector().getClientManager());
		// if the ALI dev plugin is installed, then we may do some configuring...
		if (hasALIBundle()) {
			startHPDev();
		}
	}

	/**
	 * @return true if the plugin com.hp.qc.ui is installed.
	 */
	private boolean hasALIBundle() {
		if (Platform.getBundle(ALI_DEV_PLUGIN_ID) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Configure some of ALI-dev's behavior.
	 */
	private void startHPDev() {
		Bundle focusedBundle = Platform.getBundle(MYLYN_TEAM_UI_PLUGIN_ID);
		if (focusedBundle != null) {
			AliDevDefaultCommitTemplate.setDefaultCommitTemplate();
		}
		// asyncExec runs the advisor later on the UI thread, after start has returned.
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				HPTaskViewAdvisor taskViewAdvisor = new HPTaskViewAdvisor();
				taskViewAdvisor.start();
			}
		});
	}

	/**
	 * Writes the store only if it has unsaved changes and supports persistence; other stores stay
	 * unsaved, and save errors are logged instead of thrown.
	 */
	public static void saveStore(IPreferenceStore prefStore) {
		if (prefStore.needsSaving()) {
			if (prefStore instanceof IPersistentPreferenceStore) {
				try {
					((IPersistentPreferenceStore) prefStore).save();
				} catch (Exception e) {
					TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID, "Problem saving preferences.", e));
				}
			}
		}
	}

	/**
	 * A field initializer runs at construction, so the listener already exists when start
	 * registers it.
	 */
	private final IWorkbenchListener listener = new IWorkbenchListener() {

		public boolean preShutdown(IWorkbench workbench, boolean forced) {
			// Never vetoes a workbench shutdown.
			return true;
		}

		// Asks the core plugin to shut down, then blocks with a busy cursor until jobs in the
		// "com.selvovo.hp.qc.core" family finish. Any Throwable is logged so shutdown continues.
		public void postShutdown(final IWorkbench workbench) {

			final IJobManager jobManager = Job.getJobManager();

			// Null when the core plug-in is not active; the shutdown request is then skipped, but
			// the wait below still runs.
			if (QCCorePlugin.getDefault() != null) {
				QCCorePlugin.getDefault().scheduleShutdown();
			}

			// Without a job manager, a workbench or a progress service, the method returns without
			// waiting.
			if (jobManager != null && workbench != null) {
				final IProgressService progressService = workbench.getProgressService();

				if (progressService != null) {
					IRunnableWithProgress runnable = new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException {

							// The join has no known amount of work, so the progress bar is
							// indeterminate.
							monitor.beginTask(Messages.TasktopQCUiPlugin_Shutting_down_QC, IProgressMonitor.UNKNOWN);
							try {
								// Blocks until every job in this family has finished or the
								// monitor is cancelled.
								jobManager.join("com.selvovo.hp.qc.core", monitor);
							} catch (Throwable t) {
								TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID,
										Messages.TasktopQCUiPlugin_Error_shutting_down_qc_connector, t));
							}
						}
					};

					try {
						// Runs the join off the UI thread while the UI shows a busy cursor; errors
						// are logged so the workbench can finish closing.
						progressService.busyCursorWhile(runnable);
					} catch (Throwable t) {
						TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID,
								Messages.TasktopQCUiPlugin_Error_shutting_down_qc_connector, t));
					}
				}
			}

		}
	};

	@Override
	public void stop(BundleContext context) throws Exception {
		// Undoes what start registered, in reverse order, before the instance is cleared.
		TasksUi.getRepositoryManager().removeListener(QCCorePlugin.getRepositoryConnector().getClientManager());
		getWorkbench().removeWorkbenchListener(listener);
		plugin = null;
		super.stop(context);
	}

	public static QCUiPlugin getDefault() {
		return plugin;
	}

	/****
	 * Utility
	 */

	public static void logError(String msg) {
		log(IStatus.ERROR, msg, null);
	}

	public static void logError(String msg, Throwable e) {
		log(IStatus.ERROR, msg, e);
	}

	public static void logWarning(String msg) {
		log(IStatus.WARNING, msg, null);
	}

	/**
	 * Every log helper ends here; e may be null when there is no exception to attach.
	 */
	private static void log(int severity, String msg, Throwable e) {
		TasktopStatusHandler.log(new Status(severity, QCUiPlugin.PLUGIN_ID, msg, e));
	}

	public static void displayWarning(String title, String msg) {
		// Shows the message to the user as a warning status instead of logging it.
		TasksUiInternal.displayStatus(title, new Status(IStatus.WARNING, PLUGIN_ID, msg));
	}

}
