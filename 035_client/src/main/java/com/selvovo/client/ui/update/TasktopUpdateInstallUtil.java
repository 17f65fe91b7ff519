/*
 * Runs product updates and partner-connector installs through a p2 install handler, which
 * TasktopUtil loads. Each entry point picks one of three routes: when TasktopUtil.isPulseEnabled()
 * the p2 route is skipped, and some paths show an explanatory dialog instead; when p2 is enabled
 * and its handler loads, the work is handed to it; otherwise a warning is logged. Update requests
 * from a caller's monitor, from the UI thread through a scheduled job, or from the weekly check
 * all end in tasktopUpdateHelper. The plugin preference store is the shared state: it holds the
 * last-check timestamp that isWeeklyUpdatePending tests and a one-shot flag for clearing stored
 * repository credentials.
 */
package com.selvovo.client.ui.update;

import com.selvovo.client.core.IInstallHandler;
import com.selvovo.client.core.ISecurityHandler;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.core.TasktopUtil;
import com.selvovo.client.ui.TasktopUiPlugin;
import com.selvovo.commons.core.TasktopJob;
import com.selvovo.commons.core.util.TasktopStatusHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Utility methods for updating Tasktop and installing partner connectors.
 */
@SuppressWarnings({ "restriction", "deprecation" })
public class TasktopUpdateInstallUtil {

	public static final String NO_UPDATE_URL = "http://vendor.example/noup";

	private static final String COLLABNET_UPDATE_SITE_URL = "http://downloads.open.collab.net/eclipse/update-site/e3.4/";

	private static final String COLLABNET_FEATURE_ID = "com.collabnet.desktop.feature";

	private static final String COLLABNET_CREATE_ACCOUNT_URL = "http://www.open.collab.net/servlets/Join";

	private static final String COLLABNET_BANNER_URL = "http://www.collab.net";

	private static final String COLLABNET_SUMMARY = "CollabNet Enterprise Edition provides a web-based environment for "
			+ "distributed collaborative development, integrating applications for"
			+ " software development, issue tracking, communication, collaboration, "
			+ "project management, and Application Lifecycle Management (ALM).";

	private static final String COLLABNET_REDIRECT_NAME = "collabnet";

	private static final String RALLY_UPDATE_SITE_URL = "http://rallydev.com/integrations/eclipse/update/v3.4/";

	private static final String RALLY_FEATURE_ID = "com.rallydev.mylyn_feature";

	private static final String RALLY_CREATE_ACCOUNT_URL = "http://www.rallydev.com/trial.jsp";

	private static final String RALLY_BANNER_URL = "http://www.rallydev.com";

	private static final String RALLY_SUMMARY = "Rally's Agile tools unite Agile project management software and program "
			+ "management with requirements tracking and management, defect tracking and "
			+ "management and test tracking and management.";

	private static final String RALLY_REDIRECT_NAME = "rally";

	private static final String ATLASSIAN_UPDATE_SITE_URL = "http://update.atlassian.com/atlassian-eclipse-plugin/e3.4/";

	private static final String ATLASSIAN_FEATURE_ID = "com.atlassian.connector.eclipse.jira";

	private static final String ATLASSIAN_CREATE_ACCOUNT_URL = "http://www.jira.com/";

	private static final String ATLASSIAN_BANNER_URL = "http://www.atlassian.com";

	private static final String ATLASSIAN_SUMMARY = "JIRA is a bug tracking, issue tracking, and project management application "
			+ "developed to make this process easier for your team. JIRA has been designed "
			+ "with a focus on task achievement, is instantly usable and is flexible to work "
			+ "with.";

	private static final String ATLASSIAN_REDIRECT_NAME = "atlassian";

	public static final PartnerConnectorDescriptor ATLASSIAN = new PartnerConnectorDescriptor(
			"Atlassian",
			ATLASSIAN_UPDATE_SITE_URL,
			null,
			ATLASSIAN_FEATURE_ID,
			ATLASSIAN_REDIRECT_NAME,
			ATLASSIAN_CREATE_ACCOUNT_URL,
			ATLASSIAN_BANNER_URL,
			ATLASSIAN_SUMMARY,
			ATLASSIAN_REDIRECT_NAME,
			null);

