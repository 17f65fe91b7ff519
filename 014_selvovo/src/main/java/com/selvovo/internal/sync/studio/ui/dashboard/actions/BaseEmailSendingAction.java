/*
 * Runs an email send as a background Eclipse job started by a push-button action. run() disables
 * the action and schedules the job. The job checks the mail service configuration, asks the
 * subclass for a message through createMessage(), sends it and reports the outcome. A job-change
 * listener re-enables the action once the job is done. All user feedback is queued to the UI
 * thread with Display.asyncExec because the job runs off that thread. Subclasses supply only the
 * message; the service, the display name and the single reusable job are fixed at construction.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.mail.EmailMessage;
import com.selvovo.internal.sync.core.mail.EmailService;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.IJobChangeListener;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * Base helper for spawning a job to asynchronously build email messages and deliver them.
 */
public abstract class BaseEmailSendingAction extends Action {
	protected final EmailService emailService;
	protected final String emailName;
	protected final Job sendEmailJob;

	protected BaseEmailSendingAction(EmailService emailService, String emailName) {
		super(NLS.bind(Messages.SendStatsAction_Send_statistics_email, emailName), AS_PUSH_BUTTON);
		// checkNotNull throws NullPointerException on a null argument and otherwise returns it, so
		// both fields are never null after construction.
		this.emailName = Preconditions.checkNotNull(emailName);
		this.emailService = Preconditions.checkNotNull(emailService);

		// This replaces the localized label given to super with a fixed one; for example,
		// emailName "weekly" gives "Send weekly email.".
		setText("Send " + emailName + " email.");

		// One job instance is built per action and scheduled again on each run(). The action stays
		// disabled from run() until the job's done event, so a second click cannot schedule it
		// while it works.
		sendEmailJob = new Job(NLS.bind(Messages.SendStatsAction_Sending_stats_email, emailName)) {
			@Override
			public IStatus run(IProgressMonitor monitor) {
				// UNKNOWN is used because the number of steps in building and sending is not known
				// in advance.
				monitor.beginTask(NLS.bind(Messages.SendStatsAction_Sending_stats_email, emailName),
						IProgressMonitor.UNKNOWN);

				try {

					// Configuration is checked before the subclass builds the message, so
					// createMessage() is never called without a configured mail service. The user
					// is taken to the mail preferences and the job ends as cancelled.
					if (!emailService.hasRequiredConfiguration()) {
						showUnconfiguredMailDialog();
						return Status.CANCEL_STATUS;
					}

					EmailMessage message = createMessage();

					// A message that EmailMessage.isComplete rejects is never passed to sendMail;
					// the user gets an error dialog and the job ends as cancelled.
					if (!message.isComplete()) {
						handleError(NLS.bind(Messages.EmailSender_No_addresses_configured_stats, emailName));
						return Status.CANCEL_STATUS;
					}

					emailService.sendMail(message);
					// The confirmation lists the recipients joined by ", "; for example,
					// recipients a@x and b@x show as "a@x, b@x".
					handleInformation(NLS.bind(Messages.SendStatsAction_Statistics_sent_to_X, emailName,
							Joiner.on(", ").join(message.getTo()))); //$NON-NLS-1$

				} catch (CoreException e) {
					// A CoreException from createMessage() or sendMail() is logged with its cause.
					// The user sees a shorter message that points to the error log. Control then
					// leaves the catch and the job returns OK_STATUS.
					TasktopStatusHandler
							.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", //$NON-NLS-1$
									Messages.SendStatsAction_Unable_to_send_mail, e));
					handleError(Messages.SendStatsAction_Unable_to_send_mail_see_error_log);
				} finally {
					// done() sits in finally so the monitor is closed on every path, including
					// both early cancel returns and the exception path.
					monitor.done();
				}

				return Status.OK_STATUS;
			}
		};

		sendEmailJob.addJobChangeListener(listener);
	}

	/**
	 * Called on the job's worker thread, not the UI thread. A CoreException thrown here is logged
	 * and shown to the user as a send failure.
	 */
	protected abstract EmailMessage createMessage() throws CoreException;

	@Override
	public void run() {
		// Marking the job as a user job makes the workbench show its progress to the user.
		sendEmailJob.setUser(true);
		setEnabled(false);
		sendEmailJob.schedule();
	}

	/**
	 * Instance field initializers run before the constructor body, so this listener already exists
	 * when the constructor registers it. It re-enables the action whatever status the job returns.
	 */
	protected final IJobChangeListener listener = new JobChangeAdapter() {
		@Override
		public void done(IJobChangeEvent event) {
			setEnabled(true);
		}
	};

	protected void handleInformation(final String infoMessage) {
		openDialog(infoMessage, false);
	}

	protected void handleError(String errorMessage) {
		openDialog(errorMessage, true);
	}

	protected void openDialog(final String message, final boolean error) {
		// asyncExec queues the dialog on the UI thread and returns at once, so the calling job
		// does not wait for the user to close it.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (error) {
					MessageDialog.openError(WorkbenchUtil.getShell(), Messages.SendStatsAction_TasktopSync, message);
				} else {
					MessageDialog
							.openInformation(WorkbenchUtil.getShell(), Messages.SendStatsAction_TasktopSync, message);
				}
			}
		});
	}

	protected void showUnconfiguredMailDialog() {
		// The information dialog is shown first, then a preferences dialog limited to the mail
		// page; both run in one queued runnable, so the second opens only after the first is
		// closed.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				MessageDialog
						.openInformation(
								WorkbenchUtil.getShell(),
								Messages.SendStatsAction_TasktopSync,
								Messages.SendStatsAction_Unable_to_send_mail_no_server_configured);
				PreferenceDialog dialog = PreferencesUtil
						.createPreferenceDialogOn(
								WorkbenchUtil.getShell(),
								"com.selvovo.sync.server.mail.ui.preferences", new String[] { "com.selvovo.sync.server.mail.ui.preferences" }, null); //$NON-NLS-1$ //$NON-NLS-2$
				dialog.open();
			}
		});
	}

}
