/*
 * Shows a checklist of upgrade prerequisites and decides whether the wizard may move past this
 * page. The constructor records each condition once in a boolean field. createControl renders
 * those fields as checklist rows through the wizard's static checklist helpers, then adds a backup
 * and assistance text. isPageComplete turns the same fields into the page's completion result.
 * Only the connector-requirements flag is read again later: isPageComplete polls the target
 * connector adapter until its requirements are met, then disposes the requirements section and
 * switches that row's image to success.
 */
package com.selvovo.internal.sync.studio.ui.wizards.migration;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.bridge.ui.ConnectorRequirementsComposite;
import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.ui.util.StyledTextBuilder;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;
import com.selvovo.internal.sync.studio.ui.wizards.migration.SyncSdkMigrationWizard.OperationResult;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * This wizard page is the intro page to the connector upgrade wizard.
 */
public class MigrationIntroPage extends WizardPage {

    /**
     * Help-system resource path that opens when the backup link in the assistance text is clicked.
     */
    private static final String BACKUP_HELP_PATH = "/com.selvovo.sync.help/userguide/Maintenance-and-Inspection.html#CreatingtheBackup";
    /**
     * Condition flags computed once in the constructor. Apart from connectorRequirementsSatisfied
     * they are never refreshed, so stopping the synchronizer while the page is shown changes
     * neither the checklist nor the completion result.
     */
    private boolean synchronizerRunning;
    private boolean webServiceRunning;
    private boolean configIsValid;
    private boolean repositoryUsedByOslc;
    private boolean repositoryCredentials;
    private boolean connectorRequirementsSatisfied;

    /**
     * Created only when requirements are unmet at createControl time and stays null otherwise,
     * which collapseRequirementsSection checks before touching it.
     */
    @Nullable
    private ExpandableComposite requirementsSection;

    @Nullable
    private ConnectorRequirementsComposite connectorRequirementsComposite;

    private final RepositoryConnectorAdapter targetRepositoryConnectorAdapter;

    protected MigrationIntroPage(String pageName, TaskRepository taskRepository,
            RepositoryConnectorAdapter targetRepositoryConnectorAdapter) {
        super(pageName);
        // The adapter is queried here and on each isPageComplete call, so a null value is rejected
        // up front.
        this.targetRepositoryConnectorAdapter = Preconditions.checkNotNull(targetRepositoryConnectorAdapter);
        setTitle(pageName);
        setDescription(Messages.MigrationIntroPage_Description);
        // Runs after the adapter field is assigned, because the requirements check reads that
        // field.
        initializePrerequisiteConditions(taskRepository);
    }

    private void initializePrerequisiteConditions(TaskRepository taskRepository) {
        Synchronizer synchronizer = SyncCore.getSynchronizer();
        // A synchronizer that is either started or running counts as running and fails the first
        // checklist item.
        synchronizerRunning = synchronizer.isStarted() || synchronizer.isRunning();
        // A missing web container manager is treated as not running.
        webServiceRunning = SyncModuleContainer.getWebContainerManager() != null
                && SyncModuleContainer.getWebContainerManager().isRunning();
        // Any status that is not an error, including a warning, counts as a valid configuration.
        configIsValid = !StatusUtils.isError(SyncCore.getTaskSyncModel().getStatus());
        // Boolean.valueOf yields true only for the text "true", ignoring case. An absent property
        // gives null and therefore false.
        repositoryUsedByOslc = Boolean.valueOf(taskRepository
                .getProperty("com.selvovo.server.oslc.enabled"));
        // Missing credentials only produce a warning row, and isPageComplete does not consult this
        // flag.
        repositoryCredentials = SyncUiUtils.hasCredentials(taskRepository);
        connectorRequirementsSatisfied = !targetRepositoryConnectorAdapter.hasUnsatisfiedRequirements();

    }

    @Override
    public void createControl(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        // Uses two columns: each checklist row adds a message cell and an image cell, while the
        // explanatory labels span both columns.
        GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 5).applyTo(composite);

