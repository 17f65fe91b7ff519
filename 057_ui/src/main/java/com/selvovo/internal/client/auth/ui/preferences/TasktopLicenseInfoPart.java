/*
 * Builds the license group of a preference page: a read-only view of the stored license text,
 * buttons that import a license from the clipboard or from a file, a validate button, and below
 * them either a license server URL field or a help link. Imported text goes through
 * processLicense, which validates, exports and applies it, then returns the stored license text to
 * display, or null after warning the user. Validation runs on the UI thread under the progress
 * service, reports its result on the owning dialog page, then refreshes the license text and the
 * linked version part. performDefaults and performOk act only when the URL field was created.
 */
package com.selvovo.internal.client.auth.ui.preferences;

import com.selvovo.client.core.ITasktopCustomization;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.client.core.TasktopUtil;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.commons.ui.RichTextClipboardCopier;
import com.selvovo.internal.client.auth.core.AuthorizationCheckType;
import com.selvovo.internal.client.auth.core.ClientAuthPlugin;
import com.selvovo.internal.client.auth.core.LicenseUtil;
import com.selvovo.internal.client.auth.core.SubscriptionManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import net.padlocksoftware.padlock.license.License;
import net.padlocksoftware.padlock.license.LicenseState;

import org.apache.commons.io.FileUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.progress.IProgressService;

public class TasktopLicenseInfoPart {
    /**
     * Created only by createExtraBottomControls for INTERNAL or MIXED license server types; it
     * stays null otherwise, which performDefaults and performOk check before touching it.
     */
    private Text licenseServerURL;
    /**
     * May be null; every status message written to the page is then skipped.
     */
    private final DialogPage dialogPage;
    /**
     * Optional link to the version part; when set, its text is reloaded at the end of each
     * validation.
     */
    private TasktopVersionInfoPart versionInfoPart;

    public TasktopLicenseInfoPart(DialogPage dialogPage) {
        this.dialogPage = dialogPage;
    }

    public void setVersionInfoPart(TasktopVersionInfoPart versionInfoPart) {
        this.versionInfoPart = versionInfoPart;
    }

