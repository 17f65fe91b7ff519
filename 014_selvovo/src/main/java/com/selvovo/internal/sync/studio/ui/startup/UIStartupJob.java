/*
 * Runs at startup on the UI thread, asks the user whether to update the configuration and whether
 * to generate schemas, then chains the chosen background jobs so they run one after another.
 * Callers first switch on the wanted steps through askForConfigUpdate, invalidateSchemas,
 * generateSchemas and startSync, then schedule this job. Those flags and collections are read in
 * runInUIThread. Each job is linked to the next through a done listener, and only the head of the
 * chain is scheduled.
 */
package com.selvovo.internal.sync.studio.ui.startup;

import com.google.common.collect.Multimap;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.schema.RepositorySchemaId;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;
import com.selvovo.sync.core.transformer.SynchronizerUpdater;

import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledFormText;
import org.eclipse.ui.progress.UIJob;

public class UIStartupJob extends UIJob {
    private static final Logger logger = Logger.getLogger(UIStartupJob.class);
    private boolean askForConfigUpdate = false;
    private boolean invalidateSchema = false;
    private boolean askForSchemaGeneration = false;
    private Set<RepositorySchemaId> schemasToInvalidate;
    /**
     * Keys are the schemas to generate; each key's values are the strategy metadata handed to its
     * GenerateSchemaStartupJob.
     */
    private Multimap<RepositorySchemaId, TaskSyncStrategyMetadata> schemasToGenerate;
    private boolean startSync = false;

    public UIStartupJob() {
        super(Messages.UIStartupJob_Name);
    }

    public void askForConfigUpdate() {
        this.askForConfigUpdate = true;
    }

    public void invalidateSchemas(Set<RepositorySchemaId> schemasToInvalidate) {
        this.invalidateSchema = true;
        this.schemasToInvalidate = schemasToInvalidate;
    }

    public void generateSchemas(Multimap<RepositorySchemaId, TaskSyncStrategyMetadata> schemasToGenerate) {
        this.askForSchemaGeneration = true;
        this.schemasToGenerate = schemasToGenerate;
    }

    public void startSync() {
        startSync = true;
    }

