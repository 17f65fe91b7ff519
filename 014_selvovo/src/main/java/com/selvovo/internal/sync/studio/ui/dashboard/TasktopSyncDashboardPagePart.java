/*
 * Builds the dashboard console: a header message showing license or initialization state, a stats
 * section on top, and activity and error sections side by side below it. The header is refreshed
 * once at creation, then by a UI job that reschedules itself every hour while the form lives, and
 * whenever the subscription manager reports a validation change. createFormContent must run before
 * anything else, since it stores the form that updateHeader needs. dispose disposes the sections,
 * cancels the job and removes the listener.
 */
package com.selvovo.internal.sync.studio.ui.dashboard;

import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.IValidationStateListener;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.service.license.LicenseStatus;
import com.selvovo.internal.sync.studio.ui.dashboard.actions.OpenSyncLicenseAction;
import com.selvovo.internal.sync.studio.ui.dashboard.parts.TasktopSyncActivityPart;
import com.selvovo.internal.sync.studio.ui.dashboard.parts.TasktopSyncErrorsPart;
import com.selvovo.internal.sync.studio.ui.dashboard.parts.TasktopSyncStatsPart;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.FillWidthLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.progress.UIJob;

/**
 * The instance is added as a validation-state listener in createFormContent and removed in
 * dispose.
 */
public class TasktopSyncDashboardPagePart implements IValidationStateListener {

	/**
	 * Minimum width in pixels the dashboard is allowed to shrink
	 */
	private static final int minWidth = 660;

	public static final String TAB_LABEL = Messages.TasktopSyncDashboardPagePart_TasktopSync;

	private ScrolledForm form;
	private final Synchronizer synchronizer;
	private TasktopSyncErrorsPart errorPart;
	private TasktopSyncActivityPart activityPart;
	private TasktopSyncStatsPart statsPart;

	/**
	 * dispose sets this to null, and the job checks that before rescheduling itself.
	 */
	private UIJob updateLicenseWarningJob;
	/**
	 * Clicking the header message opens the license action. The listener is attached only when a
	 * synchronizer exists.
	 */
	private final HyperlinkAdapter hyperlinkAdapter = new HyperlinkAdapter() {

		public void linkActivated(HyperlinkEvent e) {
			new OpenSyncLicenseAction().run();
		}
	};
	/**
	 * This is one hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
	 */
	public static final long HOUR = 60L * 60L * 1000L;

	public TasktopSyncDashboardPagePart(IEditorPart editorPart) {
		// The synchronizer is fetched once. When it is null, updateHeader shows the initialization
		// error.
		synchronizer = SyncCore.getSynchronizer();
	}

	public ScrolledForm getForm() {
		return form;
	}

	public TasktopSyncErrorsPart getErrorsPart() {
		return errorPart;
	}