        Label infoLabel = new Label(composite, SWT.WRAP);
        infoLabel.setText(Messages.MigrationIntroPage_BeforeProceeding);
        GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).grab(true, false).span(2, 1).applyTo(infoLabel);

        // For the running-state flags the result is inverted: a running synchronizer shows Failure
        // and a stopped one shows Success.
        SyncSdkMigrationWizard.createChecklistText(composite,
                Messages.MigrationIntroPage_Synchronizer_is_stopped, this.synchronizerRunning ? OperationResult.Failure
                        : OperationResult.Success);
        SyncSdkMigrationWizard.createChecklistText(composite,
                Messages.MigrationIntroPage_Web_service_is_stopped, this.webServiceRunning ? OperationResult.Failure
                        : OperationResult.Success);
        SyncSdkMigrationWizard.createChecklistText(composite,
                Messages.MigrationIntroPage_Config_is_valid, this.configIsValid ? OperationResult.Success
                        : OperationResult.Failure);
        SyncSdkMigrationWizard.createChecklistText(
                composite,
                Messages.MigrationIntroPage_Not_used_by_OSLC,
                this.repositoryUsedByOslc ? OperationResult.Failure : OperationResult.Success);
        // This message string is also the key that isPageComplete passes to updateChecklistImage
        // to flip the row to success once the requirements are met.
        SyncSdkMigrationWizard
                .createChecklistText(
                        composite,
                        Messages.MigrationIntroPage_Connector_Requirements_are_satisfied,
                        this.connectorRequirementsSatisfied ? OperationResult.Success : OperationResult.Failure);
        SyncSdkMigrationWizard.createChecklistText(composite,
                Messages.MigrationIntroPage_Has_Credentials,
                this.repositoryCredentials ? OperationResult.Success : OperationResult.Warning);

        Label satisfyConditionsLabel = new Label(composite, SWT.WRAP);
        satisfyConditionsLabel.setText(Messages.MigrationIntroPage_SatisfyConditions);
        GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).grab(true, false).span(2, 1)
                .applyTo(satisfyConditionsLabel);

        // Read-only wrapped text that holds the backup and assistance message with two clickable
        // links. Its background is copied from the composite so it blends with the page.
        StyledText text = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);
        GridDataFactory.fillDefaults().span(2, 1).hint(500, SWT.DEFAULT).grab(true, false).align(GridData.FILL, GridData.FILL)
                .applyTo(text);
        text.setBackground(composite.getBackground());
        // The hand cursor covers the whole text, and the null caret hides the insertion point.
        text.setCursor(text.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
        text.setCaret(null);

        StyledTextBuilder textBuilder = new StyledTextBuilder();
        // A bold, hyperlink-coloured segment whose runnable opens BACKUP_HELP_PATH in the
        // workbench help system.
        textBuilder.append(Messages.MigrationIntroPage_Backup_message, CommonColors.HYPERLINK_WIDGET, true, 0, new Runnable() {
            @Override
            public void run() {
                PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(BACKUP_HELP_PATH);
            }
        });
        textBuilder.append(" ");
        textBuilder.append(Messages.MigrationIntroPage_Assistance_backup);
        // Builds a mailto URI from the support address plus a subject query, in the form
        // mailto:address?subject=text, and hands it to the email helper.
        textBuilder.append(Messages.SyncSdkMigrationWizard_SupportEmail, CommonColors.HYPERLINK_WIDGET, true, 0, new Runnable() {

            @Override
            public void run() {
                TasktopUiUtil.openEmailApplicationFromMailToCommand(new StringBuilder("mailto:")
                        .append(Messages.SyncSdkMigrationWizard_SupportEmail)
                        .append("?subject=").append(Messages.MigrationIntroPage_EmailSubject).toString());
            }
        });
        textBuilder.append(". ");
        textBuilder.append(Messages.MigrationIntroPage_Invalid_data_after_error);

        // The appended segments only take effect once they are applied to the widget.
        textBuilder.applyTo(text);
        setControl(composite);
        // The section is added after setControl, only when requirements are unmet, and sits below
        // the assistance text.
        if (!connectorRequirementsSatisfied) {
            createRequirementsSection(composite);
        }
    }

    /**
     * Places the connector requirements composite, which receives this page and the target
     * adapter, inside an expanded twistie section.
     */
    private void createRequirementsSection(Composite composite) {
        requirementsSection = createSection(composite, "Connector Requirements");
        connectorRequirementsComposite = new ConnectorRequirementsComposite(requirementsSection, SWT.NONE, this,
                targetRepositoryConnectorAdapter);
        requirementsSection.setClient(connectorRequirementsComposite);
        requirementsSection.setExpanded(true);
    }

    /**
     * Removes the section once the requirements are met. The disposed check makes repeated calls
     * from isPageComplete harmless.
     */
    private void collapseRequirementsSection() {
        if (requirementsSection != null && !requirementsSection.isDisposed() && connectorRequirementsSatisfied) {
            requirementsSection.setVisible(false);
            requirementsSection.dispose();
        }
    }

    private ExpandableComposite createSection(Composite parentControl, String title) {
        // Creates a new toolkit on each call, using the task UI plugin's form colours for the
        // parent's display.
        FormToolkit toolkit = new FormToolkit(TasksUiPlugin.getDefault().getFormColors(parentControl.getDisplay()));

        ExpandableComposite section = toolkit.createExpandableComposite(parentControl, ExpandableComposite.TWISTIE
                | ExpandableComposite.CLIENT_INDENT | ExpandableComposite.COMPACT);
        section.clientVerticalSpacing = 0;

        section.setBackground(parentControl.getBackground());
        section.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DIALOG_FONT));

        // Expanding or collapsing changes the section's height, so the parent is laid out again
        // and the shell is repacked.
        section.addExpansionListener(new ExpansionAdapter() {
            @Override
            public void expansionStateChanged(ExpansionEvent e) {
                parentControl.layout(true);
                // Repack the shell so the expanded section fits
                getControl().getShell().pack();
            }
        });
        section.setText(title);
        GridDataFactory.fillDefaults().indent(0, 5).grab(true, false).span(3, SWT.DEFAULT).applyTo(section);
        return section;
    }

    /**
     * Besides returning the result, this clears the page message and updates the requirements UI
     * as side effects of each call.
     */
    @Override
    public boolean isPageComplete() {
        setMessage(null, SWT.NONE);
        // Queries the adapter again only while the flag is still unsatisfied. Once it becomes true
        // it never returns to false.
        if (!connectorRequirementsSatisfied) {
            connectorRequirementsSatisfied = !targetRepositoryConnectorAdapter.hasUnsatisfiedRequirements();
        }
        if (connectorRequirementsSatisfied) {
            collapseRequirementsSection();
            SyncSdkMigrationWizard.updateChecklistImage(
                    Messages.MigrationIntroPage_Connector_Requirements_are_satisfied, OperationResult.Success);
        }
        // The blocking conditions are a running synchronizer or web service, an invalid
        // configuration, use by OSLC, and unmet connector requirements. Credentials are not in
        // this list, so a page with everything else stopped and valid but no credentials is still
        // complete.
        if (synchronizerRunning || webServiceRunning || !configIsValid || repositoryUsedByOslc
                || !connectorRequirementsSatisfied) {
            return false;
        }
        return true;
    }
}