    /**
     * Lays out a three-column group: the license text spans the whole first row, the clipboard,
     * file and validate buttons fill the second row, and the extra controls span the row below.
     */
    public void createControl(Composite container) {
        Group group = new Group(container, SWT.NONE);
        group.setLayout(new GridLayout(3, false));
        group.setText(getGroupTitle());
        group.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        // Read once from the subscription manager at creation; afterwards the text changes only
        // through the import handlers and the end of validation.
        String dataString = getLicenseContent();
        final Text rawDataText = new Text(group, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        rawDataText.setText(dataString);

        // Grows with the group while keeping at least 100 pixels of height; subclasses change its
        // preferred size through getLicenseTextSizeHint.
        rawDataText.setLayoutData(GridDataFactory.swtDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).span(3, 1)
                .minSize(SWT.DEFAULT, 100).hint(getLicenseTextSizeHint()).create());

        final Button pasteButton = new Button(group, SWT.PUSH);
        pasteButton.setText(Messages.TasktopLicenseInfoPart_Import_from_clipboard);
        pasteButton.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).create());

        pasteButton
                .addSelectionListener(new SelectionAdapter() {

                    @Override
                    public void widgetSelected(SelectionEvent e) {
                        String contents = getLicenseFromClipboard();
                        // processLicense returns null when the license was rejected or not
                        // applied, so the displayed text is left unchanged in that case.
                        contents = processLicense(contents, pasteButton.getShell());
                        if (contents != null) {
                            rawDataText.setText(contents);
                        }
                    }
                });

        pasteButton.setToolTipText(Messages.TasktopLicenseInfoPart_Copy_license_content);

        final Button fromFileButton = new Button(group, SWT.PUSH);
        fromFileButton.setText(Messages.TasktopLicenseInfoPart_Import_from_file);
        fromFileButton.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).create());

        fromFileButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                try {
                    // Dismissing the file dialog throws OperationCanceledException, which ends
                    // this handler silently below; an unreadable file yields null, which is still
                    // passed to processLicense.
                    String contents = getLicenseFromFile(fromFileButton.getShell());
                    contents = processLicense(contents, fromFileButton.getShell());
                    if (contents != null) {
                        rawDataText.setText(contents);
                    }
                } catch (OperationCanceledException e1) {
                    // nothing to do.
                }
            }
        });
        fromFileButton.setToolTipText(Messages.TasktopLicenseInfoPart_Apply_new_license_from_file);
        // The validate button takes the third column of the button row; the extra controls then
        // begin a new row.
        createValidateButton(group, rawDataText);
        createExtraBottomControls(group);
    }

    protected String getLicenseContent() {
        return ClientAuthPlugin.getDefault().getSubscriptionManager().getLicenseContent();
    }

    protected String getGroupTitle() {
        return Messages.TasktopLicenseInfoPart_License;
    }

    protected void createExtraBottomControls(Group group) {
        // Only INTERNAL and MIXED license server types get the editable URL field; every other
        // type gets the learn-more link instead.
        if (LicenseUtil.getLicenseServerType() == ITasktopCustomization.LicenseServerType.INTERNAL
                || LicenseUtil.getLicenseServerType() == ITasktopCustomization.LicenseServerType.MIXED) {
            Composite c = new Composite(group, 0);
            GridDataFactory.fillDefaults().span(3, 1).applyTo(c);
            GridLayoutFactory.fillDefaults().numColumns(2).applyTo(c);
            String tooltip = Messages.TasktopLicenseInfoPart_Tasktop_will_connect_periodically;
            Label serverURLLabel = new Label(c, SWT.NONE);
            serverURLLabel.setText(Messages.TasktopLicenseInfoPart_License_server_url);
            serverURLLabel.setToolTipText(tooltip);
            licenseServerURL = new Text(c, SWT.BORDER);
            GridDataFactory.fillDefaults().grab(true, false).applyTo(licenseServerURL);
            licenseServerURL.setToolTipText(tooltip);
            // Shows the currently configured URL; edits are stored only when performOk runs.
            licenseServerURL.setText(TasktopCustomizationUtil.getLicenseServerURL());

        } else {
            Hyperlink hlink = new Hyperlink(group, SWT.NONE);
            hlink.setUnderlined(true);
            hlink.setText(Messages.TasktopLicenseInfoPart_Learn_more);
            hlink.setLayoutData(GridDataFactory.swtDefaults().span(3, SWT.DEFAULT)
                    .align(SWT.END, SWT.CENTER).create());
            hlink.setForeground(JFaceResources.getColorRegistry().get(JFacePreferences.ACTIVE_HYPERLINK_COLOR));
            hlink.addHyperlinkListener(new HyperlinkAdapter() {
                @Override
                public void linkActivated(HyperlinkEvent e) {
                    TasktopUrlUiUtil.openRedirectUrl("faq-validation");
                }
            });
        }

    }

    /**
     * The click sets the ongoing message, then posts the work with asyncExec so it runs after this
     * handler returns; runInUI then executes validation on the UI thread with a progress
     * indicator. Messages append the outcome to the ongoing text, and go to the dialog page only
     * when one was given.
     */
    protected void createValidateButton(Group group, final Text rawDataText) {
        final Button validateButton = new Button(group, SWT.PUSH);
        validateButton.setLayoutData(GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.CENTER).create());

        validateButton.setText(Messages.TasktopLicenseInfoPart_Validate_license);
        validateButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                final String checking = Messages.TasktopLicenseInfoPart_Validating_license_ongoing;
                if (dialogPage != null) {
                    dialogPage.setMessage(checking);
                }

                PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
                    @Override
                    public void run() {
                        final IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
                        try {
                            progressService.runInUI(progressService, new IRunnableWithProgress() {
                                @Override
                                public void run(IProgressMonitor monitor) throws InvocationTargetException,
                                        InterruptedException {
                                    // A total of -1 means an unknown amount of work, so the
                                    // monitor shows busy progress; the worked ticks below only
                                    // advance it.
                                    monitor.beginTask(Messages.TasktopLicenseInfoPart_Validating_license, -1);
                                    // Resets the log-once state and enables logging of everything
                                    // for this run; the finally block switches it off again on
                                    // every exit path.
                                    LicenseUtil.resetLogOnce();
                                    LicenseUtil.setLogOnceEverything(true);
                                    try {
                                        // Trigger license validation using SubscriptionManager
                                        SubscriptionManager manager = ClientAuthPlugin.getDefault().getSubscriptionManager();
                                        // Asks the manager to make its next revocation check
                                        // immediate, just before isAuthorized runs a forced
                                        // synchronous check.
                                        manager.makeNextRevocationCheckImmediate();
                                        // A false result reports not authorized; a true result
                                        // counts as success, except that with an enterprise
                                        // license server it also needs the last update to have
                                        // succeeded.
                                        if (manager.isAuthorized(AuthorizationCheckType.SYNC_FORCE, true, TasktopUtil.shouldRequestCredentials(), monitor)) {
                                            // for enterprise license, check that the last update succeeded
                                            if (LicenseUtil.usingEnterpriseLicenseServer()) {
                                                // With a check URL configured, waits five one-second
                                                // steps, ticking the monitor each time, before
                                                // reading the update result; an interruption is
                                                // swallowed, so the loop still runs all five steps.
                                                if (!LicenseUtil.getCheckLicenseUrl().isEmpty()){
	                                                // wait a few seconds before checking the result
	                                                for (int i = 0; i < 5; i++) {
	                                                    try {
	                                                        Thread.sleep(1000);
	                                                    } catch (InterruptedException e) {
	                                                        // ignore
	                                                    }
	                                                    monitor.worked(1);
	                                                }
                                                }
                                                // Returns early with not authorized; the finally
                                                // block still restores logging and refreshes the
                                                // displayed texts.
                                                if (!manager.getLastUpdateSucceeded()) {
                                                    if (dialogPage != null) {
                                                        dialogPage.setMessage(checking + Messages.TasktopLicenseInfoPart_Not_authorized);
                                                    }
                                                    return;
                                                }
                                            }
                                            if (dialogPage != null) {
                                                dialogPage.setMessage(checking + Messages.TasktopLicenseInfoPart_Successful);
                                            }
                                        } else {
                                            if (dialogPage != null) {
                                                dialogPage.setMessage(checking + Messages.TasktopLicenseInfoPart_Not_authorized);
                                            }
                                        }
                                    } finally {
                                        // Runs on every outcome, including exceptions, so the
                                        // logging flag is reset and the license and version texts
                                        // show whatever the check left stored.
                                        LicenseUtil.setLogOnceEverything(false);
                                        rawDataText.setText(getLicenseContent());
                                        if (versionInfoPart != null) {
                                            versionInfoPart.updateVersionInfoText();
                                        }
                                    }
                                }
                            }, null);
                        } catch (InvocationTargetException ex) {
                            // Failures thrown from the runnable, or an interruption, are only
                            // logged; the page message is not updated here and may still show the
                            // ongoing text.
                            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth.ui",
                                    Messages.TasktopLicenseInfoPart_Error_validating_license, ex));
                        } catch (InterruptedException ex) {
                            TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.client.auth.ui",
                                    Messages.TasktopLicenseInfoPart_Error_validating_license, ex));
                        }
                    }
                });
            }
        });
    }

    /**
     * Validates first, and only a valid license is exported and then read back with
     * getLicense(true); a null result there means it cannot be applied. handleNewLicense then
     * applies it and the manager's stored content is returned for display. Each failure path
     * returns null, and all but a false export result also show a warning dialog.
     */
    public String processLicense(String contents, Shell shell) {
        LicenseState validationState = LicenseUtil.validateLicense(contents);
        if (validationState.isValid()) {
            try {
                // A false export result ends the import with null and shows no warning.
                if (!LicenseUtil.exportLicense(contents)) {
                    return null;
                }

                License license = ClientAuthPlugin.getDefault().getSubscriptionManager().getLicense(true);
                if (license == null) {
                    MessageDialog.openWarning(shell, Messages.TasktopLicenseInfoPart_Import_license,
                            Messages.TasktopLicenseInfoPart_Unapplicable_license + contents);
                    return null;
                }

                ClientAuthPlugin.getDefault().getSubscriptionManager().handleNewLicense(true);
            } catch (CoreException e) {
                TasktopStatusHandler.log(e.getStatus());
                MessageDialog
                        .openWarning(
                                shell,
                                Messages.TasktopLicenseInfoPart_Import_license,
                                Messages.TasktopLicenseInfoPart_Problems_processing_license
                                        + e.getStatus().getMessage()
                                        + Messages.TasktopLicenseInfoPart_See_error_log);
                return null;
            }

            // Returns the manager's stored content rather than the input, so the text box shows
            // what the manager now holds.
            return getLicenseContent();
        } else {
            // Null content, as from an unreadable file, gets a generic message; otherwise the
            // reason extracted from the validation state is appended.
            if (contents == null) {

                MessageDialog.openWarning(shell, Messages.TasktopLicenseInfoPart_Import_license,
                        Messages.TasktopLicenseInfoPart_No_license_content_provided
                                + Messages.TasktopLicenseInfoPart_Check_for_valid_content);
            } else {
                MessageDialog.openWarning(shell, Messages.TasktopLicenseInfoPart_Import_license,
                        Messages.TasktopLicenseInfoPart_Invalid_license
                                + LicenseUtil.extractErrorMessage(validationState));
            }
            return null;
        }
    }

    /**
     * Preferred size of the license text, 300 by 100; subclasses may override it.
     */
    protected Point getLicenseTextSizeHint() {
        return new Point(300, 100);
    }

    public String getLicenseFromClipboard() {
        // Reads plain text through the shared clipboard copier; a null result is passed on to
        // processLicense unchanged.
        return (String) RichTextClipboardCopier.getDefault().getContents(TextTransfer.getInstance());
    }

    /**
     * Throws OperationCanceledException when the dialog is cancelled, which the file button
     * handler catches; returns null when the file is missing, unreadable or fails to read.
     */
    public String getLicenseFromFile(Shell shell) {
        FileDialog dialog = new FileDialog(shell, SWT.OPEN);
        String filename = dialog.open();
        if (filename == null) {
            throw new OperationCanceledException();
        }
        File file = new File(filename);
        if (file.exists() && file.canRead()) {
            try {
                // A null encoding makes FileUtils decode the file with the platform default
                // charset.
                return FileUtils.readFileToString(new File(filename), (String) null);
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Resets the URL field to the customization default without storing it; does nothing when the
     * field was not created.
     */
    public void performDefaults() {
        if (licenseServerURL != null) {
            licenseServerURL.setText(TasktopCustomizationUtil.getLicenseServerDefaultURL());
        }
    }

    /**
     * Stores the typed URL as the check license URL; does nothing when the field was not created.
     */
    public void performOk() {
        if (licenseServerURL != null) {
            LicenseUtil.setCheckLicenseUrl(licenseServerURL.getText());
        }
    }

}
