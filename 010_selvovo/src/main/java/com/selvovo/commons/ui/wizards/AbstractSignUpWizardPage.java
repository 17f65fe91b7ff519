/*
 * A wizard page that lets a user either create a new account or sign in to an existing one.
 * Subclasses supply the product name, images, stored credentials, license check and the actual
 * account-creation and sign-in calls. createControl lays out an optional logo row, two radio
 * buttons divided by a vertical separator, a sign-up panel and a sign-in panel, a hidden
 * network-help footer and subclass controls. Radio changes and button presses go through
 * setValidationAndEnablement, which enables only the selected panel and validates it. Each action
 * runs subclass work in the wizard container's progress runner and turns the collected MultiStatus
 * severity into the page message and a boolean result.
 */
package com.selvovo.commons.ui.wizards;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

public abstract class AbstractSignUpWizardPage extends WizardPage {
	/**
	 * Selects which fields a validateFields call checks; this class itself passes only ALL and
	 * NONE.
	 */
	public enum ValidationControlType {
		ALL, PASSWORD, EMAIL, FIRST_NAME, LAST_NAME, NONE, PHONE_NUMBER, COUNTRY, COMPANY
	}

	/**
	 * Message template for network failures, bound with the exception's message through NLS.bind.
	 */
	private static final String NETWORK_IO_ERROR_MSG = Messages.AbstractSignUpWizardPage_Could_not_connect_to_X;
	protected final String projectName;
	protected final ImageDescriptor logoImageDescriptor;
	protected Button signUpRadio;
	protected Button signInRadio;
	/**
	 * Cached by init; when false, createControl hides the sign-up side and
	 * setValidationAndEnablement always forces the sign-in radio.
	 */
	protected boolean allowSignUp;
	/**
	 * Snapshot taken by init; when non-null at startup it prefills the sign-in fields and selects
	 * the sign-in radio.
	 */
	protected AuthenticationCredentials existingCredentials;
	protected SignUpControls signUpControls;
	protected UserNamePasswordControls signInControls;
	protected Composite signUpComposite;
	private Composite signInComposite;
	/**
	 * Help row about proxy settings, hidden except after a failure whose cause is an IOException.
	 */
	protected Composite footerComp;
	protected Shell shell;
	/**
	 * Preference page id opened by the footer hyperlink; it is also the only page id passed as the
	 * dialog's filter.
	 */
	protected static final String PREFS_PAGE_ID_NET_PROXY = "org.eclipse.ui.net.NetPreferences";

	/**
	 * getProductName and getLogoImage run here, from the base constructor, so subclass
	 * implementations must not depend on the subclass's own fields, which are not yet initialized.
	 */
	protected AbstractSignUpWizardPage(String pageName) {
		super(pageName);

		setTitle(pageName);
		projectName = getProductName();
		logoImageDescriptor = getLogoImage();

	}

	/**
	 * Runs at the start of createControl, so allowsSignup and getExistingCredentials are read once
	 * per control creation and cached in fields.
	 */
	protected void init() {
		setImageDescriptor(getBannerImage());
		allowSignUp = allowsSignup();
		existingCredentials = getExistingCredentials();
	}

	protected abstract String getProductName();

	protected abstract ImageDescriptor getLogoImage();

	protected abstract ImageDescriptor getBannerImage();

	/**
	 * Default rule: sign-up is offered only when no stored credentials exist.
	 */
	protected boolean allowsSignup() {
		if (getExistingCredentials() != null) {
			return false;
		}
		return true;
	}

	/**
	 * Subclasses return false to omit the logo row.
	 */
	protected boolean includeWelcomeArea() {
		return true;
	}

