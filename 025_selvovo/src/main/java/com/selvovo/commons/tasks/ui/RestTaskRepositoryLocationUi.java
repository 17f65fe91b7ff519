/*
 * Asks the user for credentials when a REST task repository location requests them, and stores the
 * answer in the task repository. requestCredentials shows a dialog on the UI thread through
 * Display.syncExec, prefilled with the user name already stored for that type. The result comes
 * back through a one-slot array. Dismissing the dialog cancels the request; otherwise the
 * credentials are saved, with HTTP ones filed under the repository type and that type's
 * save-password setting kept.
 */
package com.selvovo.commons.tasks.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.net.UnsupportedRequestException;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import com.selvovo.commons.tasks.core.RestTaskRepositoryLocation;

/**
 * REST repository location that, when the server asks for credentials, prompts the user for them and keeps them
 * in the repository.
 */
public class RestTaskRepositoryLocationUi extends RestTaskRepositoryLocation {

	public RestTaskRepositoryLocationUi(TaskRepository taskRepository) {
		super(taskRepository);
	}

	@Override
	public void requestCredentials(final AuthenticationType type, final String message, IProgressMonitor monitor)
			throws UnsupportedRequestException {
		// Uses this thread's display when called on a UI thread, otherwise the default display.
		// syncExec blocks the calling thread until the dialog has closed.
		Display display = Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault();
		// A one-element array lets the runnable pass its result back, because locals captured by
		// the runnable must be final.
		final AuthenticationCredentials[] result = new AuthenticationCredentials[1];
		display.syncExec(new Runnable() {
			public void run() {
				// The stored credentials only prefill the user name; the password field always
				// starts empty.
				AuthenticationCredentials old = getCredentials(type);
				// HTTP and proxy prompts get their own titles; every other type gets the
				// repository title.
				String title = type == AuthenticationType.HTTP
						? Messages.RestTaskRepositoryLocationUi_Enter_HTTP_password
						: type == AuthenticationType.PROXY
								? Messages.RestTaskRepositoryLocationUi_Enter_proxy_password
								: Messages.RestTaskRepositoryLocationUi_Enter_repository_password;
				CredentialsDialog dialog = new CredentialsDialog(WorkbenchUtil.getShell(), title, message,
						old != null ? old.getUserName() : ""); //$NON-NLS-1$
				if (dialog.open() == Window.OK) {
					result[0] = new AuthenticationCredentials(dialog.userName, dialog.password);
				}
			}
		});
		// Cancel or closing the dialog leaves the slot null, so the request is cancelled instead
		// of going ahead without credentials.
		if (result[0] == null) {
			throw new OperationCanceledException();
		}
		// An HTTP prompt updates the REPOSITORY login; proxy and other types are stored under
		// their own type. The existing save-password flag for that stored type is passed back
		// unchanged.
		AuthenticationType storeType = type == AuthenticationType.HTTP ? AuthenticationType.REPOSITORY : type;
		taskRepository.setCredentials(storeType, result[0], taskRepository.getSavePassword(storeType));
	}

	/** Asks for a user name and password. */
	static class CredentialsDialog extends Dialog {

		private final String title;

		private final String message;

		/**
		 * Starts as the prefilled name and holds the entered name after OK; requestCredentials
		 * reads it.
		 */
		String userName;

		/**
		 * Set only when OK is pressed and null otherwise; requestCredentials reads it only in that
		 * case.
		 */
		String password;

		private Text userText;

		private Text passwordText;

		CredentialsDialog(Shell parent, String title, String message, String userName) {
			super(parent);
			this.title = title;
			this.message = message;
			this.userName = userName;
		}

		@Override
		protected void configureShell(Shell shell) {
			super.configureShell(shell);
			shell.setText(title);
		}

		@Override
		protected Control createDialogArea(Composite parent) {
			Composite composite = (Composite) super.createDialogArea(parent);
			// Two columns, labels on the left and text fields on the right; the optional message
			// label spans both.
			composite.setLayout(new GridLayout(2, false));
			if (message != null) {
				Label label = new Label(composite, SWT.WRAP);
				label.setText(message);
				label.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			}
			new Label(composite, SWT.NONE).setText("User ID:"); //$NON-NLS-1$
			userText = new Text(composite, SWT.BORDER);
			// A null prefill is shown as an empty field.
			userText.setText(userName != null ? userName : ""); //$NON-NLS-1$
			userText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			new Label(composite, SWT.NONE).setText("Password:"); //$NON-NLS-1$
			passwordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
			passwordText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			return composite;
		}

		@Override
		protected void okPressed() {
			// Copies the widget values into fields before super.okPressed closes the dialog and
			// disposes the widgets, so they can still be read after open returns.
			userName = userText.getText();
			password = passwordText.getText();
			super.okPressed();
		}
	}
}
