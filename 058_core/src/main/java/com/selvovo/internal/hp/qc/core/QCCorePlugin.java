/*
 * Eclipse plug-in activator that keeps the shared plug-in instance and a static repository
 * connector, and shuts the connector down when the bundle stops. start() must run before
 * getDefault() returns non-null, and setRepositoryConnector supplies the connector that stop(),
 * scheduleShutdown() and hasHpRepositories() read. On stop the configuration is saved, a one-time
 * background job shuts down the client manager and stops each client factory, and stop() waits for
 * that job before clearing the instance. It also resolves paths under the bundle's state location
 * for cached configurations and images.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.client.AbstractQCClientFactory;

import java.io.File;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ISafeRunnable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.commons.core.DelegatingProgressMonitor;
import org.eclipse.osgi.util.NLS;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class QCCorePlugin extends Plugin {

	/**
	 * The plug-in ID
	 */
	public static final String PLUGIN_ID = "com.selvovo.hp.qc.core";

	// file with repository configuration
	private static final String REPOSITORY_CONFIGURATIONS_FOLDER_PATH = "repositoryConfigurations";

	private static final String RICH_IMAGES = "richImages";

	// The shared instance
	private static QCCorePlugin plugin;

	private static QCRepositoryConnector connector;

	/**
	 * The constructor
	 */
	public QCCorePlugin() {
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Runs while the connector field is still set, so the job can capture it; with no
		// connector, hasHpRepositories() is false and no job is created.
		scheduleShutdown();
		if (connector != null) {
			connector.saveConfiguration();
			connector = null;
		}
		if (shutdownJob != null) {
			// Blocks until the job's run() returns, so factories and the client manager are
			// stopped before super.stop().
			shutdownJob.join(); // wait for shutdown
		}
		plugin = null;
		super.stop(context);
	}

	/**
	 * Static, so once any call has set it, every later call on any instance schedules nothing.
	 */
	private static AtomicBoolean hasScheduled = new AtomicBoolean();
	private volatile Job shutdownJob = null;

	public void scheduleShutdown() {
		// getAndSet sets the flag even when the other tests fail, so a first call made without
		// repositories means no later call schedules a job.
		if (!hasScheduled.getAndSet(true) && shutdownJob == null && hasHpRepositories()) {
			// The job keeps the connector it was created for, as stop() clears the field before the
			// job runs.
			final QCRepositoryConnector connector = QCCorePlugin.connector;
			shutdownJob = new Job(Messages.TasktopQCCorePlugin_Shutting_down_hp_connector) {
				@Override
				public boolean belongsTo(Object family) {
					// Compares by reference, so a family matches only when it is this PLUGIN_ID
					// constant itself.
					if (family == PLUGIN_ID) {
						return true;
					}
					return false;
				}

				@Override
				protected IStatus run(IProgressMonitor monitor) {
					// Don't allow the monitor to cancel this job.
					DelegatingProgressMonitor pm = new DelegatingProgressMonitor() {

						@Override
						public void setCanceled(boolean value) {
						}

						@Override
						public boolean isCanceled() {
							return false;
						}
					};
					// The wrapper never reports cancellation and ignores setCanceled, so the
					// shutdown runs to the end even if the job is cancelled; attach adds the job's
					// monitor as a delegate.
					pm.attach(monitor);
					try {
						if (connector != null) {
							connector.saveConfiguration();
							if (connector.getClientManager() != null) {
								connector.getClientManager().shutdown(pm);
							}
						}
						if (getQcClientFactories() != null) {
							for (final AbstractQCClientFactory factory : getQcClientFactories()) {
								// Each factory stops inside its own SafeRunner, so one failure is
								// logged and the remaining factories are still stopped.
								SafeRunner.run(new ISafeRunnable() {

									public void run() throws Exception {
										factory.stop(false, false);
									}

									public void handleException(Throwable exception) {
										TasktopStatusHandler.log(new Status(IStatus.ERROR, QCCorePlugin.PLUGIN_ID,
												NLS.bind(Messages.TasktopQCCorePlugin_Problem_stopping_factory_x, factory.getId()), exception));
									}
								});
							}
						}
					} catch (Throwable t) {
						// Any other Throwable ends the remaining steps; it is logged and the job
						// still returns OK.
						TasktopStatusHandler.log(new Status(IStatus.ERROR, QCCorePlugin.PLUGIN_ID,
								Messages.TasktopQCCorePlugin_Error_shutting_down_hp_connector, t));
					}

					return Status.OK_STATUS;
				}
			};
			shutdownJob.schedule();
		}

	}

	/**
	 * Returns false when either the connector or its client manager is null.
	 */
	private static boolean hasHpRepositories() {
		if (connector != null && connector.getClientManager() != null) {
			return connector.getClientManager().hasRepositories();
		}
		return false;
	}

	public static Set<AbstractQCClientFactory> getQcClientFactories() {
		return QCClientFactoryExtensionReader.getQcClientFactories();
	}

	/**
	 * Returns the shared instance
	 */
	public static QCCorePlugin getDefault() {
		return plugin;
	}

	public static QCRepositoryConnector getRepositoryConnector() {
		return connector;
	}

	static void setRepositoryConnector(QCRepositoryConnector connector) {
		QCCorePlugin.connector = connector;
	}

	public File getRepositoryConfigurationCacheFile() {
		IPath stateLocation = Platform.getStateLocation(getBundle());
		// Only builds the path; nothing here creates the folder or checks that it exists.
		IPath cacheFile = stateLocation.append(REPOSITORY_CONFIGURATIONS_FOLDER_PATH);
		return cacheFile.toFile();
	}

	public IPath getImageCachePath() {
		IPath stateLocation = Platform.getStateLocation(getBundle());
		// Like the configuration path, this is only resolved and is not created here.
		return stateLocation.append(RICH_IMAGES);
	}
}
