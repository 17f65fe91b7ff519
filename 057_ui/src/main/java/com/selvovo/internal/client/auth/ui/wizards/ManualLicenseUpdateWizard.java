/*
 * Walks the user through a two-page manual license update: the download page builds an update URL
 * from the optional account data and license key, then opens it in an external browser or copies
 * it to the clipboard. The import page shows the current license and processes a pasted one.
 * Processing copies the license's userId into the stored credentials and validates through the
 * superclass's processLicense. On a valid license it sets the shared canFinish flag, disables
 * Cancel through the dialog and refreshes the buttons. The dialog reference is injected with
 * setDialog before the wizard runs, and Finish does no further work.
 */
package com.selvovo.internal.client.auth.ui.wizards;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.commons.ui.RichTextClipboardCopier;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.client.auth.ui.preferences.TasktopLicenseInfoPart;

import net.padlocksoftware.padlock.license.License;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * A wizard for manually downloading a new Tasktop license and importing it
 */
class ManualLicenseUpdateWizard extends Wizard {
    /**
     * Second page: hosts a license info part whose overrides drop the validate button and extra
     * controls, and route pasted license text through processLicense, which drives this page's
     * messages and the wizard's finish state.
     */
    protected class ImportLicensePage extends WizardPage {

        /**
         * Created with this page at field initialization; its widgets are only built when
         * createControl calls into it.
         */
        private final TasktopLicenseInfoPart licenseInfoPart = new ManualImportLicenseInfoPart(this);

        private ImportLicensePage() {
            super(Messages.ManualLicenseUpdateWizard_Import_license);
        }

        @Override
        public void createControl(Composite parent) {
            setTitle(Messages.ManualLicenseUpdateWizard_Import_license);
            setMessage(Messages.ManualLicenseUpdateWizard_After_downloading_license);
            Composite composite = new Composite(parent, SWT.NONE);
            GridLayoutFactory.fillDefaults().applyTo(composite);
            licenseInfoPart.createControl(composite);
            setControl(composite);
        }

        private final class ManualImportLicenseInfoPart extends TasktopLicenseInfoPart {
            private ManualImportLicenseInfoPart(DialogPage dialogPage) {
                super(dialogPage);
            }

            @Override
            protected String getGroupTitle() {
                return Messages.ManualLicenseUpdateWizard_Current_license;
            }

            @Override
            protected String getLicenseContent() {
                // The superclass text is fetched first, but it is replaced by the no-license
                // message whenever the subscription manager holds no license.
                String content = super.getLicenseContent();
                if (ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense() == null) {
                    return Messages.ManualLicenseUpdateWizard_No_license;
                } else {
                    return content;
                }
            }

            @Override
            protected void createValidateButton(Group group, Text rawDataText) {
                // intentional no-op: this page shows no validate button
            }

            @Override
            protected void createExtraBottomControls(Group group) {
                // intentional no-op: no extra controls below the license
            }

            @Override
            protected Point getLicenseTextSizeHint() {
                // Preferred size of the license text area, 300 wide by 150 high.
                return new Point(300, 150);
            }