	public static final PartnerConnectorDescriptor COLLABNET = new PartnerConnectorDescriptor(
			"CollabNet" ,
			COLLABNET_UPDATE_SITE_URL,
			null,
			COLLABNET_FEATURE_ID,
			COLLABNET_REDIRECT_NAME,
			COLLABNET_CREATE_ACCOUNT_URL,
			COLLABNET_BANNER_URL,
			COLLABNET_SUMMARY,
			COLLABNET_REDIRECT_NAME,
			null);

	public static final PartnerConnectorDescriptor RALLY = new PartnerConnectorDescriptor(
			"Rally",
			RALLY_UPDATE_SITE_URL,
			null,
			RALLY_FEATURE_ID,
			RALLY_REDIRECT_NAME,
			RALLY_CREATE_ACCOUNT_URL,
			RALLY_BANNER_URL,
			RALLY_SUMMARY,
			RALLY_REDIRECT_NAME,
			null);

	// Fixed-size list of the three descriptors above; tasktopUpdateHelper copies every entry into
	// the set it passes to the installer.
	private static final List<PartnerConnectorDescriptor> PARTNERS = Arrays.asList(ATLASSIAN, COLLABNET, RALLY);

	public static final String PLUGIN_ID_TASKTOP_CLIENT = "com.selvovo.client";

	// 1000*60*60*24*5 = 432,000,000 ms, which is five days; the product still fits in int, so no
	// overflow occurs before widening to long.
	private static final long MS_WEEK = 1000 * 60 * 60 * 24 * 5;

	/**
	 * Preference holding the time of the last weekly update check.
	 * <p>
	 * NOTE: <b>NOT</b> the same as the P2 or equinox update preferences.
	 */
	public static final String PREF_WEEKLY_UPDATE_TIMESTAMP = "com.selvovo.client.ui.update.weekly.timestamp";

	/**
	 * Preference used to keep track if a weekly update check can be made.
	 * <p>
	 * NOTE: <b>NOT</b> the same as the P2 or equinox update preferences.
	 */
	public static final String PREF_WEEKLY_UPDATE_ENABLED = "com.selvovo.client.ui.update.weekly.enabled";

	// One-shot flag: once set to true, tasktopUpdateHelper no longer removes the repository
	// entries from the secure store.
	private static final String PREF_REMOVED_SECSTORE_CREDENTIALS = "com.selvovo.client.ui.securestore.credentials.removed";

	public static final String PREF_ADDED_SITE = "com.selvovo.client.ui.update.site.added";

	// Same as the four-argument overload with silent fixed to true, so a Pulse-enabled install
	// gets no dialog from this path.
	public static IStatus launchTasktopUpdate(boolean isEarlyAccess, boolean needsLicenseCheckFirst,
			IProgressMonitor monitor) {
		return launchTasktopUpdate(isEarlyAccess, needsLicenseCheckFirst, true, monitor);
	}

	public static IStatus launchTasktopUpdate(boolean isEarlyAccess, boolean needsLicenseCheckFirst, boolean silent,
			IProgressMonitor monitor) {

		// The monitor must be non-null because the helper wraps it in sub-monitors; a null here
		// fails the assertion rather than failing deeper inside.
		Assert.isNotNull(monitor);

		URL tasktopUpdateSiteUrl = TasktopUtil.getTasktopUpdateUrl();

		// The update site always comes from TasktopUtil, not from the caller, and the helper's
		// status is returned unchanged.
		return tasktopUpdateHelper(isEarlyAccess, silent, needsLicenseCheckFirst, tasktopUpdateSiteUrl, monitor);
	}

