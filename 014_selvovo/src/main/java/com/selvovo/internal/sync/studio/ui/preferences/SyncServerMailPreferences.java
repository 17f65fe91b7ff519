/*
 * A preference page for the outgoing mail server: it builds a form, fills it from the plain
 * preference store plus the Equinox secure store, and writes it back on OK. The page reads the
 * form into an EmailServiceConfiguration and uses that same object for the test send, for saving,
 * and for reconfiguring the running synchronizer's email service. A Test connection button sends a
 * test message on a worker thread through the workbench progress service. The password is kept
 * only in secure storage; the other fields go to the plain store.
 */
package com.selvovo.internal.sync.studio.ui.preferences;

import com.google.common.base.Strings;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.mail.EmailMessage;
import com.selvovo.internal.sync.core.mail.EmailService;
import com.selvovo.internal.sync.core.mail.EmailServiceConfiguration;
import com.selvovo.internal.sync.core.mail.SmtpEmailService;
import com.selvovo.internal.sync.studio.ui.TasktopSyncServerUiPlugin;

import java.lang.reflect.InvocationTargetException;

import javax.mail.AuthenticationFailedException;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.security.storage.ISecurePreferences;
import org.eclipse.equinox.security.storage.SecurePreferencesFactory;
import org.eclipse.equinox.security.storage.StorageException;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

