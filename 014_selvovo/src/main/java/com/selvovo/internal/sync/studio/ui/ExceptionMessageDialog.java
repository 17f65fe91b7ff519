/*
 * A message dialog that also shows an exception's stack trace in a read-only, scrollable text area
 * below the message. The constructor renders the trace to a string once. createCustomArea, which
 * the dialog framework calls while it builds the dialog contents, puts that string into the text
 * area. With a null exception the area is still shown, but it is empty.
 */
package com.selvovo.internal.sync.studio.ui;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ExceptionMessageDialog extends MessageDialog {

    /**
     * Full printed trace of the exception passed in, or empty when none was given.
     */
    private final String strackTraceString;

    public ExceptionMessageDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
            int dialogImageType, String[] dialogButtonLabels, int defaultIndex, Exception e) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
                defaultIndex);

        if (e != null) {
            StringWriter writer = new StringWriter();
            // printStackTrace writes the whole trace, including any cause chain, into the string
            // writer.
            e.printStackTrace(new PrintWriter(writer));
            strackTraceString = writer.toString();
        } else {
            strackTraceString = "";
        }
    }

    @Override
    protected Control createCustomArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
        GridLayoutFactory.fillDefaults().applyTo(composite);
        Text stackText = new Text(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        // The 300-pixel height hint stops a long trace from stretching the dialog; the scrollbars
        // reach the rest of the text.
        GridDataFactory.fillDefaults().hint(SWT.DEFAULT, 300).applyTo(stackText);

        stackText.setText(strackTraceString);
        return composite;
    }

}