	/**
	 * Optionally refreshes the license, records the check time and hands the update over to the p2 installer.
	 */
	private static IStatus tasktopUpdateHelper(boolean isEarlyAccess, boolean silent,
			boolean needsLicenseCheckFirst, URL tasktopUpdateSiteUrl, IProgressMonitor parentMonitor) {
		Assert.isNotNull(parentMonitor);

		// Takes one unit of the caller's monitor and splits it into three steps: license,
		// configuration and the unit skipped when no license check runs.
		IProgressMonitor monitor = Policy.subMonitorFor(parentMonitor, 1);
		monitor.beginTask("Checking for Tasktop Updates", 3);

		if (needsLicenseCheckFirst) {
			// Make sure we check license first
			try {
				// A license failure aborts the whole update with the CoreException's status,
				// before any preference is written or any installer is reached.
				TasktopCoreUtil.getCredentialsManager().updateLicense(monitor);
			} catch (CoreException e) {
				return e.getStatus();
			}
		} else {
			// Credits the license step's unit anyway, so progress advances the same amount whether
			// or not the license was checked.
			monitor.internalWorked(1);
		}

		// An invalid site returns WARNING before the timestamp is written, so
		// isWeeklyUpdatePending keeps reporting a pending check.
		if (!TasktopUtil.isValidUpdateSite(tasktopUpdateSiteUrl)) {
			return new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin", "No update Url found.");
		}

		final IPreferenceStore store = TasktopUiPlugin.getDefault().getPreferenceStore();
		if (store != null) {
			// timestamp last time we checked for weekly updates
			long now = System.currentTimeMillis();
			// Stored before the Pulse and p2 branches, so every path past the site check counts as
			// a completed check, even one that installs nothing.
			store.setValue(PREF_WEEKLY_UPDATE_TIMESTAMP, now);
			TasktopUiPlugin.getDefault().savePluginPreferences();
		}

		// collect the partner connectors passed on to the installer
		Set<PartnerConnectorDescriptor> installedPartnerConnectors = new HashSet<PartnerConnectorDescriptor>(
				PARTNERS.size());
		IProgressMonitor subMonitor = Policy.subMonitorFor(monitor, 1);
		subMonitor.beginTask("Configuring Tasktop Update", IProgressMonitor.UNKNOWN);
		for (PartnerConnectorDescriptor partner : PARTNERS) {
			// Every partner is added without any check of what is actually installed, so the set
			// always holds all three descriptors.
			installedPartnerConnectors.add(partner);
		}

		// On Pulse the p2 route is skipped entirely and OK is returned; the dialog appears only
		// for non-silent requests.
		if (TasktopUtil.isPulseEnabled()) {
			if (!silent) {
				openPulseUnableToUpdateDialog();
			}
			return Status.OK_STATUS;
		}

		ISecurityHandler securityHandler = TasktopUtil.getEquinoxSecurityHandler();
		if (securityHandler != null) {
			// Removes the username and password properties before the path itself, then sets the
			// flag so later runs skip this block; a null handler skips it without setting the
			// flag.
			if (!TasktopUiPlugin.getDefault().getPreferenceStore().getBoolean(PREF_REMOVED_SECSTORE_CREDENTIALS)) {
				// clear stored repository credentials once
				securityHandler.removeSecureProperty("/org.eclipse.equinox.p2.repository/selvovo.com", "username");
				securityHandler.removeSecureProperty("/org.eclipse.equinox.p2.repository/selvovo.com", "password");
				securityHandler.removeSecurePath("/org.eclipse.equinox.p2.repository/selvovo.com");
				TasktopUiPlugin.getDefault().getPreferenceStore().setValue(PREF_REMOVED_SECSTORE_CREDENTIALS, true);
			}
		}

		if (TasktopUtil.isP2Enabled()) {
			IInstallHandler p2Installer = TasktopUtil.loadP2Installer();
			if (p2Installer != null) {
				// The site URL, the partner set, the silent flag and the early-access flag all go
				// to the handler, which performs the update itself.
				p2Installer.launchTasktopUpdate(tasktopUpdateSiteUrl, installedPartnerConnectors, silent, isEarlyAccess);
			} else {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin",
						"Update service enabled but not found. Unable to automatically update Tasktop",
						new Exception()));
			}
		} else {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin",
					"Update service not enabled. Unable to automatically update Tasktop", new Exception()));
		}

		// OK is returned even when the installer is missing or p2 is disabled; those cases surface
		// only as logged warnings.
		return Status.OK_STATUS;
	}

	// UI-thread entry point: needsLicenseUpdate maps to the helper's license flag and isPartnerEA
	// to its early-access flag, and the work runs later in a job.
	public static void launchTasktopUpdate(final boolean needsLicenseUpdate, final URL tasktopUpdateSiteUrl,
			final boolean silent, final boolean isPartnerEA) {
		// Must be called on the UI thread
		Assert.isNotNull(Display.getCurrent());
		IWorkbenchWindow activeWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Falls back to the first workbench window; the window is used only to decide whether to
		// proceed, and with no windows at all nothing is scheduled and an error is logged.
		if (activeWindow == null) {
			IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
			if (workbenchWindows.length > 0) {
				activeWindow = workbenchWindows[0];
			}
			// Sanity checking
			if (activeWindow == null) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.ui.plugin",
						"Unable to update Tasktop, no active window"));
				return;
			}
		}

		TasktopJob installJob = new TasktopJob("Checking for Tasktop Updates") {

			@Override
			protected IStatus run(IProgressMonitor monitor) {
				// Runs the shared helper on the job's own monitor, so the helper's returned status
				// becomes the job's result.
				return TasktopUpdateInstallUtil.tasktopUpdateHelper(isPartnerEA, silent, needsLicenseUpdate,
						tasktopUpdateSiteUrl, monitor);

			}
		};
		installJob.setUser(true);
		installJob.schedule();
	}

	public static void launchOneClickInstall(PartnerConnectorDescriptor partner, boolean isPartnerEA) {
		// Runs first and unconditionally, even when no shell is found and nothing else happens.
		ConfigurationReWriter.updateOSGIClean("true");

		List<String> updateSiteName = new ArrayList<String>(1);
		updateSiteName.add(partner.getName());

		List<URL> updateSiteUrl = new ArrayList<URL>(1);
		if (isPartnerEA && partner.getWeeklyUpdateSiteUrl() != null) {
			updateSiteUrl.add(partner.getWeeklyUpdateSiteUrl());
		} else {
			updateSiteUrl.add(partner.getUpdateSiteUrl());
		}

		List<String> featureId = new ArrayList<String>(1);
		featureId.add(partner.getFeatureId());

		final Shell shell = WorkbenchUtil.getShell();
		// Without a shell the method does nothing beyond the configuration call above: no dialog,
		// no install and no log entry.
		if (shell != null) {
			if (TasktopUtil.isPulseEnabled()) {
				// On Pulse only the explanatory dialog is shown, and the p2 handler is never
				// loaded.
				openPulseDialog(shell, partner, isPartnerEA);
				return;
			}
			if (TasktopUtil.isP2Enabled()) {
				IInstallHandler p2Installer = TasktopUtil.loadP2Installer();
				if (p2Installer != null) {
					// Passes false for the middle flag and the caller's early-access flag; the
					// handler chooses the actual site.
					p2Installer.installPartnerConnector(partner, false, isPartnerEA);
				} else {
					TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin",
							NLS.bind("Update service enabled but not found. Unable to install {0}", partner.getName()),
							new Exception()));
				}
			} else {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin",
						NLS.bind("Update service not enabled. Unable to install {0}", partner.getName()),
						new Exception()));
			}
		}
	}

	private static void openPulseUnableToUpdateDialog() {
		// Posted with asyncExec because the helper that calls this runs inside a job, and SWT
		// widgets may be created only on the UI thread.
		PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
			public void run() {
				final Shell shell = WorkbenchUtil.getShell();
				// If no shell is available when the runnable runs, the notice is dropped without
				// logging.
				if (shell == null) {
					return;
				}

				TitleAreaDialog dialog = new TitleAreaDialog(shell) {
					@Override
					protected Control createDialogArea(Composite parent) {
						getShell().setText("Tasktop Update");
						setTitle("Unable to automatically update");
						setMessage("Pulse does not support automatic Tasktop updates.");

						setHelpAvailable(false);
						Composite composite = new Composite(parent, SWT.NONE);
						GridLayout layout = new GridLayout();
						layout.marginHeight = 0;
						layout.marginWidth = 0;
						layout.marginLeft = 10;
						layout.verticalSpacing = 0;
						layout.horizontalSpacing = 0;
						composite.setLayout(layout);
						composite.setLayoutData(new GridData(GridData.FILL_BOTH));
						composite.setFont(parent.getFont());

						// An empty wrapping label, used only as a spacer above the message.
						Label messageLabel = new Label(composite, SWT.WRAP);
						GridDataFactory.fillDefaults().align(GridData.FILL, SWT.BEGINNING).grab(true, false).applyTo(
								messageLabel);

						// add ending note to dialog.
						String message = "It appears that you are running a Pulse-enabled version of Eclipse. "
								+ "Pulse does not support automatic update of Tasktop.  "
								+ "Check for updates using Pulse.";

						messageLabel = new Label(composite, SWT.WRAP);
						messageLabel.setText(message);

						GridDataFactory.fillDefaults()
								.align(GridData.FILL, SWT.BEGINNING)
								.grab(true, true)
								.hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT)
								.applyTo(messageLabel);

						Label titleBarSeparator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
						titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

						return composite;
					}
				};

				dialog.open();
			}
		});
	}

	private static void openPulseDialog(final Shell shell, final PartnerConnectorDescriptor partner,
			final boolean isPartnerEA) {
		// Deferred to the UI thread with the caller's shell as the dialog parent;
		// launchOneClickInstall returns before the dialog opens.
		shell.getDisplay().asyncExec(new Runnable() {

			public void run() {
				TitleAreaDialog dialog = new TitleAreaDialog(shell) {
					@Override
					protected Control createDialogArea(Composite parent) {
						getShell().setText("Install Tasktop Connector");
						setTitle("Unable to install " + partner.getName() + " connector");
						setMessage("Pulse does not support One-Click install of partner connectors.");
						
						setHelpAvailable(false);
						Composite composite = new Composite(parent, SWT.NONE);
						GridLayout layout = new GridLayout();
						layout.marginHeight = 0;
						layout.marginWidth = 0;
						layout.marginLeft = 10;
						layout.verticalSpacing = 0;
						layout.horizontalSpacing = 0;
						composite.setLayout(layout);
						composite.setLayoutData(new GridData(GridData.FILL_BOTH));
						composite.setFont(parent.getFont());
						
						Label messageLabel = new Label(composite, SWT.WRAP);
						GridDataFactory.fillDefaults().align(GridData.FILL, SWT.BEGINNING).grab(true, false).applyTo(
								messageLabel);
						
						// add ending note to dialog.
						String message = "It appears that you are running a Pulse-enabled version of Eclipse. "
								+ "Pulse does not support automatic update of Tasktop.  "
								+ "Check for updates using Pulse.";
						
						messageLabel = new Label(composite, SWT.WRAP);
						messageLabel.setText(message);
						
						GridDataFactory.fillDefaults()
								.align(GridData.FILL, SWT.BEGINNING)
								.grab(true, true)
								.hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT)
								.applyTo(messageLabel);
						
						messageLabel = new Label(composite, SWT.WRAP);
						GridDataFactory.fillDefaults()
						.align(GridData.FILL, SWT.BEGINNING)
						.grab(true, false)
						.applyTo(messageLabel);
						message = "You can install the " + partner.getName() + " connector by adding the following update site to your Pulse:";
						messageLabel = new Label(composite, SWT.WRAP);
						messageLabel.setText(message);
						GridDataFactory.fillDefaults()
						.align(GridData.FILL, SWT.BEGINNING)
						.grab(true, true)
						.hint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT)
						.applyTo(messageLabel);
						// put the update URL here...
						Text urlText = new Text(composite, SWT.READ_ONLY);
						// Follows the same rule as launchOneClickInstall: the weekly site is used
						// only when early access is requested and that site exists, and otherwise
						// the regular site.
						if (isPartnerEA && partner.getWeeklyUpdateSiteUrl() != null) {
							urlText.setText(partner.getWeeklyUpdateSiteUrl().toExternalForm());
						} else {
							urlText.setText(partner.getUpdateSiteUrl().toExternalForm());
						} 
						GridDataFactory.fillDefaults()
						.align(GridData.FILL, SWT.BEGINNING)
						.grab(true, false)
						.applyTo(urlText);
						
						// Trailing empty label that spaces the URL field from the separator below
						// it.
						messageLabel = new Label(composite, SWT.WRAP);
						GridDataFactory.fillDefaults()
						.align(GridData.FILL, SWT.BEGINNING)
						.grab(true, false)
						.applyTo(messageLabel);
						
						Label titleBarSeparator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
						titleBarSeparator.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
						return composite;
					}
				};

				dialog.open();
			}

		});
	}

	// The return value means "no failure": true when the URL is not a valid site (there is nothing
	// to add) or once the handler has been called, and false on Pulse or when p2 is unavailable.
	public static boolean addUpdateSiteLocation(String name, URL url) {
		if (!TasktopUtil.isValidUpdateSite(url)) {
			return true; // Return true, because if there is no site, then
			// there is no failure i.e. success.
		}

		if (TasktopUtil.isPulseEnabled()) {
			return false;
		}

		if (TasktopUtil.isP2Enabled()) {
			final IInstallHandler p2Installer = TasktopUtil.loadP2Installer();
			if (p2Installer != null) {
				// Uses a fresh NullProgressMonitor, so this call reports no progress to any
				// caller; the name argument is not passed on.
				p2Installer.addUpdateSiteLocation(url, new NullProgressMonitor());
				return true;
			} else {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin", NLS.bind(
						"Update service enabled but not found. Unable to add new update site:\n{0}", url),
						new Exception()));
			}
		} else {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin", NLS.bind(
					"Update service not enabled. Unable to add new update site:\n{0}", url), new Exception()));
		}

		return false;
	}

	// Mirrors addUpdateSiteLocation but reports no outcome: invalid sites and Pulse return
	// silently, and failures appear only in the log.
	public static void removeUpdateSiteLocation(String name, URL url) {
		if (!TasktopUtil.isValidUpdateSite(url)) {
			return;
		}

		if (TasktopUtil.isPulseEnabled()) {
			return;
		}
		if (TasktopUtil.isP2Enabled()) {
			final IInstallHandler p2Installer = TasktopUtil.loadP2Installer();
			if (p2Installer != null) {
				p2Installer.removeUpdateSiteLocation(url, new NullProgressMonitor());
			} else {
				TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin", NLS.bind(
						"Update service enabled but not found. Unable to remove update site:\n{0}", url),
						new Exception()));
			}
		} else {
			TasktopStatusHandler.log(new Status(IStatus.WARNING, "com.selvovo.client.ui.plugin", NLS.bind(
					"Update service enabled but not found. Unable to remove update site:\n{0}", url), new Exception()));
		}
	}

	public static void launchWeeklyTasktopUpdate(URL updateSiteUrl, boolean isEA, IProgressMonitor monitor) {

		// The URL serves only as a gate: the update itself reads its site from TasktopUtil, not
		// from this argument.
		if (!TasktopUtil.isValidUpdateSite(updateSiteUrl)) {
			return;
		}

		if (updateSiteUrl != null) {
			// Runs silently and without a license check, using the caller's monitor.
			launchTasktopUpdate(isEA, false, true, monitor);

			// Stamped again here because the helper returns before its own timestamp when the
			// license check fails or the site is invalid; this write ensures every weekly attempt
			// resets the interval.
			TasktopUiPlugin.getDefault().getPreferenceStore().setValue(PREF_WEEKLY_UPDATE_TIMESTAMP,
					System.currentTimeMillis());
			TasktopUiPlugin.getDefault().savePluginPreferences();
		}
	}

	/**
	 * Provided for backward compatibility.
	 */
	@Deprecated
	public static boolean isValidUpdateSite(String url) {
		// Ignores its argument and always returns true; the checks in this class use
		// TasktopUtil.isValidUpdateSite(URL) instead.
		return true;
	}

	public static boolean isWeeklyUpdatePending() {
		boolean openedSteady = false;
		// Either stored credentials or an enterprise license server is enough; with neither, the
		// method returns false before reading any preference.
		if (TasktopCoreUtil.hasTasktopCredentials()
				|| TasktopCoreUtil.getCredentialsManager().usingEnterpriseLicenseServer()) {
			openedSteady = true;
		}
		// without credentials or a license server there is nothing to check
		if (!openedSteady) {
			return false;
		}

		IPreferenceStore store = TasktopUiPlugin.getDefault().getPreferenceStore();
		// A disabled preference means no check is ever pending, whatever the timestamp says.
		if (store.getBoolean(PREF_WEEKLY_UPDATE_ENABLED)) {
			long timestamp = store.getLong(PREF_WEEKLY_UPDATE_TIMESTAMP);
			long now = System.currentTimeMillis();
			// only check if we haven't checked recently
			if (timestamp == 0 || ((now - timestamp) > MS_WEEK)) {
				return true;
			}
		}
		return false;
	}

}
