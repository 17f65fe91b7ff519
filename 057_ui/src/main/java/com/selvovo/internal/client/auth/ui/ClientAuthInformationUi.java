/*
 * Gives the licence logic of ClientAuthInformation a workbench face. The legal-agreement prompt
 * runs synchronously on the UI thread and blocks its caller until a button closes the dialog.
 * Warnings, messages and the credentials wizard are queued asynchronously, so the caller goes on
 * at once. Each dialog is parented on the workbench shell that is current when its runnable runs,
 * not when the method was called.
 */
package com.selvovo.internal.client.auth.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.selvovo.internal.client.auth.core.AuthorizationCheckType;
import com.selvovo.internal.client.auth.core.ClientAuthInformation;
import com.selvovo.internal.client.auth.ui.wizards.TasktopAccountWizard;

/**
 * The UI side of the licence information: shows the legal agreement for acceptance, warnings and messages in
 * dialogs, and asks for credentials with the account wizard.
 */
public class ClientAuthInformationUi extends ClientAuthInformation {

	@Override
	protected int promptWithLegals(final String text) {
		// A one-element array lets the anonymous runnable hand its answer back, since a captured
		// local must be final; it stays NO_RESPONSE only if the runnable never assigns it.
		final int[] response = { NO_RESPONSE };
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				LegalsDialog dialog = new LegalsDialog(WorkbenchUtil.getShell(), text);
				int button = dialog.open();
				// Index 0 is the "I Accept" button and index 1 is "Decline", in the order of the
				// labels given to LegalsDialog; any other return code maps to NO_RESPONSE.
				response[0] = button == 0 ? ACCEPTED : button == 1 ? DECLINED : NO_RESPONSE;
			}
		});
		return response[0];
	}

	@Override
	public void openWarning(final IStatus status) {
		// The base handling runs first on the calling thread, and the error dialog follows later
		// on the UI thread.
		super.openWarning(status);
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				ErrorDialog.openError(WorkbenchUtil.getShell(), "License", null, status); //$NON-NLS-1$
			}
		});
	}

	@Override
	public void displayMessage(final String title, final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(WorkbenchUtil.getShell(), title, message);
			}
		});
	}

	@Override
	public void assertCorrectThread(AuthorizationCheckType checkType) {
		// Checks that may prompt must not block the UI thread with network work; nothing to assert here.
	}

	@Override
	public void requestCredentials() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				new WizardDialog(WorkbenchUtil.getShell(), new TasktopAccountWizard()).open();
			}
		});
	}

	/** Shows the agreement text with Accept and Decline. */
	private static class LegalsDialog extends MessageDialog {

		private final String text;

		LegalsDialog(Shell parent, String text) {
			// The last constructor argument makes Decline (index 1) the default button, so
			// pressing Enter declines rather than accepts.
			super(parent, "Subscription Agreement", null, "Please read and accept the subscription agreement.", //$NON-NLS-1$ //$NON-NLS-2$
					MessageDialog.QUESTION, new String[] { "I Accept", "Decline" }, 1); //$NON-NLS-1$ //$NON-NLS-2$
			this.text = text;
			// Adding SWT.RESIZE lets the user enlarge the dialog to read a long agreement.
			setShellStyle(getShellStyle() | SWT.RESIZE);
		}

		@Override
		protected Control createCustomArea(Composite parent) {
			// The agreement is shown in a read-only scrolling text, about 80 columns by 20 rows
			// and growing with the dialog; a null text shows as empty.
			Text area = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.READ_ONLY);
			area.setText(text != null ? text : ""); //$NON-NLS-1$
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			gd.heightHint = convertHeightInCharsToPixels(20);
			gd.widthHint = convertWidthInCharsToPixels(80);
			area.setLayoutData(gd);
			return area;
		}

		@Override
		protected void buttonPressed(int buttonId) {
			// Storing the pressed button's index as the return code is what lets promptWithLegals
			// tell accept from decline.
			setReturnCode(buttonId);
			close();
		}
	}
}
