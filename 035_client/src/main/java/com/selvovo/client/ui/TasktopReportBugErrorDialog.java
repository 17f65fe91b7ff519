/*
 * Shows an error dialog that lets the user either report a status or only log it. Choosing "Report
 * Tasktop Bug" closes the dialog with the OK code and passes the status to StatusHandler.fail,
 * while any other button goes through the inherited handling and then StatusHandler.log. The
 * dialog area is reduced to the icon and message, and the details button is hidden, so the
 * status's child entries are never listed. The static openError methods build the dialog and
 * return the code from open.
 */
package com.selvovo.client.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TasktopReportBugErrorDialog extends ErrorDialog {
    /**
     * Distinct from IDialogConstants.OK_ID, which lets buttonPressed tell the report choice from
     * the plain close.
     */
    private static final int REPORT_BUG_BUTTON_ID = 8;

    private final IStatus status;

    public TasktopReportBugErrorDialog(Shell parentShell, String dialogTitle, String message, IStatus status,
            int displayMask) {
        super(parentShell, dialogTitle, message, status, displayMask);
        this.status = status;
        // Assigning the inherited message field here makes the message area show exactly the
        // caller's message.
        this.message = message;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, REPORT_BUG_BUTTON_ID, "Report Tasktop Bug", true);
        createButton(parent, IDialogConstants.OK_ID, "Don't Send", true);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        return createMessageArea(parent);
    }

    @Override
    protected Image getImage() {
        return TasktopImages.getImage(TasktopImages.EDITOR_BUG_REPORT);
    }

    @Override
    protected void buttonPressed(int id) {
        if (id == REPORT_BUG_BUTTON_ID) {
            // The dialog closes first with the OK code, so callers of openError cannot tell
            // reporting from declining by the return value.
            super.buttonPressed(IDialogConstants.OK_ID);
            StatusHandler.fail(status);
        } else {
            super.buttonPressed(id);
            StatusHandler.log(status);
        }
    }

    @Override
    protected boolean shouldShowDetailsButton() {
        return false;
    }

    public static int openError(Shell parent, String dialogTitle, String message, IStatus status) {
        // The default mask covers OK, INFO, WARNING and ERROR severities but not CANCEL.
        return openError(parent, dialogTitle, message, status, IStatus.OK | IStatus.INFO | IStatus.WARNING
                | IStatus.ERROR);

    }

    public static int openError(Shell parentShell, String title, String message, IStatus status, int displayMask) {
        TasktopReportBugErrorDialog dialog = new TasktopReportBugErrorDialog(parentShell, title, message, status,
                displayMask);
        return dialog.open();
    }
}
