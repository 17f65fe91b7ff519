/*
 * Turns the sign-up page into an account page for updating a license. The constructor turns
 * sign-up off when a user name is already known, and createControl builds the inherited controls
 * and then sets the first message. updateMessage decides between a passed status and a fresh
 * license validation. allowSignUp, existingCredentials and subscriptionManager are inherited
 * fields that these overrides read and write.
 */
package com.selvovo.internal.client.auth.ui.wizards;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.client.core.TasktopCustomizationUtil;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.internal.client.auth.core.LicenseUtil;

import net.padlocksoftware.padlock.license.LicenseState;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * A wizard page for displaying Tasktop account information to the user and enabling a license update request.
 */
public class TasktopAccountWizardPage extends TasktopSignUpWizardPage {

    /**
     * Status given at construction; a non-OK one is shown instead of the live license check when
     * the page is created.
     */
    private final IStatus status;

    protected TasktopAccountWizardPage() {
        this(null);
    }

    protected TasktopAccountWizardPage(IStatus status) {
        super(false);
        setTitle("Update Your Tasktop License");
        setDescription("");

        // a known Tasktop user is not offered sign up
        if (!TasktopCoreUtil.getTasktopUserName().isEmpty()) {
            allowSignUp = false;
        }
        this.status = status;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Moves focus to the user name field whenever visibility changes.
        getUserNameText().setFocus();
    }

    @Override
    public void createControl(Composite parent) {
        super.createControl(parent);

        // Runs after the controls exist, using the status given to the constructor.
        updateMessage(status);
    }

    @Override
    protected boolean allowsSignup() {
        // Refreshes the inherited existingCredentials as a side effect; sign-up is offered only
        // when customization supports it and no credentials are stored.
        existingCredentials = getExistingCredentials();
        if (TasktopCustomizationUtil.supportsSignUp() && existingCredentials == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void updateMessage(IStatus status) {
        // A null or OK status falls through to validating the current license; only a non-OK
        // status is handed to the superclass.
        if (status != null && !status.isOK()) {
            super.updateMessage(status);
        } else {
            // A valid license shows the subscription message as information. An invalid one shows
            // the extracted error, as a warning when the state contains the credential validator
            // test and as an error otherwise. Example: with sign-up allowed and a NO_LICENSE_STATE
            // result, no message is set.
            LicenseState licenseState = subscriptionManager.validate();
            if (licenseState.isValid()) {
                String subscriptionMessage = subscriptionManager.getSubscriptionValidationMessage();
                // An expired but still valid license shows its message without the expiry date
                // check below.
                if (subscriptionManager.isExpired()) {
                    setMessage(subscriptionMessage, IMessageProvider.INFORMATION);
                } else {
                    // only show the message when the expiry date is known
                    String expiryDate = subscriptionManager.getExpiryDateString();
                    if (!expiryDate.equals("unknown")) {
                        setMessage(subscriptionMessage, IMessageProvider.INFORMATION);
                    }
                }
                // otherwise report the invalid license, unless sign up is offered and there is no license at all
            } else if (!allowSignUp || licenseState != LicenseUtil.NO_LICENSE_STATE) {
                // if there are problems with finding/obtaining/processing a license, then
                // we either don't have a valid license or we have a bad user/password. If a
                // test failed for the License Validation, then we have a bad user/password.
                setMessage(LicenseUtil.extractErrorMessage(licenseState), licenseState
                        .findTest("com.selvovo.internal.client.auth.core.credentialvalidator") == null ? IMessageProvider.ERROR : IMessageProvider.WARNING);
            }
        }
    }

    protected boolean shouldGoNextOnSignIn() {
        return false;
    }

    @Override
    protected boolean shouldDoValidation() {
        return true;
    }

    @Override
    protected void createWelcomeArea(Composite panel) {
        Label l = new Label(panel, SWT.NONE);
        String version = TasktopCoreUtil.getFullTasktopVersion();
        // The release edition is appended after a space only when it exists and version
        // information should be shown; otherwise the label carries the full version alone.
        if (TasktopCoreUtil.getTasktopReleaseEdition() != null && TasktopCoreUtil.shouldShowVersionInformation()) {
            version += " " + TasktopCoreUtil.getTasktopReleaseEdition();
        }
        l.setText("You are currently running Tasktop " + TasktopCoreUtil.getTasktopPackageName() + " " + version);
        // Both the label and the link span three grid columns and sit centered.
        GridDataFactory.fillDefaults().span(3, 1).grab(true, true).align(SWT.CENTER, SWT.CENTER).applyTo(l);

        ImageHyperlink signInURLHyperlink = new ImageHyperlink(panel, SWT.NONE);
        signInURLHyperlink.setText("Go to My Account on Tasktop.com");
        signInURLHyperlink.setUnderlined(true);
        signInURLHyperlink.setForeground(CommonColors.HYPERLINK_WIDGET);
        signInURLHyperlink.addHyperlinkListener(new HyperlinkAdapter() {

            @Override
            public void linkActivated(HyperlinkEvent e) {
                // Opens the redirect for the account key, then closes the wizard only when it is
                // hosted in a WizardDialog; other containers stay open.
                TasktopUrlUiUtil.openRedirectUrl("account"); //$NON-NLS-1$
                if (getContainer() instanceof WizardDialog) {
                    ((WizardDialog) getContainer()).close();
                }
            }

        });
        GridDataFactory.fillDefaults().span(3, 1).grab(true, true).align(SWT.CENTER, SWT.CENTER)
                .applyTo(signInURLHyperlink);
    }


}
