/*
 * Acts as the UI-side plugin activator for client authorization. On start it registers the UI auth
 * information provider, begins keyring credential migration if needed, and schedules two system UI
 * jobs. The first forces a subscription sync for an enterprise customization until that sync has
 * completed once, waiting two minutes when a built-in license exists. The second prompts for the
 * legal agreement. A preference set on stop records the migration, and stop also disposes the
 * images loaded in the constructor.
 */
package com.selvovo.internal.client.auth.ui;

import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.client.ui.TasktopUIJob;
import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.client.auth.core.AuthorizationCheckType;
import com.selvovo.internal.client.auth.core.ClientAuthInformation;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.client.auth.core.server.TasktopServer;

import java.io.IOException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.ui.progress.UIJob;
import org.osgi.framework.BundleContext;

public class ClientAuthUiPlugin extends AbstractUIPlugin {

	public static final String PLUGIN_ID = "com.selvovo.client.auth.ui";

	/** Preference to track migration */
	public static final String PREF_MIGRATED_FROM_KEYRING = PLUGIN_ID + ".migrated.keyring";

	/**
	 * Set in start and cleared in stop, so getDefault returns null outside that span.
	 */
	private static ClientAuthUiPlugin plugin;

	private Image validationDialogImage;

	private Image validationShellImage;

	private static final String PREF_AUTO_AUTH_DONE = PLUGIN_ID + ".auto-auth";

	/**
	 * The image descriptors may be null, which leaves the matching image field null and makes its
	 * getter return null.
	 */
	public ClientAuthUiPlugin() {
		super();
		ImageDescriptor dialogImageDescriptor = imageDescriptorFromPlugin(PLUGIN_ID,
				"images/tasktop-configuration.png");
		if (dialogImageDescriptor != null) {
			validationDialogImage = dialogImageDescriptor.createImage();
		}

		ImageDescriptor shellImageDescriptor = imageDescriptorFromPlugin(PLUGIN_ID, "images/view16/tasktop.png");
		if (shellImageDescriptor != null) {
			validationShellImage = shellImageDescriptor.createImage();
		}
	}

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// This is assigned before any job is scheduled, so the jobs can read preferences through
		// this instance.
		plugin = this;
		// The legal prompt job later reads this provider back through
		// ClientAuthPlugin.getClientAuthInformation.
		ClientAuthPlugin.setClientAuthInformation(new ClientAuthInformationUi());
		migrateCredentials();
		final boolean hasBuiltInLicense = TasktopCustomizationUtil.getLicenseFromCustomization() != null;