public class SyncServerMailPreferences extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * The entries are lower case, and restoreConnectionState lowercases the stored protocol so it
	 * matches one of them.
	 */
	private static final String[] PROTOCOLS = new String[] { "smtp", "smtps" };

	public static final String ID = "com.selvovo.sync.server.mail.ui.preferences";

	/**
	 * Property keys shared by the load and save methods. PROP_PASSWORD is only used with the
	 * secure store.
	 */
	private static final String PROP_PASSWORD = "mail.password";
	private static final String PROP_USERNAME = "mail.username";
	private static final String PROP_SECURE = "mail.secure";
	private static final String PROP_PROTOCOL = "mail.protocol";
	private static final String PROP_PORT = "mail.port";
	private static final String PROP_EMAIL_ADDRESS = "mail.emailAddress";
	private static final String PROP_SERVER = "mail.serverUrl";

	private Text serverText;
	private Text userNameText;
	private Text passwordText;
	private Spinner portSpinner;
	private Button isSecureButton;
	private ComboViewer protocolCombo;
	private Text emailAddressText;

	@Override
	public void init(IWorkbench workbench) {
		// nothing to do here
	}

	/**
	 * The page body is a single child composite, built and filled in createServerConfiguration.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(composite);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		createServerConfiguration(composite);

		return composite;
	}

	private void createServerConfiguration(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(composite);

		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.SyncServerMailPreferences_SMTP_server);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);
		serverText = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(serverText);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.SyncServerMailPreferences_Email_address);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);
		emailAddressText = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(emailAddressText);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.SyncServerMailPreferences_Username);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);
		userNameText = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(userNameText);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.SyncServerMailPreferences_Password);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);
		passwordText = new Text(composite, SWT.BORDER | SWT.PASSWORD);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(passwordText);

		// picks the usual port for the chosen protocol and security setting
		SelectionAdapter selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The spinner is created after the checkbox and combo that share this listener, so
				// the guard covers events that arrive before it exists or after it is disposed.
				if (portSpinner == null || portSpinner.isDisposed()) {
					return;
				}
				if (isSecureButton.getSelection()) {
					if (getProtocol().equals("smtp")) {
						portSpinner.setSelection(587);
					} else {
						portSpinner.setSelection(465);
					}
				} else {
					portSpinner.setSelection(25);
				}
			}
		};

		isSecureButton = new Button(composite, SWT.CHECK);
		isSecureButton.setText(Messages.SyncServerMailPreferences_Requires_SSL);
		isSecureButton.addSelectionListener(selectionListener);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).span(2, 1).applyTo(isSecureButton);

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.SyncServerMailPreferences_Protocol);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);

		// The data key and value are the ones the Eclipse Forms toolkit reads to paint a
		// text-style border around a widget.
		CCombo pCombo = new CCombo(composite, SWT.BORDER | SWT.READ_ONLY);
		pCombo.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		// Two visible items, one for each entry in PROTOCOLS.
		pCombo.setVisibleItemCount(2);
		pCombo.setData("FormWidgetFactory.drawBorder", "textBorder");
		pCombo.addSelectionListener(selectionListener);
		protocolCombo = new ComboViewer(pCombo);
		protocolCombo.setContentProvider(ArrayContentProvider.getInstance());
		protocolCombo.setInput(PROTOCOLS);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false)
				.applyTo(protocolCombo.getCCombo());

		label = new Label(composite, SWT.NONE);
		label.setText(Messages.SyncServerMailPreferences_Server_port);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);
		portSpinner = new Spinner(composite, SWT.BORDER);
		// Keeps the value within the valid TCP port range. SWT moves any out-of-range selection
		// into this range, so a stored port of 0 shows as 1.
		portSpinner.setMinimum(1);
		portSpinner.setMaximum(65535);
		portSpinner.setSelection(25);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.FILL).hint(75, SWT.DEFAULT).applyTo(portSpinner);

		Button testConnectionButton = new Button(composite, SWT.PUSH);
		testConnectionButton.setText(Messages.SyncServerMailPreferences_Test_connection);
		testConnectionButton.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent event) {
				// Ignore
			}

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Clears the previous result first, so a stale success or error message never
				// stays next to a new attempt.
				setErrorMessage(null);
				setMessage(null);
				// The address is read here on the UI thread and captured as a final local, because
				// the forked runnable below must not touch SWT widgets.
				final String emailAddress = getEmailAddress();

				// A new service is built from the current form contents, so the test uses unsaved
				// edits and leaves the synchronizer's own service untouched.
				final EmailService emailService = new SmtpEmailService();
				emailService.configure(createEmailServiceConfiguration());

				if (!emailService.hasRequiredConfiguration()) {
					setErrorMessage(Messages.SyncServerMailPreferences_Please_ensure_filled_out);
				} else {
					try {
						IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
						// fork=true runs the send off the UI thread; cancelable=false means the
						// user cannot abort it. The call blocks until the runnable finishes.
						progressService.run(true, false, new IRunnableWithProgress() {
							@Override
							public void run(IProgressMonitor monitor) throws InvocationTargetException,
									InterruptedException {
								monitor.beginTask(Messages.SyncServerMailPreferences_Sending_test_mail, IProgressMonitor.UNKNOWN);

								try {
									emailService.sendMail(EmailMessage.createTestMessage(emailAddress));
								} catch (CoreException e) {
									// The runnable may only throw InvocationTargetException or
									// InterruptedException, so the CoreException is wrapped here
									// and unwrapped in the handler below.
									throw new InvocationTargetException(e);
								}
							}
						});
						setMessage(NLS.bind(Messages.SyncServerMailPreferences_Email_sent_to_X, emailAddress));
					} catch (InvocationTargetException e) {
						// An authentication failure gets a fixed message and is not logged. Any
						// other cause shows its own message and is also logged with the cause
						// attached.
						if (e.getTargetException() instanceof AuthenticationFailedException) {
							setErrorMessage(Messages.SyncServerMailPreferences_Username_or_password_incorrect);
						} else {
							setErrorMessage(e.getTargetException().getMessage());
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
									Messages.SyncServerMailPreferences_Unable_to_send_test_message, e.getTargetException()));
						}
					} catch (InterruptedException e) {
						TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
								Messages.SyncServerMailPreferences_Unable_to_send_test_message, e));
					}
				}
			}
		});
		GridDataFactory.swtDefaults().span(2, 1).applyTo(testConnectionButton);

		// Runs last, because it writes into every widget created above.
		restoreConnectionState();
	}

	/**
	 * Captures the widgets' current values in one snapshot. The test button and performOk both use
	 * it.
	 */
	private EmailServiceConfiguration createEmailServiceConfiguration() {
		return new EmailServiceConfiguration(getServerUrl(), getPort(), getEmailAddress(), getUserName(),
				getPassword(), getIsSecure(), getProtocol());
	}

	private void restoreConnectionState() {
		IPreferenceStore preferenceStore = TasktopSyncServerUiPlugin.getDefault().getPreferenceStore();

		// Values missing from the store come back as the store's defaults, so a first run shows
		// empty fields and port 0, which the spinner shows as 1.
		EmailServiceConfiguration configuration = loadFromPreferences(preferenceStore);
		serverText.setText(configuration.getServerUrl());
		emailAddressText.setText(configuration.getEmailAddress());
		userNameText.setText(configuration.getUsername());
		passwordText.setText(configuration.getPassword());
		portSpinner.setSelection(configuration.getPort());
		isSecureButton.setSelection(configuration.isSecure());
		// A null protocol falls back to smtp. Lowercasing makes a stored "SMTP" select the smtp
		// entry.
		protocolCombo.setSelection(new StructuredSelection(configuration.getProtocol() == null ? "smtp"
				: configuration.getProtocol().toLowerCase()));
	}

	private boolean getIsSecure() {
		return isSecureButton.getSelection();
	}

	/**
	 * With no selection this returns smtp, matching the loading fallback.
	 */
	private String getProtocol() {
		IStructuredSelection selection = (IStructuredSelection) protocolCombo.getSelection();
		if (selection.getFirstElement() != null) {
			return (String) selection.getFirstElement();
		} else {
			return "smtp";
		}
	}

	private String getPassword() {
		return passwordText.getText();
	}

	private int getPort() {
		return portSpinner.getSelection();
	}

	private String getServerUrl() {
		return serverText.getText();
	}

	private String getEmailAddress() {
		return emailAddressText.getText();
	}

	private String getUserName() {
		return userNameText.getText();
	}

	@Override
	public boolean performOk() {
		IPreferenceStore preferenceStore = TasktopSyncServerUiPlugin.getDefault().getPreferenceStore();
		EmailServiceConfiguration configuration = createEmailServiceConfiguration();
		saveToPreferences(configuration, preferenceStore);
		if (SyncCore.getSynchronizer() != null && SyncCore.getSynchronizer().getMetadata() != null) {
			if (configuration.hasRequiredConfiguration()) {
				SyncCore.getSynchronizer().getEmailService().configure(configuration);
			} else {
				SyncCore.getSynchronizer().getEmailService().clearConfiguration();
			}
		}
		// Runs after setValue calls, so the in-memory changes are flushed to disk. Failures are
		// only logged, so OK still closes the page.
		saveStore(preferenceStore);
		return super.performOk();
	}

	public static EmailServiceConfiguration loadFromPreferences(IPreferenceStore preferenceStore) {
		// A null store fails here with an IllegalArgumentException instead of a later
		// NullPointerException.
		Assert.isLegal(preferenceStore != null);
		String serverUrl = preferenceStore.getString(PROP_SERVER);
		String emailAddress = preferenceStore.getString(PROP_EMAIL_ADDRESS);
		int port = preferenceStore.getInt(PROP_PORT);
		boolean secure = preferenceStore.getBoolean(PROP_SECURE);
		String username = preferenceStore.getString(PROP_USERNAME);
		// If secure storage cannot be read, the password stays empty and the rest of the
		// configuration still loads.
		String password = "";
		try {
			ISecurePreferences securePreferences = getSecurePreferences();
			password = securePreferences.get(PROP_PASSWORD, "");
		} catch (StorageException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
					Messages.SyncServerMailPreferences_Could_not_load_credentials, e));
		}

		String protocol = preferenceStore.getString(PROP_PROTOCOL);
		// Both null and the store's empty default map to smtp, so callers always get a protocol.
		if (Strings.isNullOrEmpty(protocol)) {
			protocol = "smtp";
		}

		return new EmailServiceConfiguration(serverUrl, port, emailAddress, username, password, secure, protocol);
	}

	/**
	 * Writes every field except the password to the plain store. The username is also written to
	 * the secure node, and the password is written there only.
	 */
	private void saveToPreferences(EmailServiceConfiguration mailServerConfiguration,
			IPreferenceStore preferenceStore) {
		String serverUrl = mailServerConfiguration.getServerUrl();
		String emailAddress = mailServerConfiguration.getEmailAddress();
		int port = mailServerConfiguration.getPort();
		boolean secure = mailServerConfiguration.isSecure();
		String username = mailServerConfiguration.getUsername();
		String password = mailServerConfiguration.getPassword();
		String protocol = mailServerConfiguration.getProtocol();
		preferenceStore.setValue(PROP_SERVER, serverUrl);
		preferenceStore.setValue(PROP_EMAIL_ADDRESS, emailAddress);
		preferenceStore.setValue(PROP_PORT, port);
		preferenceStore.setValue(PROP_SECURE, secure);
		preferenceStore.setValue(PROP_USERNAME, username);
		preferenceStore.setValue(PROP_PROTOCOL, protocol);
		try {
			ISecurePreferences securePreferences = getSecurePreferences();
			securePreferences.put(PROP_USERNAME, username, false);
			// The third argument asks Equinox to encrypt the value. The username above is stored
			// unencrypted.
			securePreferences.put(PROP_PASSWORD, password, true);
		} catch (StorageException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
					Messages.SyncServerMailPreferences_Could_not_store_credentials, e));
		}
	}

	/**
	 * Resolves a two-level node under the default secure storage root. Load and save both use it,
	 * so they address the same entries.
	 */
	private static ISecurePreferences getSecurePreferences() {
		ISecurePreferences securePreferences = SecurePreferencesFactory.getDefault().node("com.selvovo.sync.server.ui");
		securePreferences = securePreferences.node("com.selvovo.sync.server.ui.mail.credentials");
		return securePreferences;
	}

	public static void saveStore(IPreferenceStore prefStore) {
		// Writes only when there are unsaved changes and the store can persist itself; otherwise
		// nothing happens.
		if (prefStore.needsSaving() && prefStore instanceof IPersistentPreferenceStore) {
			try {
				((IPersistentPreferenceStore) prefStore).save();
			} catch (Exception e) {
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
						Messages.SyncServerMailPreferences_Problem_saving_preferences, e));
			}
		}
	}

	@Override
	protected void performDefaults() {
		serverText.setText("");
		emailAddressText.setText("");
		userNameText.setText("");
		passwordText.setText("");
		portSpinner.setSelection(25);
		isSecureButton.setSelection(false);
		protocolCombo.setSelection(new StructuredSelection("smtp"));
		super.performDefaults();
	}
}