            @Override
            public String processLicense(String contents, Shell shell) {
                // Null contents skip everything and fall through to return null, leaving
                // credentials and page messages unchanged.
                if (contents != null) {
                    
                    AuthenticationCredentials existingCredentials = ClientAuthPlugin.getDefault().getCredentialsManager()
                            .getTasktopCredentials();
                    try {
                        // The license is parsed here only to read its userId; any exception from
                        // parsing or from storing credentials is swallowed, so the validation
                        // below still runs.
                        License license = LicenseUtil.parseLicense(contents);
                        String userId = license.getProperty("userId");
                        if (userId != null) {
                            String password = "";
                            // The existing password is carried over only when the stored user name
                            // equals the license's userId; for a different user an empty password
                            // is stored instead.
                            if (existingCredentials != null && existingCredentials.getUserName().equals(userId)) {
                                password = existingCredentials.getPassword();
                            }
    
                            ClientAuthPlugin.getDefault().getCredentialsManager()
                                    .setTasktopCredentials(userId, password);
                        }
                    } catch (Exception e) {
                       // don't bother
                    }

                    try {
                        // The log-once state is reset and its log-everything flag switched on for
                        // the whole processing step; the finally block switches the flag off again
                        // even if processing or the legal prompt throws.
                        LicenseUtil.resetLogOnce();
                        LicenseUtil.setLogOnceEverything(true);

                        // A non-null result leads to a check of the subscription manager: valid
                        // gives an information message and enables Finish, invalid gives an error
                        // message; a null result only shows the current validation message.
                        String processedValue = super.processLicense(contents, shell);
                        if (processedValue != null) {
                            if (ClientAuthPlugin.getDefault().getSubscriptionManager().hasValidLicense()) {
                                // Set before updateButtons so the container's refresh sees
                                // canFinish() return true; Cancel is disabled through the injected
                                // dialog, which must have been set by setDialog.
                                canFinish = true;
                                dialog.setButtonEnabled(IDialogConstants.CANCEL_ID, false);

                                ImportLicensePage.this.setMessage(Messages.ManualLicenseUpdateWizard_License_sucessfully_imported
                                        + ClientAuthPlugin.getDefault().getSubscriptionManager()
                                                .getSubscriptionValidationMessage(), IMessageProvider.INFORMATION);
                                ImportLicensePage.this.getContainer().updateButtons();
                            } else {
                                // inform about problem
                                ImportLicensePage.this.setMessage(Messages.ManualLicenseUpdateWizard_License_not_valid
                                        + ClientAuthPlugin.getDefault().getSubscriptionManager()
                                                .getSubscriptionValidationMessage(), IMessageProvider.ERROR);
                            }
                        } else {
                            // inform about problem
                            ImportLicensePage.this.setMessage(ClientAuthPlugin.getDefault().getSubscriptionManager()
                                    .getSubscriptionValidationMessage(), IMessageProvider.INFORMATION);
                        }

                        // Runs after the result messages, so a declined legal agreement logs an
                        // error and replaces whatever message was shown with the import-again
                        // error; the processed value is still returned.
                        if (LicenseUtil.requireLegalAgreement()) {
                            if (!ClientAuthPlugin.getClientAuthInformation().promptForLegalsAcceptance()) {
                                TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth.ui",
                                        Messages.ManualLicenseUpdateWizard_Legal_agreement_not_accepted));
                                ImportLicensePage.this.setMessage(Messages.ManualLicenseUpdateWizard_Import_license_again, IMessageProvider.ERROR);
                            }
                        }
                        return processedValue;
                    } finally {
                        LicenseUtil.setLogOnceEverything(false);
                    }
                }
                return null;
            };

        }
    }

    /**
     * First page: a two-column grid with an explanation label across both columns and two buttons
     * below it, one opening the update URL in a browser and one copying it.
     */
    protected class DownloadLicensePage extends WizardPage {

        private DownloadLicensePage() {
            super(Messages.ManualLicenseUpdateWizard_Download_license);
        }

        @Override
        public void createControl(Composite parent) {
            setTitle(Messages.ManualLicenseUpdateWizard_Download_a_license);
            setMessage(Messages.ManualLicenseUpdateWizard_Choose_download_method);

            Composite composite = new Composite(parent, SWT.NONE);
            GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);

            // With no current license the trial-request text fills the label's placeholder; with a
            // license nothing extra is inserted.
            License currentLicense = ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense();
            Label howToDownloadLabel = new Label(composite, SWT.WRAP);
            howToDownloadLabel
                    .setText(NLS.bind(
                            Messages.ManualLicenseUpdateWizard_How_to_download_license,
                            currentLicense == null ? Messages.ManualLicenseUpdateWizard_You_may_request_trial_license
                                    : ""));
            // The 450 by 170 hint gives the wrapping label a width to wrap at, and the two-column
            // span keeps it above both buttons.
            GridDataFactory.fillDefaults().align(SWT.FILL, SWT.TOP).hint(450, 170).grab(true, false).span(2, 1)
                    .applyTo(howToDownloadLabel);

            Button launchBrowserButton = new Button(composite, SWT.NONE);
            launchBrowserButton.setText(Messages.ManualLicenseUpdateWizard_Open_browser);
            launchBrowserButton.setImage(CommonImages.getImage(CommonImages.WEB));
            launchBrowserButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    try {
                        // A failure to build or open the URL is logged and shown as an error on
                        // this page, leaving the wizard open.
                        TasktopUrlUiUtil.openUrlInExternal(getManualLicenseUpdateURL());
                    } catch (CoreException ce) {
                        TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth.ui",
                                ce.getMessage(), ce));
                        setMessage(ce.getMessage(), IMessageProvider.ERROR);
                    }

                }
            });

            Button copyUrlButton = new Button(composite, SWT.NONE);
            copyUrlButton.setText(Messages.ManualLicenseUpdateWizard_Copy_URL);
            copyUrlButton.setImage(CommonImages.getImage(CommonImages.COPY));
            copyUrlButton.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    try {
                        // The clipboard confirmation is shown only after a successful copy; a
                        // CoreException from building the URL skips both and reports the error
                        // instead.
                        RichTextClipboardCopier.getDefault().copy(getManualLicenseUpdateURL());
                        setMessage(Messages.ManualLicenseUpdateWizard_License_URL_copied_to_clipboard, IMessageProvider.INFORMATION);
                    } catch (CoreException ce) {
                        TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth.ui",
                                ce.getMessage(), ce));
                        setMessage(ce.getMessage(), IMessageProvider.ERROR);
                    }
                }
            });

            setControl(composite);
        }

    }

    /**
     * Optional sign-up data; null selects the URL variant that carries only the license key.
     */
    private final TasktopSignUpWizardPage.TasktopAccountData tasktopAccount;
    /**
     * Injected through setDialog; used by the import page to disable Cancel once a valid license
     * is in.
     */
    private ManualLicenseUpdateWizardDialog dialog;
    /**
     * Shared flag written by the import page and read by canFinish(); starts false.
     */
    private boolean canFinish;
    private final String licenseKey;

    /**
     * Creates a new wizard with the specified Tasktop account data and an optional license key, used to build the
     * manual license update URL.
     * 
     * @param tasktopAccount
     *            the Tasktop account information, may be <code>null</code>
     * @param licenseKey
     *            the license key to include in the update URL
     */
    public ManualLicenseUpdateWizard(TasktopSignUpWizardPage.TasktopAccountData tasktopAccount, String licenseKey) {
        this.tasktopAccount = tasktopAccount;
        this.licenseKey = licenseKey;

        setWindowTitle(Messages.ManualLicenseUpdateWizard_Manual_license_update);
    }

    @Override
    public void addPages() {
        // Added in this order, so downloading comes before importing.
        addPage(new DownloadLicensePage());
        addPage(new ImportLicensePage());
    }

    @Override
    public boolean performFinish() {
        // Nothing to do here: the license was already processed on the import page before Finish
        // could be enabled.
        return true;
    }

    // false until a valid license has been imported
    @Override
    public boolean canFinish() {
        return canFinish;
    }

    /**
     * Must be called before a valid license is imported, since processLicense uses the dialog;
     * createWizard on the dialog class does this right after construction.
     */
    public void setDialog(ManualLicenseUpdateWizardDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Chooses between two LicenseUtil overloads: with account data, first name, last name, email,
     * phone and country are passed along with the license key; without it, only the license key is
     * passed.
     */
    protected String getManualLicenseUpdateURL() throws CoreException {
        if (tasktopAccount == null) {
            return LicenseUtil.getManualLicenseUpdateURL(ClientAuthPlugin.getDefault().getSubscriptionManager(),
                    licenseKey);
        } else {
            return LicenseUtil.getManualLicenseUpdateURL(ClientAuthPlugin.getDefault().getSubscriptionManager(),
                    tasktopAccount.getFirstName(), tasktopAccount.getLastName(), tasktopAccount.getEmail(),
                    tasktopAccount.getPhoneNumber(), tasktopAccount.getCountry(), licenseKey);
        }
    }

}
