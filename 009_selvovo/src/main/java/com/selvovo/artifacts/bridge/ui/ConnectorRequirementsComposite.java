/*
 * Builds a wizard-page panel where the user satisfies a connector's unmet requirements by choosing
 * a file. The constructor gets the artifact connector from the bridge adapter and adds one group
 * for each unsatisfied requirement whose input type is InputStream. Any other input type disables
 * the page and shows an error on it. Each group's upload button opens the chosen file in a
 * background task and passes the stream to the connector. On success the wizard buttons are
 * refreshed; on failure the page shows an error.
 */
package com.selvovo.artifacts.bridge.ui;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.ConnectorRequirement;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.artifacts.bridge.BridgeRepositoryConnectorAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.FileFieldEditor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * Composite used to display the unsatisfied {@link ConnectorRequirement}s of an {@link ArtifactConnector} instance.
 * Unsatisfied requirements are initialized by {@link ArtifactConnector#getUnsatisfiedRequirements()}. Users should be
 * able to provide input to satisfy any unmet requirements. Currently this composite only supports some InputTypes.
 */
public class ConnectorRequirementsComposite extends Composite {

    private final WizardPage parentPage;

    private final ArtifactConnector artifactConnector;

    @VisibleForTesting
    static final String unsupportedRequirementMessage = "This requirement is of an unsupported input type. The connector can not be used until the requirement is fulfilled.";

    public ConnectorRequirementsComposite(Composite parent, int style, WizardPage parentPage,
            RepositoryConnectorAdapter connectorAdapter) {
        super(parent, style);
        this.parentPage = Preconditions.checkNotNull(parentPage);

        // instanceof is false for null, so a null adapter fails here with IllegalArgumentException
        // before the cast is reached.
        Preconditions.checkArgument(connectorAdapter instanceof BridgeRepositoryConnectorAdapter);
        this.artifactConnector = ((BridgeRepositoryConnectorAdapter) Preconditions.checkNotNull(connectorAdapter))
                .getConnector().getArtifactConnector();

        // Requirements are read once, at construction, so later changes to the connector's list do
        // not add or remove groups.
        initializeRequirements(artifactConnector.getUnsatisfiedRequirements());

        this.setLayout(new GridLayout());
        this.setBackground(parent.getBackground());
    }

    private void initializeRequirements(List<ConnectorRequirement<?>> requirements) {
        for (ConnectorRequirement<?> requirement : requirements) {
            // Add handling of new input types here.
            if (InputStream.class.equals(requirement.getInputType())) {
                createFileGroup((ConnectorRequirement<InputStream>) requirement);
            } else {
                // A single unsupported requirement disables the whole page control. The loop still
                // continues, so supported requirements after it get groups too, and each
                // unsupported one sets the same message again.
                parentPage.getControl().setEnabled(false);
                parentPage.setMessage(unsupportedRequirementMessage, IMessageProvider.ERROR);
            }
        }
    }

    private void createFileGroup(final ConnectorRequirement<InputStream> requirement) {
        Group fileGroup = new Group(this, SWT.SHADOW_ETCHED_IN);
        GridDataFactory.swtDefaults().grab(true, false).align(GridData.FILL, GridData.CENTER).applyTo(fileGroup);

        final Label description = new Label(fileGroup, SWT.WRAP);
        description.setText(requirement.getMessage());
        // Spanning four columns puts the description on its own row above the editor's label, text
        // field and browse button, which share a row with the upload button.
        GridDataFactory.fillDefaults().grab(true, false).span(4, 1).align(GridData.FILL, GridData.CENTER)
                .hint(300, SWT.DEFAULT).applyTo(description);

        final FileFieldEditor fileEditor = new WizardUpdatingFieldEditor("", "File:", false, fileGroup);

        Button upload = new Button(fileGroup, SWT.PUSH);
        upload.setText("Upload File");
        upload.addSelectionListener(new UploadRequirementAdapter(fileEditor, requirement));
        // The four columns match the four controls in the second row: the three from the field
        // editor plus the upload button.
        GridLayoutFactory.swtDefaults().numColumns(4).applyTo(fileGroup);
    }

    /**
     * Re-evaluates completion and asks the container to refresh its buttons; the null check lets
     * this run while the page has no wizard yet.
     */
    @VisibleForTesting
    void updateParentPage() {
        parentPage.isPageComplete();
        if (parentPage.getWizard() != null) {
            parentPage.getWizard().getContainer().updateButtons();
        }
    }

    /**
     * Extension of FileFieldEditor that provides updates to the parent wizard page when it changes.
     */
    private final class WizardUpdatingFieldEditor extends FileFieldEditor {
        public WizardUpdatingFieldEditor(String name, String labelText, boolean enforceAbsolute, Composite parent) {
            super(name, labelText, enforceAbsolute, parent);
        }

        @Override
        protected void valueChanged() {
            // The superclass runs first so its validation and change events finish before the
            // wizard re-reads the page state.
            super.valueChanged();

            // Use the original validation mechanism, but update the wizard when a change occurs.
            updateParentPage();
        }
    }

    /**
     * Resolves a {@link ConnectorRequirement} with the selected file when the upload button is pressed.
     */
    private final class UploadRequirementAdapter extends SelectionAdapter {
        private final FileFieldEditor fileEditor;
        private final ConnectorRequirement<InputStream> requirement;

        public UploadRequirementAdapter(FileFieldEditor fileEditor, ConnectorRequirement<InputStream> requirement) {
            this.fileEditor = fileEditor;
            this.requirement = requirement;
        }

        @Override
        public void widgetSelected(@Nullable SelectionEvent e) {
            // Becomes true only when run returns normally, so a failed or interrupted upload never
            // refreshes the page as if it were complete.
            boolean uploadComplete = false;
            try {
                // Read on the UI thread before forking, because the runnable runs on another
                // thread and SWT widgets may only be touched from the UI thread.
                final String fileName = fileEditor.getStringValue();
                // The run is forked and not cancelable; it blocks here until done and rethrows
                // anything the runnable raised.
                parentPage.getWizard().getContainer().run(true, false, new IRunnableWithProgress() {
                    @Override
                    public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        monitor.beginTask("Uploading file to connector", IProgressMonitor.UNKNOWN);
                        try {
                            resolveInputStreamRequirement(requirement, fileName);
                        } catch (FileNotFoundException e) {
                            String message = e.getMessage();
                            if (Strings.isNullOrEmpty(message)) {
                                // For example, a blank path with no exception message gives: The
                                // file "" does not exist.
                                message = "The file \"" + fileName + "\" does not exist.";
                            }
                            // This message is used by setErrorMessage only when the cause itself
                            // has no message.
                            throw new InvocationTargetException(e, message);
                        } catch (IOException e) {
                            throw new InvocationTargetException(e);
                        } finally {
                            monitor.done();
                        }
                    }
                });
                uploadComplete = true;
            } catch (InvocationTargetException e1) {
                setErrorMessage(e1);
            } catch (InterruptedException e1) {
                // ignore
            }

            if (uploadComplete) {
                updateParentPage();
            }
        }

        private void resolveInputStreamRequirement(ConnectorRequirement<InputStream> requirement, String filePath)
                throws IOException {
            // Try-with-resources closes the stream as soon as the connector call returns, so the
            // connector must finish reading within that call.
            try (InputStream inputStream = new FileInputStream(filePath)) {
                artifactConnector.resolveUnsatisfiedRequirement(requirement, inputStream);
            }
        }

        /**
         * Picks the message in order: the cause's message, then the wrapper's message, then a
         * generic text. For example, a FileNotFoundException with no message reaches the second
         * step and shows the "does not exist" text built in run.
         */
        private void setErrorMessage(InvocationTargetException e) {
            String message = e.getTargetException().getMessage();
            if (Strings.isNullOrEmpty(message)) {
                if (Strings.isNullOrEmpty(e.getMessage())) {
                    message = "Unable to satisfy requirement with the selected file.";
                } else {
                    message = e.getMessage();
                }
            }
            parentPage.setMessage(message, IMessageProvider.ERROR);
        }
    }
}
