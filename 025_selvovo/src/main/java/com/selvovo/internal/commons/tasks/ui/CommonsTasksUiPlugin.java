/*
 * On plug-in start, runs a one-time preference setup that applies only when the bundle
 * "com.versionone.ui" is installed. The setup turns off Mylyn's tasks UI preference
 * "filters.nonmatching" and flushes that node. It then records a flag such as
 * "com.versionone.ui.initialized" in this plug-in's preference store. Any exception is logged and
 * the flag stays unset, so the setup runs again on the next start.
 */
package com.selvovo.internal.commons.tasks.ui;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;

/**
 * The Tasktop Commons Tasks UI plug-in.
 */
public class CommonsTasksUiPlugin extends AbstractUIPlugin {

	/**
	 * Guards a setup step with an installed-bundle check and a persisted per-bundle flag;
	 * subclasses supply the work in initialize.
	 */
	private abstract class BundleInitializer {

		private static final String PREF_INITIALIZED = ".initialized";

		private final String bundleId;

		public BundleInitializer(String bundleId) {
			this.bundleId = bundleId;
		}

		protected abstract void initialize() throws Exception;

		public void ensureInitialized() {
			if (isInstalled() && !isInitialized()) {
				try {
					initialize();
					// Runs only after initialize returns normally; if the flag could not be saved,
					// the setup repeats later.
					setInitialized(true);
				} catch (CoreException ce) {
					StatusHandler.log(ce.getStatus());
				} catch (Exception e) {
					StatusHandler.log(new Status(IStatus.ERROR, TasktopCommonsTasksUiConstantsInternal.PLUGIN_ID, e.getMessage(), e));
				}
			}
		}

		/**
		 * Platform.getBundle gives null when no bundle with this symbolic name is present, which
		 * skips setup entirely.
		 */
		private boolean isInstalled() {
			if (Platform.getBundle(bundleId) != null) {
				return true;
			}
			return false;
		}

		/**
		 * Flushes the instance-scope node for the given id so the values are written to disk
		 * before the method returns.
		 */
		protected void savePreferences(String pluginId) throws BackingStoreException {
			InstanceScope.INSTANCE.getNode(pluginId).flush();
		}

		private boolean isInitialized() {
			return getPreferenceStore().getBoolean(bundleId + PREF_INITIALIZED);
		}

		private void setInitialized(boolean initialized) throws BackingStoreException {
			getPreferenceStore().setValue(bundleId + PREF_INITIALIZED, initialized);
			savePreferences(TasktopCommonsTasksUiConstantsInternal.PLUGIN_ID);
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);

		// Anonymous subclass bound to one bundle id; ensureInitialized is called straight away
		// during start.
		new BundleInitializer("com.versionone.ui") { //$NON-NLS-1$
			@Override
			public void initialize() throws Exception {
				TasksUiPlugin.getDefault().getPreferenceStore().setValue("org.eclipse.mylyn.tasks.ui.filters.nonmatching", //$NON-NLS-1$
						false);
				// save
				savePreferences("org.eclipse.mylyn.tasks.ui"); //$NON-NLS-1$

			}
		}.ensureInitialized();

	}
}
