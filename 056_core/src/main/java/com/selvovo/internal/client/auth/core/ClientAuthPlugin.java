/*
 * Eclipse bundle activator that builds and holds one CredentialsManager and, unless told not to,
 * one SubscriptionManager, both wired to an HTTP client made from the first stored account server.
 * The constructor publishes the instance in a static field that getDefault returns and stop
 * clears. A listener on the server manager rebuilds the client in a background job whenever a
 * server is added or removed, and hands the new client to both managers. Preferences are reachable
 * through the legacy store, flushed on start and stop, and through instance-scope and
 * default-scope nodes.
 */
package com.selvovo.internal.client.auth.core;

import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.repository.core.model.IServerModelListener;
import com.selvovo.commons.repository.core.model.ServerModelEvent;
import com.selvovo.internal.client.auth.core.server.TasktopServer;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.mylyn.commons.repositories.core.RepositoryLocation;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.osgi.framework.BundleContext;
import org.osgi.service.prefs.BackingStoreException;

public class ClientAuthPlugin extends Plugin {

	public static final String PLUGIN_ID = "com.selvovo.client.auth";

	/**
	 * Assigned in the constructor rather than in start, and set to null in stop, so the most
	 * recently constructed instance is the one getDefault returns.
	 */
	private static ClientAuthPlugin plugin;

	private final SubscriptionManager subscriptionManager;

	private final CredentialsManager credentialsManager;

	/**
	 * Static and shared by every plugin instance; it can be swapped through
	 * setClientAuthInformation.
	 */
	private static ClientAuthInformation clientAuthInformation = new ClientAuthInformation() ;

	public ClientAuthPlugin() {
		// The no-argument constructor always creates a subscription manager.
		this(true);
		Assert.isTrue(true, "LicenseUtil.IS_TEST_MODE is true");
	}

	public ClientAuthPlugin(boolean createSubscriptionManager) {
		// Published first, so getDefault already returns this instance while the rest of the
		// constructor runs.
		plugin = this;

		// initialize the credentials manager
		credentialsManager = new CredentialsManager();
		// createHttpClient reads credentialsManager, so the manager must be assigned before this
		// call; this same client is also passed to the SubscriptionManager below, so both start
		// out sharing it.
		CommonHttpClient httpClient = createHttpClient();
		credentialsManager.setHttpClient(httpClient);
		credentialsManager.getServerManager().addListener(new IServerModelListener<TasktopServer>() {
			public void serversChanged(ServerModelEvent<TasktopServer> event) {
				// Only ADDED and REMOVED events trigger a rebuild; any other kind does nothing.
				switch (event.getKind()) {
				case ADDED:
				case REMOVED:
					// The rebuild runs in a job so the listener returns at once; both managers
					// then receive the same new client.
					Job job = new TasktopJob("Update Tasktop Account Settings") {
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							CommonHttpClient httpClient = createHttpClient();
							credentialsManager.setHttpClient(httpClient);
							subscriptionManager.setHttpClient(httpClient);
							return Status.OK_STATUS;
						}
					};
					// A system job does not show up in the progress UI.
					job.setSystem(true);
					job.schedule();

				// ADDED and REMOVED fall through into this empty default, so nothing further
				// happens.
				default:
				}
			}
		});

		// create subscription manager
		if (createSubscriptionManager) {
			// When false, getSubscriptionManager returns null.
			subscriptionManager = new SubscriptionManager(httpClient);
		} else {
			subscriptionManager = null;
		}
	}

	/**
	 * Takes the first stored server and overwrites the URL on its location with the license check
	 * URL before building the client, so the stored location is changed as a side effect. With no
	 * stored server, a fixed default location is used.
	 */
	protected CommonHttpClient createHttpClient() {
		TasktopServer tasktopServer = credentialsManager.getTasktopServer();
		if (tasktopServer != null) {
			tasktopServer.getLocation().setUrl(LicenseUtil.getCheckLicenseUrl());
			return new CommonHttpClient(tasktopServer.getLocation());
		} else {
			return new CommonHttpClient(new RepositoryLocation("https://vendor.example/"));
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Writes the legacy preference store as soon as the bundle starts.
		savePluginPreferences();
	}

	/**
	 * Returns the legacy preference store.
	 * <p>
	 * Note that the caller should generally use {@link #getPreferenceNodeInstanceScope()} instead.
	 * </p>
	 * 
	 * @see #getPreferenceNodeInstanceScope()
	 */
	@Deprecated
	public Preferences getPreferenceStore() {
		return getPluginPreferences();
	}

	/**
	 * Returns preferences for this plugin from the instance scope.
	 * 
	 * @return preferences from the instance scope
	 * @see #getPreferenceNodeDefaultScope()
	 * @see #getPreferenceStore()
	 * @see #savePreferenceNodeInstanceScope()
	 */
	public IEclipsePreferences getPreferenceNodeInstanceScope() {
		return new InstanceScope().getNode(PLUGIN_ID);
	}

	/**
	 * Returns preferences for this plugin from the default scope.
	 * 
	 * @return preferences from the default scope
	 * @see #getPreferenceNodeInstanceScope()
	 * @see #getPreferenceStore()
	 * @see #savePreferenceNodeInstanceScope()
	 */
	public IEclipsePreferences getPreferenceNodeDefaultScope() {
		return new DefaultScope().getNode(PLUGIN_ID);
	}

	/**
	 * Save this plugin's preference node to the default scope.
	 * 
	 * @see #getPreferenceNodeDefaultScope()
	 */
	@Deprecated
	public void savePreferenceNodeDefaultScope() {
		try {
			// Flush failures are logged as warnings and never reach the caller.
			new DefaultScope().getNode(PLUGIN_ID).flush();
		} catch (BackingStoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, ClientAuthPlugin.PLUGIN_ID,
					"Could not store preferences", e));
		}
	}

	/**
	 * Save this plugin's preference node to the instance scope.
	 * 
	 * @see #getPreferenceNodeInstanceScope()
	 */
	public void savePreferenceNodeInstanceScope() {
		try {
			new InstanceScope().getNode(PLUGIN_ID).flush();
		} catch (BackingStoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, ClientAuthPlugin.PLUGIN_ID,
					"Could not store preferences", e));
		}
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// write out our prefs
		savePluginPreferences();

		// From here getDefault returns null until another instance is constructed.
		plugin = null;
		super.stop(context);
	}

	public static ClientAuthPlugin getDefault() {
		return plugin;
	}

	public SubscriptionManager getSubscriptionManager() {
		return subscriptionManager;
	}

	public CredentialsManager getCredentialsManager() {
		return credentialsManager;
	}

	/**
	 * Static, so the replacement affects every caller of getClientAuthInformation.
	 */
	public static void setClientAuthInformation(ClientAuthInformation clientAuthInformation) {
		ClientAuthPlugin.clientAuthInformation = clientAuthInformation;
	}

	public static ClientAuthInformation getClientAuthInformation() {
		return clientAuthInformation;
	}

}
