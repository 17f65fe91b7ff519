/*
 * Lets the user pick where a zip error report will be saved and keeps the chosen file in a single
 * field. The path starts as a timestamped default name in the user's home directory, and the text
 * box and Browse dialog both feed it through setPath. Each change to the path re-runs the
 * completeness check, which updates the wizard buttons and the error message. The wizard reads the
 * result through getSelectedFile once the page is complete.
 */
package com.selvovo.client.ui;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SaveReportPage extends WizardPage {

    /**
     * Null until a path is set; a path naming an existing directory is stored with the default
     * file name appended.
     */
    private File selectedFile;

    public SaveReportPage() {
        super(Messages.SaveReportPage_Save_Error_Report);
        setTitle(Messages.SaveReportPage_Save_Error_Report);
        setMessage(Messages.SaveReportPage_Choose_a_location_to_save_the_error_report);
    }

    @Override
    public void createControl(final Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(3).applyTo(composite);

        Label label = new Label(composite, SWT.NONE);
        label.setText(Messages.SaveReportPage_File);

        final Text fileText = new Text(composite, SWT.SINGLE | SWT.BORDER);
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(fileText);

        // If the property is null, the box starts empty and selectedFile stays null, so the page
        // is incomplete until the user enters a path.
        final String homeDir = System.getProperty("user.home"); //$NON-NLS-1$
        if (homeDir != null) {
            String path = new File(homeDir, getDefaultFileName()).getAbsolutePath();
            fileText.setText(path);
            // Called directly because the modify listener is only attached further down, so this
            // setText does not reach setPath.
            setPath(path);
        }

        Button browseButton = new Button(composite, SWT.NONE);
        browseButton.setText(Messages.SaveReportPage_Browse);
        browseButton.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Clears any earlier error before the dialog opens; updatePageComplete below runs
                // even when the dialog is cancelled and puts the right message back.
                setErrorMessage(null);

                FileDialog dialog = new FileDialog(parent.getShell(), SWT.SAVE);
                dialog.setText(Messages.SaveReportPage_Specify_a_file_name);
                // The default name is built again here, so it carries the time of the click rather
                // than the time the page was built.
                dialog.setFileName(getDefaultFileName());
                dialog.setFilterPath(homeDir);
                dialog.setFilterExtensions(new String[] { "*.zip" }); //$NON-NLS-1$
                dialog.setOverwrite(true);
                String path = dialog.open();
                if (path != null) {
                    setPath(path);
                    fileText.setText(path);
                }
                updatePageComplete();
            }
        });

        fileText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                setPath(fileText.getText());
                updatePageComplete();
            }
        });

        Composite textComposite = ConfigureReportPage.createInfoText(composite, 10, 51,
                Messages.SaveReportPage_save_report_explanation);
        GridDataFactory.fillDefaults().span(3, 1).applyTo(textComposite);

        Dialog.applyDialogFont(composite);
        setControl(composite);
    }

    @Override
    public boolean isPageComplete() {
        if (selectedFile != null) {

            if (!selectedFile.isAbsolute()) {
                return false;
            }

            // an existing parent must be a directory
            if (selectedFile.getParentFile() != null && selectedFile.getParentFile().exists()
                    && !selectedFile.getParentFile().isDirectory()) {
                return false;
            }
            return true;
        }
        return false;
    }

    protected void setPath(String path) {
        if (path == null) {
            selectedFile = null;
        } else {
            File file = new File(path);
            // For an existing directory like the user's home, this gives that directory plus the
            // default name instead of the directory itself.
            if (file.isDirectory()) {
                selectedFile = new File(file, getDefaultFileName());
            } else {
                selectedFile = file;
            }
        }
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    protected void updatePageComplete() {
        getWizard().getContainer().updateButtons();
        if (!isPageComplete()) {
            setErrorMessage(Messages.SaveReportPage_Enter_a_valid_absolute_path_or_click_Browse);
        } else {
            setErrorMessage(null);
        }
    }

    protected String getDefaultFileName() {
        // The date pattern gives two-digit year, month and day, then hour, minute and second, so
        // names sort by time and differ at most once per second.
        return "tasktop-error_" + new SimpleDateFormat("yy-MM-dd_HH-mm-ss").format(new Date()) + ".zip"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
