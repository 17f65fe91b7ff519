/*
 * Plug-in activator that keeps one shared instance, reachable through getDefault between start and
 * stop. start publishes the instance and sets preference defaults. It also schedules a UI-thread
 * job that defines the embedded-documents preference and creates the associations submitter. stop
 * stores the web document cache if one was created and disposes the submitter.
 */
package com.selvovo.internal.client.associations.ui;

import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.internal.client.associations.ui.submit.AssociationsSubmitter;
import com.selvovo.internal.client.associations.util.WebDocumentCache;
import com.selvovo.internal.commons.ui.preferences.TasktopIAPreferences;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class TasktopAssociationsUiPlugin extends AbstractUIPlugin {

	// The plug-in ID
	public static final String PLUGIN_ID = "com.selvovo.client.associations.ui"; //$NON-NLS-1$

	public static final String PREF_EMBEDDED_DOCUMENTS = "com.selvovo.client.associations.embeddedDocuments";

	// The shared instance
	private static TasktopAssociationsUiPlugin INSTANCE;

	private WebDocumentCache webDocumentCache;

	/**
	 * Set only inside the startup job, so getAssociationsSubmitter returns null until that job has
	 * run on the UI thread.
	 */
	private AssociationsSubmitter associationsSubmitter;

	/**
	 * The constructor
	 */
	public TasktopAssociationsUiPlugin() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Published before the startup job is scheduled, so getDefault already returns this
		// instance while the job runs.
		INSTANCE = this;

		UIJob startupJob = new UIJob("Initializing Tasktop Linked Tasks") {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				TasktopIAPreferences.definePreference(PREF_EMBEDDED_DOCUMENTS, "Embedded web documents", "11724",
						"Support embedded web documents as tabs in the task editor.  Tabs are created by adding a link of type \""
								+ TaskRelationKind.EMBEDDED.singular() + "\" to any task.", null);
				TasktopIAPreferences.setDefaultValue(PREF_EMBEDDED_DOCUMENTS, true);
				associationsSubmitter = new AssociationsSubmitter();
				return Status.OK_STATUS;
			}
		};
		// A system job is not shown to the user in the progress views.
		startupJob.setSystem(true);
		startupJob.schedule();
		getPreferenceStore().setDefault("com.selvovo.associations.ui.expand.link.section", true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		if (webDocumentCache != null) {
			webDocumentCache.store();
		}
		// Cleared before the submitter is disposed, so getDefault returns null from here on.
		INSTANCE = null;
		if (associationsSubmitter != null) {
			associationsSubmitter.dipsose();
		}
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static TasktopAssociationsUiPlugin getDefault() {
		return INSTANCE;
	}

	/**
	 * Creates and loads the cache on the first call, then returns that same cache on every later
	 * call.
	 */
	public WebDocumentCache getWebDocumentCache() {
		if (webDocumentCache == null) {
			// publish the cache only once it is loaded
			WebDocumentCache cache = new WebDocumentCache();
			cache.load();
			webDocumentCache = cache;
		}
		return webDocumentCache;
	}

	public AssociationsSubmitter getAssociationsSubmitter() {
		return associationsSubmitter;
	}

}