		UIJob checkLicense = new TasktopUIJob("Checking Tasktop License") {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {

				// The sync runs only if an enterprise id exists, the license is either not built
				// in or still valid, and auto-auth is not yet done. For example, an invalid
				// built-in license skips it.
				if (TasktopCustomizationUtil.getEnterpriseId() != null
						&& (!hasBuiltInLicense || ClientAuthPlugin.getDefault().getSubscriptionManager()
								.hasValidLicense()) && !ClientAuthUiPlugin.this.getPreferenceStore().getBoolean(PREF_AUTO_AUTH_DONE)) {
					// The job hands its work to the display thread with syncExec, so the
					// preference writes and the check run there while this job's thread waits.
					Job j = new TasktopJob("Subscribing Tasktop") {
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									ClientAuthUiPlugin.this.getPreferenceStore().setValue(
											"com.selvovo.client.auth.ui.allowAuth", true);
									monitor.beginTask("Checking Subscription", IProgressMonitor.UNKNOWN);
									ClientAuthPlugin.getDefault()
											.getSubscriptionManager()
											.isAuthorized(AuthorizationCheckType.SYNC_FORCE, false, false, monitor);
									// The done flag is written only after isAuthorized returns. If
									// the check throws, the flag stays false and the next start
									// tries again.
									ClientAuthUiPlugin.this.getPreferenceStore().setValue(PREF_AUTO_AUTH_DONE, true);
								}
							});
							return Status.OK_STATUS;
						}
					};
					j.schedule();
				}

				return Status.OK_STATUS;
			}
		};

		checkLicense.setSystem(true);
		// A delay of 120000 ms is two minutes when the customization carries a license. Otherwise
		// the job runs at once.
		checkLicense.schedule(hasBuiltInLicense ? 120000 : 0);

		UIJob promptWithLegals = new TasktopUIJob("Checking Tasktop Legal Agreement") {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {
				ClientAuthInformation clientAuthInformation = ClientAuthPlugin.getClientAuthInformation();

				// The prompt appears only when an agreement is required and not yet accepted. A
				// user who declined is asked again only under a manual license.
				if (LicenseUtil.requireLegalAgreement() && !clientAuthInformation.hasUserAcceptedLegals()) {
					if (!clientAuthInformation.hasUserDeclinedLegals()
							|| ClientAuthPlugin.getDefault().getSubscriptionManager().isManualLicense()) {
						ClientAuthPlugin.getClientAuthInformation().promptForLegalsAcceptance();
					}
				}
				return Status.OK_STATUS;
			}
		};
		promptWithLegals.setSystem(true);
		promptWithLegals.schedule();
	}

	/**
	 * Migrates credentials from the Keyring to the credential store if the Keyring is installed and this
	 * workspace has not already been migrated.
	 */
	public void migrateCredentials() {
		// The flag is set in stop whenever the keyring bundle is present. Migration is therefore
		// tried on each start until the first such stop.
		final boolean migratedFromKeyring = getPluginPreferences().getBoolean(PREF_MIGRATED_FROM_KEYRING);
		if (isKeyringInstalled() && !migratedFromKeyring) {
			// The UI job only schedules a plain Job, so the migration and the save run off the
			// display thread.
			new UIJob("Credentials Migration UI Job") {
				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {
					new Job("Credential Migration") {
						@Override
						protected IStatus run(IProgressMonitor monitor) {
							TasktopServer tasktopServer = ClientAuthPlugin.getDefault().getCredentialsManager()
									.getTasktopServer();
							// Without a server or a location there is nothing to migrate, and the
							// job just returns OK.
							if (tasktopServer != null && tasktopServer.getLocation() != null) {
								ClientAuthKeyringMigrator migrator = new ClientAuthKeyringMigrator();
								migrator.migrateCredentials(tasktopServer.getLocation());
								try {
									// Saving persists the id and user name that the migrator set
									// on the location. A failure is logged and the job still
									// reports OK.
									ClientAuthPlugin.getDefault().getCredentialsManager().getServerManager().save();
								} catch (IOException e) {
									TasktopStatusHandler.log(new Status(IStatus.ERROR, PLUGIN_ID,
											"Failed to save migrated credentials.", e));
								}
							}
							return Status.OK_STATUS;
						}
					}.schedule();
					return Status.OK_STATUS;
				}

			}.schedule();
		}
	}

	private boolean isKeyringInstalled() {
		// The keyring counts as installed when the compatibility auth bundle is present.
		if (Platform.getBundle("org.eclipse.core.runtime.compatibility.auth") != null) {
			return true;
		}
		return false;
	}

	@Override
	public void stop(BundleContext context) throws Exception {

		if (isKeyringInstalled()) {
			getPluginPreferences().setValue(PREF_MIGRATED_FROM_KEYRING, true);
		}
		// Each image is disposed only if it was created and is still live, then the field is
		// cleared.
		if (validationDialogImage != null && !validationDialogImage.isDisposed()) {
			validationDialogImage.dispose();
			validationDialogImage = null;
		}
		if (validationShellImage != null && !validationShellImage.isDisposed()) {
			validationShellImage.dispose();
			validationShellImage = null;
		}
		plugin = null;
		super.stop(context);
	}

	public Image getValidationDialogImage() {
		return validationDialogImage;
	}

	public Image getValidationShellImage() {
		return validationShellImage;
	}

	public static ClientAuthUiPlugin getDefault() {
		return plugin;
	}
}