	public void createControl(Composite parent) {

		init();

		shell = parent.getShell();

		// Falls back to the generic sign-in prompt when the subclass gives no welcome text.
		String message = "";
		String welcomeText = getWelcomeText();
		if (welcomeText != null) {
			message = welcomeText;
		} else {
			message = Messages.AbstractSignUpWizardPage_Sign_into_your_account;
		}
		setMessage(message);
		Composite composite = new Composite(parent, SWT.NONE);
		// Three columns: sign-up side, vertical separator, sign-in side.
		composite.setLayout(GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(false).create());

		if (includeWelcomeArea()) {
			createWelcomeArea(composite);
		}

		signUpRadio = new Button(composite, SWT.RADIO);
		signUpRadio.setText(NLS.bind(Messages.AbstractSignUpWizardPage_Create_a_new_X_account, projectName));
		signUpRadio.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// SWT fires a selection event on both the radio losing and the radio gaining
				// selection, so getSelection keeps only the newly chosen one; isControlCreated
				// ignores events before setControl has run.
				if (isControlCreated() && signUpRadio.getSelection()) {
					signUpControls.validateFields(false, ValidationControlType.NONE, true);
					setValidationAndEnablement(false, ValidationControlType.ALL);
				}
			}
		});
		GridDataFactory.fillDefaults().indent(-1, 10).align(SWT.CENTER, SWT.FILL).grab(true, false)
				.applyTo(signUpRadio);

		Label verticalSeparator = new Label(composite, SWT.VERTICAL | SWT.SEPARATOR);
		// Spans two rows so the line divides both the radio row and the panel row.
		GridDataFactory.fillDefaults().span(1, 2).grab(false, false).applyTo(verticalSeparator);

		signInRadio = new Button(composite, SWT.RADIO);
		signInRadio.setText(NLS.bind(Messages.AbstractSignUpWizardPage_Sign_in_to_your_X_account, projectName));
		signInRadio.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				if (isControlCreated() && signInRadio.getSelection()) {
					signUpControls.validateFields(false, ValidationControlType.NONE, true);
					setValidationAndEnablement(false, ValidationControlType.ALL);
				}
			}
		});
		// Initial choice: sign-in for a licensed user, otherwise sign-up;
		// setValidationAndEnablement may still force sign-in at startup.
		if (hasValidLicense()) {
			signInRadio.setSelection(true);
		} else {
			signUpRadio.setSelection(true);
		}

		GridDataFactory.fillDefaults().indent(-1, 10).align(SWT.CENTER, SWT.FILL).grab(true, false)
				.applyTo(signInRadio);

		signUpComposite = new Composite(composite, SWT.NONE);
		signUpComposite.setLayout(GridLayoutFactory.swtDefaults().spacing(10, 10).numColumns(2).create());
		// Each panel gets a 280-pixel width hint, the same as the sign-in panel below.
		GridDataFactory.fillDefaults().grab(true, false).hint(280, SWT.DEFAULT).applyTo(signUpComposite);

		createSignUpControl();

		signInComposite = new Composite(composite, SWT.NONE);
		signInComposite.setLayout(GridLayoutFactory.swtDefaults().spacing(10, 10).numColumns(2).create());
		GridDataFactory.fillDefaults().grab(true, false).hint(280, SWT.DEFAULT).applyTo(signInComposite);
		createSignInControl();

		footerComp = createFooterComposite(composite);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.END).span(3, 1).applyTo(footerComp);
		// The footer is created but starts hidden and excluded from layout.
		setFooterCompositeVisible(false);

		createAdditionalBottomControls(composite);

		// Without sign-up, the radios, sign-up panel and separator are hidden and marked exclude
		// so GridLayout gives them no cells, and the sign-in panel spans all three columns in
		// place of them.
		if (!allowSignUp) {
			signUpRadio.setVisible(false);
			Object layoutData = signUpRadio.getLayoutData();
			if (layoutData instanceof GridData) {
				((GridData) layoutData).exclude = true;
			}

			hideAllControls(signUpComposite);

			verticalSeparator.setVisible(false);
			layoutData = verticalSeparator.getLayoutData();
			if (layoutData instanceof GridData) {
				((GridData) layoutData).exclude = true;
			}

			signInRadio.setVisible(false);
			layoutData = signInRadio.getLayoutData();
			if (layoutData instanceof GridData) {
				((GridData) layoutData).exclude = true;
			}
			layoutData = signInComposite.getLayoutData();
			if (layoutData instanceof GridData) {
				((GridData) layoutData).horizontalSpan = 3;
			}

			composite.layout();
		}

		// setControl must precede the startup validation so isControlCreated is true when
		// listeners and validators run.
		setControl(composite);
		Dialog.applyDialogFont(composite);

		pack();

		setValidationAndEnablement(true, ValidationControlType.ALL);
	}

	/**
	 * The label, link and second label sit in one three-column row and read as one sentence; the
	 * extra help label spans the full row below and is skipped when getMoreHelpText returns null
	 * or empty.
	 */
	protected Composite createFooterComposite(Composite parent) {
		Composite footerComp = new Composite(parent, SWT.NONE);
		footerComp.setLayout(GridLayoutFactory.swtDefaults().numColumns(3).equalWidth(false).create());

		Label proxyLabel = new Label(footerComp, SWT.NONE);
		proxyLabel.setText(Messages.AbstractSignUpWizardPage_If_you_are_using_a_proxy);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.END).applyTo(proxyLabel);

		Hyperlink proxyHyperlink = new Hyperlink(footerComp, SWT.NONE);
		proxyHyperlink.setText(Messages.AbstractSignUpWizardPage_Change_Network_Settings);
		proxyHyperlink.setUnderlined(true);
		proxyHyperlink.setForeground(footerComp.getDisplay().getSystemColor(SWT.COLOR_BLUE));
		proxyHyperlink.addHyperlinkListener(new IHyperlinkListener() {

			public void linkExited(HyperlinkEvent e) {
			}

			public void linkEntered(HyperlinkEvent e) {
			}

			public void linkActivated(HyperlinkEvent e) {

				// Opens the preferences dialog with the network page selected and as the only page
				// shown.
				PreferenceDialog dlg = PreferencesUtil.createPreferenceDialogOn(getShell(), PREFS_PAGE_ID_NET_PROXY,
						new String[] { PREFS_PAGE_ID_NET_PROXY }, null);
				dlg.open();
			}
		});
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.END).applyTo(proxyHyperlink);

		Label proxyLabel2 = new Label(footerComp, SWT.NONE);
		proxyLabel2.setText(Messages.AbstractSignUpWizardPage_and_try_to_signup_again);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.END).applyTo(proxyLabel2);

		if (!(StringUtils.isEmpty(getMoreHelpText()))) {
			Label moreHelpLabel = new Label(footerComp, SWT.NONE);
			moreHelpLabel.setText(getMoreHelpText());
			GridDataFactory.fillDefaults().span(3, SWT.DEFAULT).align(SWT.FILL, SWT.END).applyTo(moreHelpLabel);
		}

		return footerComp;
	}

	protected String getMoreHelpText() {
		return Messages.AbstractSignUpWizardPage_If_problem_persists_contact_;
	}

	/**
	 * Packs the shell to its preferred size, then caps the width at 700 while keeping the height:
	 * a preferred 850x500 becomes 700x500, while 600x500 is left as is.
	 */
	protected void pack() {
		getShell().pack();
		Point size = getShell().getSize();
		getShell().setSize(Math.min(700, size.x), size.y);
	}

	/**
	 * Toggling exclude along with visibility makes the hidden footer take no space; pack then
	 * resizes the shell. Worker threads must reach this through syncExec because it touches
	 * widgets.
	 */
	protected void setFooterCompositeVisible(boolean visible) {
		Object ld = footerComp.getLayoutData();

		footerComp.layout();
		footerComp.setVisible(visible);

		if (ld instanceof GridData) {
			((GridData) ld).exclude = !visible;
		}

		pack();
	}

	protected abstract String getWelcomeText();

	/**
	 * Email is lowercased and password read before the call so the same values can be copied back
	 * after a successful sign-up.
	 */
	protected final void onSignUpPressed() {
		getRepository();
		String username = signUpControls.getEmail().toLowerCase();
		String password = signUpControls.getPassword();

		setErrorMessage(null);

		AccountData accountData = createAccountData(signUpControls);
		// On success the radios switch to sign-in; without an email-verification step the flow
		// continues straight into sign-in, which does its own re-enabling, hence the early return.
		if (signUp(accountData)) {

			signUpControls.setUserName(username);
			signUpControls.setPassword(password);
			signUpRadio.setSelection(false);
			signInRadio.setSelection(true);
			if (!needsEmailVerificationStep()) {
				onSignInPressed();
				return;
			} else {
				setValidationAndEnablement(false, ValidationControlType.NONE);
			}

		}
		setValidationAndEnablement(false, ValidationControlType.NONE);
	}

	/**
	 * Default true: after sign-up the user is told to verify the email and stays on the page
	 * rather than being signed in automatically.
	 */
	protected boolean needsEmailVerificationStep() {
		return true;
	}

	protected abstract void createAdditionalBottomControls(Composite composite);

	/**
	 * The invisible separator fills the first two-column row, matching the sign-up panel so both
	 * panels' fields line up.
	 */
	private void createSignInControl() {
		Label separator = new Label(signInComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setVisible(false);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.CENTER, SWT.FILL).applyTo(separator);

		signInControls = getSigninControl();
		signInControls.createControl(signInComposite);

		// Prefill only when both a valid license and stored credentials exist; it runs
		// asynchronously on the UI thread.
		if (hasValidLicense() && existingCredentials != null) {
			populateSignInControls(existingCredentials.getUserName(), existingCredentials.getPassword());
		}
	}

	/**
	 * Factory hook for the sign-in panel; the default forwards its callbacks to this page.
	 */
	protected SignInControl getSigninControl() {
		return new StandardSignInControl();
	}

	protected void createSignUpControl() {
		Label separator = new Label(signUpComposite, SWT.HORIZONTAL | SWT.SEPARATOR);
		separator.setVisible(false);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.CENTER, SWT.FILL).applyTo(separator);

		signUpControls = getSignUpControl();
		signUpControls.createControl(signUpComposite);
	}

	protected void createWelcomeArea(Composite composite) {
		Label logoLabel = new Label(composite, SWT.NONE);
		logoLabel.setImage(CommonImages.getImage(logoImageDescriptor));
		GridDataFactory.fillDefaults().span(3, 1).grab(true, true).align(SWT.CENTER, SWT.CENTER).applyTo(logoLabel);
	}

	/**
	 * Only usable after createControl has created the sign-in panel.
	 */
	public Text getUserNameText() {
		return signInControls.getUserNameText();
	}

	protected abstract AuthenticationCredentials getExistingCredentials();

	protected abstract boolean hasValidLicense();

	/**
	 * Walks the tree depth-first: leaf controls are hidden, nested composites recurse, and every
	 * child plus the composite itself is marked exclude so the layout reclaims their space.
	 */
	private void hideAllControls(final Composite comp) {
		for (Control c : comp.getChildren()) {
			if (c instanceof Composite) {
				hideAllControls((Composite) c);
			} else {
				c.setVisible(false);
			}
			Object layoutData = c.getLayoutData();
			if (layoutData instanceof GridData) {
				((GridData) layoutData).exclude = true;
			}
		}

		Object layoutData = comp.getLayoutData();

		comp.setVisible(false);

		if (layoutData instanceof GridData) {
			((GridData) layoutData).exclude = true;
		}
	}

	/**
	 * Central refresh called at startup, on radio changes and after each action.
	 */
	protected void setValidationAndEnablement(boolean startup, ValidationControlType toValidate) {

		// At startup stored credentials are written into the sign-in fields.
		if (startup && existingCredentials != null) {
			signInControls.setUserName(existingCredentials.getUserName());
			signInControls.setPassword(existingCredentials.getPassword());
		}

		// Sign-in is forced when stored credentials exist at startup or sign-up is disallowed;
		// otherwise the user's radio choice stands.
		if ((startup && existingCredentials != null) || !allowSignUp) {
			signInRadio.setSelection(true);
			signUpRadio.setSelection(false);
		}

		// Each panel is enabled exactly when its own radio is selected.
		signInControls.setEnabled(signInRadio.getSelection(), true);
		signUpControls.setEnabled(signUpRadio.getSelection(), true);

		// With no stored credentials, both action buttons start disabled before validation runs.
		if (startup && existingCredentials == null) {
			signInControls.setButtonEnabled(false);
			signUpControls.setButtonEnabled(false);
		}

		// Only the selected panel is validated; with neither radio selected nothing is validated.
		if (signInRadio.getSelection()) {
			signInControls.validateFields(signInRadio.getSelection(), toValidate, true);
		} else if (signUpRadio.getSelection()) {
			signUpControls.validateFields(signUpRadio.getSelection(), toValidate, true);
		}

		if (startup) {
			// At startup updateButtons is deferred to a later UI-loop turn, when the container is
			// checked for null; later calls use the container directly.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					if (getContainer() != null) {
						getContainer().updateButtons();
					}
				}
			});
		} else {
			getContainer().updateButtons();
		}
	}

	public SignUpControls getSignUpControl() {
		return new StandardSignUpControl();
	}

	/**
	 * Runs createAccount in the container's forked, cancelable progress runner and gathers every
	 * outcome in one MultiStatus, whose severity decides the result.
	 */
	private boolean signUp(final AccountData accountData) {

		final MultiStatus status = new MultiStatus(getPluginId(), 0,
				Messages.AbstractSignUpWizardPage_Sign_Up_Process, null);
		// Hides any footer left from an earlier network failure before retrying.
		setFooterCompositeVisible(false);

		try {
			getContainer().run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					monitor.beginTask(Messages.AbstractSignUpWizardPage_Creating_Account, (needsEmailVerificationStep()?1:2));

					try {
						createAccount(accountData, status, monitor);
						populateSignInControls(accountData.getUsername(), accountData.getPassword());

					} catch (CoreException e) {
						// A network cause reveals the proxy-help footer on the UI thread and
						// records a message built from the exception text; any other failure keeps
						// the exception's own status.
						if (e.getCause() != null && e.getCause() instanceof IOException) {
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									setFooterCompositeVisible(true);
								}
							});
							status.add(new Status(IStatus.ERROR, getPluginId(), NLS.bind(NETWORK_IO_ERROR_MSG, e.getMessage()), e.getCause()));
						} else {
							status.add(e.getStatus());
						}

					}

				}

			});
		} catch (InvocationTargetException e) {
			status.add(new Status(IStatus.ERROR, status.getPlugin(),
					Messages.AbstractSignUpWizardPage_Error_during_account_creation, e));
		} catch (InterruptedException e) {
			status.add(new Status(IStatus.ERROR, status.getPlugin(),
					Messages.AbstractSignUpWizardPage_Error_during_account_creation, e));
		}

		// An empty MultiStatus has severity OK; any child that is not OK, even a WARNING, makes
		// the sign-up count as failed and its first child's message becomes the error text.
		if (status.getSeverity() == IStatus.OK) {
			if (needsEmailVerificationStep()) {
				setMessage(NLS.bind(Messages.AbstractSignUpWizardPage_Thank_you_for_signing_up, projectName),
						IMessageProvider.WARNING);

			}
		} else {
			setErrorMessage((status.getChildren().length > 0) ? status.getChildren()[0].getMessage()
					: Messages.AbstractSignUpWizardPage_Could_not_create_account);
			log(status);
		}

		if (status.getSeverity() == IStatus.OK) {
			return true;
		} else {
			return false;
		}
	}

	protected abstract void log(IStatus status);

	protected abstract String getPluginId();

	/**
	 * Posted with asyncExec because signUp calls this from the worker thread; the fields are
	 * filled later on the UI thread.
	 */
	private void populateSignInControls(final String email, final String password) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				signInControls.setUserName(email);
				signInControls.setPassword(password);
			}
		});

	}

	protected abstract AccountData createAccountData(SignUpControls signUpControls);

	protected abstract void createAccount(AccountData accountData, MultiStatus status, IProgressMonitor monitor)
			throws CoreException;

	/**
	 * Subclass-defined sign-up payload; its username and password are used to prefill the sign-in
	 * fields.
	 */
	protected static abstract class AccountData {

		public abstract String getUsername();

		public abstract String getPassword();
	}

	/**
	 * Stores the new credentials on the repository before validation so the subclass signIn can
	 * use them; the caller restores the previous ones on failure.
	 */
	private boolean signIn(final String username, final String password, TaskRepository repository) {

		setCredentials(repository, new AuthenticationCredentials(username, password));

		final MultiStatus status = new MultiStatus(getPluginId(), 0,
				Messages.AbstractSignUpWizardPage_Validating_credentials_and_license, null);
		setFooterCompositeVisible(false);

		try {
			getContainer().run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.AbstractSignUpWizardPage_Validating_Credentials_and_signing_in, (needsEmailVerificationStep()?1:2));

					try {
						signIn(username, password, status, monitor);
					} catch (CoreException e) {
						// Unlike sign-up, a network failure here shows the footer but keeps the
						// exception's own status message.
						if (e.getCause() != null && e.getCause() instanceof IOException) {
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									setFooterCompositeVisible(true);
								}
							});
						}
						status.add(e.getStatus());
					}

				}

			});
		} catch (InvocationTargetException e) {
			status.add(new Status(IStatus.ERROR, status.getPlugin(),
					Messages.AbstractSignUpWizardPage_Error_during_validation, e));
		} catch (InterruptedException e) {
			status.add(new Status(IStatus.ERROR, status.getPlugin(),
					Messages.AbstractSignUpWizardPage_Error_during_validation, e));
		}

		// The page message is set from the status before the boolean result is derived from the
		// same severity.
		updateMessage(status);

		if (status.getSeverity() == IStatus.OK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * previousCredentials is read before signIn overwrites the repository's credentials, so a
	 * failed attempt can put them back.
	 */
	protected final void onSignInPressed() {
		String username = signInControls.getEmail().toLowerCase();
		String password = signInControls.getPassword();
		setErrorMessage(null);

		TaskRepository repository = getRepository();

		AuthenticationCredentials previousCredentials = getExistingCredentials();

		// Empty username or password stops here with a product-specific prompt and no network
		// call.
		if (username == null || username.length() == 0) {
			setErrorMessage(
					NLS.bind(Messages.AbstractSignUpWizardPage_Enter_user_name_to_sign_into_your_X_account, projectName));
			return;
		}

		if (password == null || password.length() == 0) {
			setErrorMessage(
					NLS.bind(Messages.AbstractSignUpWizardPage_Enter_your_password_to_sign_into_your_X_account, projectName));
			return;
		}

		// On success both panels are deactivated, the next page is shown if one exists, and if the
		// wizard can finish and finishes, a dialog container is closed.
		if (signIn(username, password, repository)) {
			deactivateControls();
			if (shouldGoNextOnSignIn()) {
				if (getNextPage() != null) {
					getContainer().showPage(getNextPage());
				}
				if (getWizard().canFinish() && getWizard().performFinish()) {
					if (getWizard().getContainer() instanceof Dialog) {
						((Dialog) getWizard().getContainer()).close();
					}
				}
			}

		} else {
			if (previousCredentials != null) {
				restoreCredentials(repository, previousCredentials);
			}
		}

		// Closing the dialog disposes the shell, so the final refresh runs only while the shell is
		// still alive.
		if (getShell() != null && !getShell().isDisposed()) {
			setValidationAndEnablement(false, ValidationControlType.NONE);
		}
	}

	/**
	 * No-op for a null repository; the true argument asks the repository to save the password.
	 */
	protected void setCredentials(TaskRepository repository, AuthenticationCredentials authenticationCredentials) {
		if (repository != null) {
			repository.setCredentials(AuthenticationType.REPOSITORY, authenticationCredentials, true);
		}

	}

	protected void restoreCredentials(TaskRepository repository, AuthenticationCredentials previousCredentials) {
		if (repository != null) {
			repository.setCredentials(AuthenticationType.REPOSITORY, previousCredentials, true);
		}
	}

	protected abstract TaskRepository getRepository();

	/**
	 * Subclasses return false to stay on this page after a successful sign-in.
	 */
	protected boolean shouldGoNextOnSignIn() {
		return true;
	}

	protected abstract void signIn(String username, String password, MultiStatus status, IProgressMonitor monitor)
			throws CoreException;

	/**
	 * Enterprise pages with welcome text show it on success or null status. Otherwise a null
	 * status clears the message, OK shows the first child's message or a default success note, and
	 * any other severity shows the first child's message as ERROR only for IStatus.ERROR and as
	 * WARNING otherwise, then logs it; one WARNING child "x" gives message "x" with a warning
	 * icon.
	 */
	protected void updateMessage(IStatus status) {
		if ((status == null || status.getSeverity() == IStatus.OK) && isEnterprise() && getWelcomeText() != null) {
			setMessage(getWelcomeText());
		} else if (status == null) {
			setMessage(null, IMessageProvider.NONE);
		} else {
			if (status.getSeverity() == IStatus.OK) {
				setMessage((status.getChildren().length > 0) ? status.getChildren()[0].getMessage()
						: Messages.AbstractSignUpWizardPage_Sign_in_successful_please_proceed, IMessageProvider.INFORMATION);
			} else {
				setMessage(
						(status.getChildren().length > 0) ? status.getChildren()[0].getMessage()
								: Messages.AbstractSignUpWizardPage_Could_not_sign_in,
						(status.getSeverity() == IStatus.ERROR) ? IMessageProvider.ERROR : IMessageProvider.WARNING);
				logValidationProblem(status);
			}
		}
	}

	protected abstract void logValidationProblem(IStatus status);

	protected boolean isEnterprise() {
		return false;
	}

	/**
	 * Called after a successful sign-in so neither panel accepts further input.
	 */
	protected void deactivateControls() {
		signInControls.deactivateControls();
		signUpControls.deactivateControls();
	}

	/**
	 * Adapter that forwards the panel's callbacks to the enclosing page; the button reads
	 * "Validate" when allowsSignup, asked afresh each time, returns false.
	 */
	protected class StandardSignInControl extends SignInControl {

		public StandardSignInControl() {
		}

		@Override
		protected void onButtonPress() {
			onSignInPressed();
		}

		@Override
		protected void setValidationAndEnablement(boolean startup, ValidationControlType typeToValidate) {
			AbstractSignUpWizardPage.this.setValidationAndEnablement(startup, typeToValidate);
		}

		@Override
		protected String getButtonText() {
			if (!allowsSignup()) {
				return Messages.AbstractSignUpWizardPage_Validate;
			}
			return super.getButtonText();
		}

		@Override
		protected boolean isControlCreated() {
			return AbstractSignUpWizardPage.this.isControlCreated();
		}
	}

	/**
	 * Adapter that routes the sign-up button and validation requests to the enclosing page.
	 */
	protected class StandardSignUpControl extends SignUpControls {

		public StandardSignUpControl() {
		}

		@Override
		protected void onButtonPress() {
			onSignUpPressed();
		}

		@Override
		protected void setValidationAndEnablement(boolean startup, ValidationControlType typeToValidate) {
			AbstractSignUpWizardPage.this.setValidationAndEnablement(startup, typeToValidate);
		}

		@Override
		protected boolean isControlCreated() {
			return AbstractSignUpWizardPage.this.isControlCreated();
		}
	}
}
