/*
 * Wizard-style dialog with one page where the user enters, validates and confirms a license server
 * URL. The dialog owns the typed URL in licenseServerUrl. The page's text field, clear link and
 * validate button update it and call setPageComplete, which re-derives the Finish button, clear
 * link, banner message and return code. Validation goes through the dialog's run override, which
 * disables the page while a forked operation points the license check at the typed URL and asks
 * the subscription manager for a license. Finish stores the URL through LicenseUtil and closes.
 */
package com.selvovo.internal.client.auth.ui.dialogs;

import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.ui.util.TasktopWebUtil;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.client.auth.core.SubscriptionManager;
import com.selvovo.internal.client.auth.ui.AuthImages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.CommonUiUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class LicenseServerUrlDialog extends WizardDialog {

	/**
	 * Default banner text; setPageComplete restores it whenever neither a message nor an error is
	 * stored.
	 */
	private static final String DIALOG_MESSAGE = "Please enter the URL of your on-site Tasktop license server. If you do not know this URL, please contact your system administrator.";
	/**
	 * Single-page wizard without Back/Next buttons whose page is built by the owning dialog;
	 * performFinish always succeeds because the dialog handles Finish itself in buttonPressed.
	 */
	private static class LicenseServerUrlWizard extends Wizard {
		/**
		 * Back-reference set by the dialog constructor right after super(), so it is already
		 * non-null when addPages builds the page.
		 */
		LicenseServerUrlDialog dialog;
		
		public LicenseServerUrlWizard() {
			super();
		}

		@Override
		public boolean performFinish() {
			return true;
		}
		
		@Override
		public boolean needsPreviousAndNextButtons() {
			return false;
		}
		
		@Override
		public void addPages() {
			addPage(dialog.createPage());
		}
		
		@Override
		public boolean needsProgressMonitor() {
			// Asks for a progress monitor area so the validate operation can show progress and be
			// cancelled.
			return true;
		}
	}
	
	/**
	 * Created once by createPage; it is null until the wizard adds its pages, which is why run and
	 * setPageComplete check it.
	 */
	private LicenseServerUrlPage page;
	/**
	 * Current URL text, shared by the page listeners, validation and Finish; it starts empty, so
	 * the return code is CANCEL until something is entered.
	 */
	private String licenseServerUrl = "";
	private class LicenseServerUrlPage extends WizardPage {

		private Composite composite;

		private ImageHyperlink clearButton;

		private Text urlText;
		
		private LicenseServerUrlPage() {
			super("Tasktop License Server URL");
		}

		public void createControl(Composite parent) {
			setTitle("Tasktop License Server");
			setMessage(DIALOG_MESSAGE);

			composite = new Composite(parent, SWT.NONE);
			composite.setLayout(new GridLayout(4, false));
			composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	
			Label userLabel = new Label(composite, SWT.NONE);
			userLabel.setText("License Server URL: ");
	
			urlText = new Text(composite, SWT.BORDER | SWT.SINGLE);
			urlText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			// Prefills the field from the stored license server URL when one exists; this local
			// shadows the dialog field, hence the qualified assignment below.
			String licenseServerUrl = TasktopCustomizationUtil.getLicenseServerURL();
			if (licenseServerUrl != null) {
				urlText.setText(licenseServerUrl);
				LicenseServerUrlDialog.this.licenseServerUrl = licenseServerUrl;
				LicenseServerUrlDialog.this.setPageComplete();
			} 
			// Every edit copies the text into the dialog field and re-evaluates Finish enablement
			// and messages.
			urlText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					if (getMessage() == null) {
						LicenseServerUrlPage.this.setMessage(null);
					}
					LicenseServerUrlDialog.this.licenseServerUrl = urlText.getText();
					LicenseServerUrlDialog.this.setPageComplete();
				}
			});
			
			clearButton = new ImageHyperlink(composite, SWT.NONE);
			GridDataFactory.swtDefaults().applyTo(clearButton);
			clearButton.setToolTipText("Clear");
			clearButton.setImage(CommonImages.getImage(CommonImages.CLEAR));
			clearButton.addHyperlinkListener(new HyperlinkAdapter() {
				@Override
				public void linkActivated(HyperlinkEvent e) {
					// Guards against the link firing after the text widget is gone; clearing sets
					// an empty URL, which setPageComplete treats as finishable with a CANCEL
					// return code.
					if (urlText != null && !urlText.isDisposed()) {
						urlText.setText("");
						LicenseServerUrlDialog.this.licenseServerUrl = "";
						LicenseServerUrlDialog.this.setPageComplete();
					}
				}
			});
			// Sets only the initial state; setPageComplete keeps the link in step afterwards,
			// enabling it only for non-empty text.
			clearButton.setEnabled(licenseServerUrl != null && licenseServerUrl.length() > 0);
			
			Button validateButton = new Button(composite, SWT.PUSH);
			GridDataFactory.swtDefaults().applyTo(validateButton);
			validateButton.setText("&Validate");
			validateButton.addSelectionListener(new SelectionListener() {

				public void widgetSelected(SelectionEvent event) {
					// Clears earlier results so the outcome shown belongs to this run only.
					LicenseServerUrlPage.this.setErrorMessage(null);
					setMessage(null, NONE);
					try {
						// Forked and cancelable: the runnable executes off the UI thread, so every
						// message update inside it is posted back with asyncExec.
						LicenseServerUrlDialog.this.run(true, true,  new IRunnableWithProgress() {
							public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
								// A null or malformed URL never reaches the server; it only posts
								// the example-format error.
								if (LicenseServerUrlDialog.this.licenseServerUrl != null
										&& TasktopWebUtil.isValidUrl(LicenseServerUrlDialog.this.licenseServerUrl)) {
									monitor.beginTask("Validating License Server Url", IProgressMonitor.UNKNOWN);
									// Temporarily set URL
									String previousLicenseServer = TasktopCustomizationUtil.getLicenseServerURL();
									LicenseUtil.setCheckLicenseUrl(LicenseServerUrlDialog.this.licenseServerUrl);
						
									// Resets log-once state and turns on full logging so that
									// problems from this check reach the error log, which the
									// failure message points the user to; the finally block turns
									// full logging off again.
									LicenseUtil.resetLogOnce();
									LicenseUtil.setLogOnceEverything(true);
									try {
										SubscriptionManager manager = ClientAuthPlugin.getDefault().getSubscriptionManager();
										// Requests that the next revocation check be immediate;
										// the boolean from updateLicenseFromServer then picks the
										// information or the error message.
										manager.makeNextRevocationCheckImmediate();
										// get from the server
										if (manager.updateLicenseFromServer(monitor)) {
											Display.getDefault().asyncExec(new Runnable() {
												public void run() {
													setMessage("License server exists", INFORMATION);													
												}
											});
										} else {
											Display.getDefault().asyncExec(new Runnable() {
												public void run() {
													setErrorMessage("Problem validating license server.  Please ensure that the URL that you entered is correct.  See the error log for more details.");													
												}
											});
										}
									} catch (CoreException e) {
										// Wrapped so the checked exception can pass through
										// IRunnableWithProgress; the outer catch logs it and shows
										// its message.
										throw new InvocationTargetException(e);
									} finally {
										LicenseUtil.setLogOnceEverything(false);
										TasktopCustomizationUtil.setLicenseServerURL(previousLicenseServer);
									}
								} else {
									Display.getDefault().asyncExec(new Runnable() {
										public void run() {
											setErrorMessage("Enter a valid license server URL (e.g. http://server/tasktop-licensing)");													
										}
									});
								}
							}
						});
					} catch (InvocationTargetException e) {
						// A cancellation arrives wrapped and is dropped without a message; any
						// other cause is logged and its message becomes the page error.
						if (e.getCause() instanceof OperationCanceledException) {
							// ignore
						} else {
							TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth.ui", "Error validating license server URL", e));
							setErrorMessage(e.getCause().getMessage());
						}
					} catch (InterruptedException e) {
						// ignore
					}	
				}

				public void widgetDefaultSelected(SelectionEvent event) {
					// ignore
				}
			});
	
			setControl(composite);
		}

		private Composite getComposite() {
			return composite;
		}

		public ImageHyperlink getClearButton() {
			return clearButton;
		}
		
	}
	
	private Button finishButton;	
	
	private String message;

	private String errorMessage;
	
	public LicenseServerUrlDialog(Shell parentShell) {
		// The wizard needs the dialog to build its page, so the back-reference is wired here
		// before the wizard adds pages during content creation.
		super(parentShell, new LicenseServerUrlWizard());
		((LicenseServerUrlWizard) getWizard()).dialog = this;
	}

	@Override
	protected Control createContents(Composite parent) {
		Control contents = super.createContents(parent);
		// Fixed 792 by 280 pixel size, set after the standard contents exist and replacing the
		// computed size.
		getShell().setSize(792, 280);
		setTitleImage(AuthImages.getImage(AuthImages.BANNER_CREDENTIALS));
		getShell().setText("Tasktop");
		return contents;
	}

	/**
	 * Wraps every operation run by the dialog. The page composite is disabled for the duration and
	 * re-enabled in finally, even if the runnable throws. The page state is re-derived only when
	 * the run returns normally.
	 */
	@Override
	public void run(boolean fork, boolean cancelable, IRunnableWithProgress runnable) throws InvocationTargetException,
			InterruptedException {
		try {
			if (page != null && page.getComposite() != null && !page.getComposite().isDisposed()) {
				CommonUiUtil.setEnabled(page.getComposite(), false);
			}
			super.run(fork, cancelable, runnable);
		} finally {
			if (page != null && page.getComposite() != null && !page.getComposite().isDisposed()) {
				CommonUiUtil.setEnabled(page.getComposite(), true);
			}
		}
		setPageComplete();
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Runs before the buttons exist, so finishButton is still null and only the clear link,
		// message and return code are updated; the Finish button is captured afterwards for later
		// calls.
		setPageComplete();
		super.createButtonsForButtonBar(parent);
		finishButton = getButton(IDialogConstants.FINISH_ID);
	}

	@Override
	public boolean isHelpAvailable() {
		return false;
	}
	
	@Override
	protected void buttonPressed(int buttonId) {
		// Finish bypasses the wizard's own finish handling: it stores the URL, which may be blank,
		// and closes with whatever return code setPageComplete last set.
		if (buttonId == IDialogConstants.FINISH_ID) {
			LicenseUtil.setCheckLicenseUrl(licenseServerUrl);
			close();
		} else {
			super.buttonPressed(buttonId);
		}
	}

	/**
	 * Re-derives all URL-dependent UI state after each edit, clear and validation run, and during
	 * setup. Each widget is checked for null and disposal because calls can come before the button
	 * bar or page exist.
	 */
	private void setPageComplete() {
		if (finishButton != null && !finishButton.isDisposed()) {
			// Finish is enabled for a URL that isValidUrl accepts or for a blank one: "   " trims
			// to length 0 and is allowed, while non-blank text that isValidUrl rejects disables
			// Finish.
			if (licenseServerUrl != null && licenseServerUrl.trim().length() > 0 && TasktopWebUtil.isValidUrl(licenseServerUrl)) {
				finishButton.setEnabled(true);
			} else if (licenseServerUrl != null && licenseServerUrl.trim().length() == 0 ) {
				// a blank license server URL may also be finished
				finishButton.setEnabled(true);				
			} else {
				finishButton.setEnabled(false);
			}
		}
		if (page != null && page.getClearButton() != null && !page.getClearButton().isDisposed()) {
			page.getClearButton().setEnabled(licenseServerUrl != null && 	licenseServerUrl.length() > 0);
		}
		// The default message is restored only when nothing is stored in message or errorMessage;
		// a non-blank URL that isValidUrl rejects, with no stored message or error, gets the
		// warning instead.
		if (licenseServerUrl != null && (licenseServerUrl.trim().length() <= 0 || TasktopWebUtil.isValidUrl(licenseServerUrl) || 
				getStatusErrorMessage() != null ||
				(getStatusMessage() != null && getStatusMessage().length() != 0))) {
			if (!(getStatusErrorMessage() != null) && !(getStatusMessage() != null && getStatusMessage().length() != 0)) {
				setMessage(DIALOG_MESSAGE);
			}
		} else {
			setMessage("Enter a valid license server URL (e.g. http://server/tasktop-licensing)", IMessageProvider.WARNING);
		}
		// The return code follows the untrimmed length: "" gives CANCEL, while "   " gives OK.
		if (licenseServerUrl != null && licenseServerUrl.length() != 0) {
			setReturnCode(OK);
		} else {
			setReturnCode(CANCEL);
		}
	}

	/**
	 * Records each message passed through the dialog so setPageComplete can tell whether one is
	 * showing; setErrorMessage below does the same for errors.
	 */
	@Override
	public void setMessage(String newMessage, int newType) {
		super.setMessage(newMessage, newType);
		message = newMessage;
	}

	@Override
	public void setErrorMessage(String newErrorMessage) {
		super.setErrorMessage(newErrorMessage);
		errorMessage = newErrorMessage;
	}

	public String getStatusMessage() {
		return message;
	}

	public String getStatusErrorMessage() {
		return errorMessage;
	}

	/**
	 * Called from the wizard's addPages; the assertion allows only one page per dialog.
	 */
	protected LicenseServerUrlPage createPage() {
		Assert.isTrue(page == null);
		page = new LicenseServerUrlPage();
		return page;
	}
	
}