	public void createFormContent(IManagedForm managedForm) {
		// The new toolkit shares the managed form's colors, so the sections match the rest of the
		// editor.
		final FormToolkit toolkit = new FormToolkit(managedForm.getToolkit().getColors());
		form = managedForm.getForm();
		String formText = Messages.TasktopSyncDashboardPagePart_Tasktop_sync_console;
		form.setText(formText);
		toolkit.decorateFormHeading(form.getForm());
		if (synchronizer != null) {
			form.getForm().addMessageHyperlinkListener(hyperlinkAdapter);
		}

		// configure layout so console doesn't shrink too much
		form.getBody().setLayout(new FillWidthLayout(form.getBody(), 5, 5, 5, 5) {
			// Layout never lets the body be computed narrower than 660 pixels.
			public int computeMinimumWidth(Composite parent, boolean changed) {
				return minWidth;
			}
		});

		// create a composite for the console
		Composite parent = toolkit.createComposite(form.getBody(), SWT.NONE);
		// The outer composite is a single column holding two rows. The first row grabs horizontal
		// space only, while the second grabs both directions, so activity and errors take the
		// remaining height.
		GridLayoutFactory.fillDefaults().applyTo(parent);
		Composite composite = toolkit.createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

		statsPart = new TasktopSyncStatsPart(synchronizer, form);
		Control statsSection = statsPart.createFormContent(toolkit, composite);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(statsSection);

		composite = toolkit.createComposite(parent, SWT.NONE);
		// equalWidth gives the activity and error sections the same width.
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		activityPart = new TasktopSyncActivityPart(synchronizer);
		Control activitySection = activityPart.createFormContent(toolkit, composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(activitySection);

		errorPart = new TasktopSyncErrorsPart(synchronizer);
		Control errorSection = errorPart.createFormContent(toolkit, composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(errorSection);

		// Reflow after all components have been created
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (form != null && !form.isDisposed()) {
					form.reflow(true);
				}
			}
		});
		// The header is shown at once here. The job below does its first recheck only one hour
		// later.
		updateHeader();
		updateLicenseWarningJob = new UIJob(Messages.TasktopSyncDashboardPagePart_Checking_tasktop_sync_license) {

			@Override
			public IStatus runInUIThread(IProgressMonitor monitor) {

				updateHeader();

				// If the form is disposed or dispose has cleared the field, the job stops
				// rescheduling itself after this run.
				if (form != null && !form.isDisposed() && updateLicenseWarningJob != null) {
					// not disposed, re-schedule this job to check it again
					// later
					schedule(HOUR);
				}
				return Status.OK_STATUS;
			}
		};
		// As a system job, it stays out of the progress UI by default.
		updateLicenseWarningJob.setSystem(true);
		updateLicenseWarningJob.setUser(false);
		updateLicenseWarningJob.schedule(HOUR);
		ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
		// getDefault can return null, in which case no listener is registered.
		if (cap != null) {
			cap.getSubscriptionManager().addValidationStateListener(this);
		}
	}

	/**
	 * asyncExec moves the refresh onto the UI thread, which the form calls require. updateHeader
	 * checks for disposal itself.
	 */
	public void validationStateChanged() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				updateHeader();
			}
		});
	}

	/**
	 * A null synchronizer shows the initialization error. Otherwise a license error or warning is
	 * shown with its message, and any other status clears the header. Nothing happens before
	 * createFormContent or after the form is disposed.
	 */
	public void updateHeader() {
		if (form != null && !form.isDisposed()) {
			if (synchronizer == null) {
				form.setMessage(Messages.TasktopSyncDashboardPagePart_Initialization_error, IMessageProvider.ERROR);
			} else {
				LicenseStatus licenseStatus = SyncModuleContainer.getSyncLicenseService().getLicenseStatus();
				if (licenseStatus.getStatus().isError()) {
					form.setMessage(licenseStatus.getMessage(), IMessageProvider.ERROR);
				} else if (licenseStatus.getStatus().isWarning()) {
					form.setMessage(licenseStatus.getMessage(), IMessageProvider.WARNING);
				} else {
					// clear the notification area
					form.setMessage(null, IMessageProvider.NONE);
				}
			}
		}
	}

	/**
	 * The action links call this after every action they run. It currently does nothing.
	 */
	public void updateActions() {

	}

	/**
	 * Every step is null-guarded, so a call before createFormContent only removes the listener.
	 * Setting the job to null also stops a run that is already in progress from rescheduling
	 * itself.
	 */
	public void dispose() {
		if (activityPart != null) {
			activityPart.dispose();
		}

		if (errorPart != null) {
			errorPart.dispose();
		}

		if (statsPart != null) {
			statsPart.dispose();
		}
		if (updateLicenseWarningJob != null) {
			updateLicenseWarningJob.cancel();
			updateLicenseWarningJob = null;
		}
		ClientAuthPlugin cap = ClientAuthPlugin.getDefault();
		if (cap != null) {
			cap.getSubscriptionManager().removeValidationStateListener(this);
		}

	}
}
