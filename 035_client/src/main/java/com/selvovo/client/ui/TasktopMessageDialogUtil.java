/*
 * Shows JFace message dialogs with a single OK button and a clickable hyperlink added below the
 * message text. Each open method builds an anonymous MessageDialog subclass that overrides
 * createMessageArea, draws the standard icon and message, and then appends a spacer and the
 * hyperlink. Activating the link either opens the link text as a URL through TasktopUrlUiUtil or
 * runs a caller-supplied Action, then closes the dialog as if OK had been pressed. The async
 * variant posts the action-link dialog to the default Display, so callers off the UI thread can
 * use it.
 */
package com.selvovo.client.ui;

import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class TasktopMessageDialogUtil {
    public static void openInformationWithLinkAtEnd(Shell activeShell, String title, String message, final String link) {
        // The single-entry label array together with default index 0 makes OK both the only button
        // and the default button.
        MessageDialog dialog = new MessageDialog(activeShell, title, null, message, MessageDialog.INFORMATION,
                new String[] { IDialogConstants.OK_LABEL }, 0) {
            @Override
            protected Control createMessageArea(Composite composite) {
                Control control = super.createMessageArea(composite);

                // MessageDialog lays out the message area in a two-column grid, so this empty
                // label fills the icon column and pushes the hyperlink under the message text
                // instead of under the icon.
                new Label(composite, SWT.NONE);
                Hyperlink hyperlink = new Hyperlink(composite, SWT.NONE);
                hyperlink.setText(link);
                // The color is looked up by key in the shared JFace color registry; if no color is
                // registered under that key, get returns null and SWT falls back to the control's
                // default foreground.
                hyperlink.setForeground(JFaceResources.getColorRegistry().get("ACTIVE_HYPERLINK_COLOR"));
                hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
                    @Override
                    public void linkActivated(HyperlinkEvent e) {
                        // The visible link text is also the URL that gets opened, so callers must
                        // pass a real URL rather than a display caption.
                        TasktopUrlUiUtil.openUrl(link);
                        // Closing with okPressed gives the same return code as clicking OK, so the
                        // dialog never stays open behind the opened URL.
                        okPressed();
                    }
                });
                return control;
            }
        };
        dialog.open();
    }

    public static void openErrorWithLinkAtEnd(Shell activeShell, String title, String message, final String link) {
        MessageDialog dialog = new MessageDialog(activeShell, title, null, message, MessageDialog.ERROR,
                new String[] { IDialogConstants.OK_LABEL }, 0) {
            @Override
            protected Control createMessageArea(Composite composite) {
                Control control = super.createMessageArea(composite);

                // Same spacer as the information variant; only the ERROR dialog type and its icon
                // differ.
                new Label(composite, SWT.NONE);
                Hyperlink hyperlink = new Hyperlink(composite, SWT.NONE);
                hyperlink.setText(link);
                hyperlink.setForeground(JFaceResources.getColorRegistry().get("ACTIVE_HYPERLINK_COLOR"));
                hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
                    @Override
                    public void linkActivated(HyperlinkEvent e) {
                        TasktopUrlUiUtil.openUrl(link);
                        okPressed();
                    }
                });
                return control;
            }
        };
        dialog.open();
    }

    public static void openInformationWithActionLinkAtEnd(Shell activeShell, String title, String message,
            final String linkTitle, final Action linkAction) {
        MessageDialog dialog = new MessageDialog(activeShell, title, null, message, MessageDialog.INFORMATION,
                new String[] { IDialogConstants.OK_LABEL }, 0) {
            @Override
            protected Control createMessageArea(Composite composite) {
                Control control = super.createMessageArea(composite);

                new Label(composite, SWT.NONE);
                Hyperlink hyperlink = new Hyperlink(composite, SWT.NONE);
                // Unlike the URL variants, the caption and the behaviour are separate here:
                // linkTitle is shown and linkAction decides what happens.
                hyperlink.setText(linkTitle);
                hyperlink.setForeground(JFaceResources.getColorRegistry().get("ACTIVE_HYPERLINK_COLOR"));
                hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
                    @Override
                    public void linkActivated(HyperlinkEvent e) {
                        // The action runs synchronously on the UI thread before the dialog closes;
                        // if run throws, okPressed is not reached and the dialog stays open.
                        linkAction.run();
                        okPressed();
                    }
                });
                return control;
            }
        };
        dialog.open();
    }

    public static boolean openDeactivateTaskQuestion(String messagePrefix) {
        // Returns true only when the user chooses Yes. The null parent shell leaves the dialog
        // unparented, and the prefix is prepended verbatim, so "Opening" yields "Opening will
        // deactivate the currently active task."
        return MessageDialog.openQuestion(
                null,
                "Tasktop",
                messagePrefix + " will deactivate the currently active task.\n\nProceed?");
    }

    public static void openInformationWithActionLinkAtEndAsync(final Shell activeShell, final String title,
            final String message, final String linkTitle, final Action linkAction) {
        // asyncExec queues the runnable and returns at once, so this method never waits for the
        // dialog; the parameters are final so the anonymous Runnable can capture them.
        Display.getDefault().asyncExec(new Runnable() {

            @Override
            public void run() {
                openInformationWithActionLinkAtEnd(activeShell, title, message, linkTitle, linkAction);

            }
        });
    }
}