    @Override
    public IStatus runInUIThread(IProgressMonitor monitor) {
        boolean updateConfig = false;
        boolean generateSchema = false;
        if (askForConfigUpdate) {
            // Button 1, No, is the default button, so accepting the default declines the update.
            UIStartupDialog dialog = new UIStartupDialog(WorkbenchUtil.getShell(),
                    Messages.UIStartupJob_Update_Configuration_Title, null, NLS
                            .bind(Messages.UIStartupJob_Update_Configuration_Question, SyncCore.getConfigDirFile()
                                    .toString()), UIStartupDialog.QUESTION, new String[] { Messages.UIStartupJob_Yes,
                            Messages.UIStartupJob_No }, 1);
            // The updater's description of the proposed changes fills the collapsible area of the
            // dialog.
            dialog.setDescription(new SynchronizerUpdater().getDescription());
            dialog.open();
            // Yes is button 0, and MessageDialog returns the index of the pressed button, which
            // for Yes equals Dialog.OK (0); any other result counts as declining.
            updateConfig = dialog.getReturnCode() == Dialog.OK;
            // Declining the update also drops the requested auto start, and a warning records that
            // it was disabled.
            if (!updateConfig && startSync) {
                logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL,
                        new String[] { Messages.UIStartupJob_AutoStart_Disabled }));
                startSync = false;
            }
        }

        if (askForSchemaGeneration) {
            UIStartupDialog dialog = new UIStartupDialog(WorkbenchUtil.getShell(),
                    Messages.UIStartupJob_Generate_Schema_Title, null,
                    Messages.UIStartupJob_Generate_Schema_Question, UIStartupDialog.QUESTION, new String[] {
                            Messages.UIStartupJob_Yes, Messages.UIStartupJob_No }, 1);
            dialog.setDescription(getSchemaRefreshDescription());
            dialog.open();
            generateSchema = dialog.getReturnCode() == IDialogConstants.OK_ID;
        }

        // Start jobs in the correct order
        Job jobStack = null;
        if (startSync) {
            jobStack = putJob(new AutoStartJob(Messages.AutoStartJob_Name), jobStack);
        }
        if (generateSchema) {
            // There is one generation job per schema key; because they are chained in keySet
            // order, they run in the reverse of that order.
            for (RepositorySchemaId schemaId : schemasToGenerate.keySet()) {
                jobStack = putJob(new GenerateSchemaStartupJob(Messages.GenerateSchemaStartupJob_Name, schemaId,
                        schemasToGenerate.get(schemaId)), jobStack);
            }
        }
        if (invalidateSchema) {
            jobStack = putJob(new SchemaInvalidaterJob(Messages.SchemaInvalidaterJob_Name, schemasToInvalidate),
                    jobStack);
        }
        if (updateConfig) {
            jobStack = putJob(new ConfigurationUpdateJob(Messages.ConfigurationUpdateJob_Name), jobStack);
        }

        // An empty stack means nothing was chosen, so no job is scheduled.
        if (jobStack != null) {
            jobStack.schedule();
        }

        return Status.OK_STATUS;
    }

    /**
     * Returns newJob as the new head; with a null head it is the only job and gets no listener.
     */
    private Job putJob(Job newJob, Job currentHead) {
        if (currentHead != null) {
            newJob.addJobChangeListener(new RunNextJob(currentHead));
        }
        return newJob;
    }

    /**
     * Builds FormText markup with one list item per schema to generate, inserting the schema id
     * into the message through its string form.
     */
    private String getSchemaRefreshDescription() {
        StringBuilder description = new StringBuilder("<form>"); //$NON-NLS-1$
        for (RepositorySchemaId schemaId : schemasToGenerate.keySet()) {
            description.append("<li>"); //$NON-NLS-1$
            description.append(NLS.bind(Messages.UIStartupJob_Generate, schemaId));
            description.append("</li>"); //$NON-NLS-1$
        }
        description.append("</form>");
        return description.toString();
    }

    /**
     * Schedules the stored job once the observed job finishes, whatever status it ends with, so a
     * failed or cancelled step does not stop the later steps.
     */
    private static class RunNextJob extends JobChangeAdapter {

        private final Job nextJob;

        public RunNextJob(Job nextJob) {
            this.nextJob = nextJob;
        }

        @Override
        public void done(IJobChangeEvent event) {
            nextJob.schedule();
        }
    }

    /**
     * Message dialog with an extra collapsible area that shows the FormText markup set through
     * setDescription.
     */
    static class UIStartupDialog extends MessageDialog {
        private static final int MARGIN = 15;
        private String description;

        public UIStartupDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
                int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
            super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
                    defaultIndex);
        }

        @Override
        protected Control createCustomArea(Composite parent) {
            FormToolkit toolkit = new FormToolkit(Display.getCurrent());
            // TWISTIE style gives a toggle that starts collapsed, so the details stay hidden until
            // the user expands them.
            final ExpandableComposite expand = toolkit.createExpandableComposite(parent, ExpandableComposite.TWISTIE);
            expand.setText(Messages.UIStartupJob_ProposedUpdates);
            expand.setBackground(parent.getBackground());
            expand.setFont(parent.getFont());
            expand.setLayout(new GridLayout(1, false));
            expand.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

            final Composite container = new Composite(expand, SWT.NONE);
            container.setLayout(new GridLayout(1, false));
            expand.setClient(container);
            // Keeps the container hidden while collapsed, so it takes no room.
            container.setVisible(expand.isExpanded());
            container.setBackground(parent.getBackground());
            ScrolledFormText text = new ScrolledFormText(container, SWT.V_SCROLL | SWT.BORDER, false);

            FormText form = new FormText(text, SWT.NO_FOCUS);
            form.marginWidth = MARGIN;

            text.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
            text.setFormText(form);
            // Asks for a 500 by 200 pixel text area, which scrolls vertically when the markup is
            // longer.
            GridData data = GridDataFactory.fillDefaults().hint(500, 200).create();
            text.setLayoutData(data);
            // The description is read when the dialog builds its contents during open, so
            // setDescription has to be called before open.
            text.setText(description);
            expand.addExpansionListener(new ExpansionAdapter() {
                @Override
                public void expansionStateChanged(ExpansionEvent e) {
                    // After each toggle the layout is redone and the shell packed, so the dialog
                    // grows or shrinks to fit the shown or hidden details.
                    expand.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                    container.layout(true, true);
                    container.getShell().pack();
                }
            });
            return expand;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
