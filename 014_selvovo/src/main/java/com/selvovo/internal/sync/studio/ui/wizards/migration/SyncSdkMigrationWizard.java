/*
 * Drives the connector upgrade for one task repository across an intro checklist, a preview and a
 * final overview page. The constructor injects the operation factory and creates the upgrade
 * operation, whose target connector adapter feeds the intro page. doUpgrade closes affected
 * editors and runs the operation in the wizard's progress container. It then records the new
 * repository and the completion flag, and offers that repository's settings if they are
 * incomplete. Static helpers keep a map from message to image so pages can render checklist rows
 * and later change a row's icon.
 */
package com.selvovo.internal.sync.studio.ui.wizards.migration;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.taskdata.TaskDataEditor;
import com.selvovo.server.core.logging.Logger;
import com.selvovo.sync.core.migration.sdk.UpgradeConnectorOperation;
import com.selvovo.sync.core.migration.sdk.UpgradeConnectorOperationFactory;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.internal.tasks.ui.wizards.EditRepositoryWizard;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.mylyn.tasks.ui.wizards.TaskRepositoryWizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

/**
 * This wizard is used to upgrade a repository to work with the SDK connector.
 */
public class SyncSdkMigrationWizard extends Wizard {

    /**
     * These images are created when the class loads. The warning icon comes from the workbench's
     * shared images.
     */
    private static final Image CHECKBOX_IMAGE = CommonSyncImages.CHECKBOX_IMAGE.createImage();
    private static final Image ERROR_IMAGE = CommonSyncImages.ERROR_IMAGE.createImage();
    private static final Image WARNING_IMAGE = PlatformUI.getWorkbench().getSharedImages()
            .getImage(ISharedImages.IMG_OBJS_WARN_TSK);

    Logger logger = Logger.getLogger(SyncSdkMigrationWizard.class);

    /**
     * Filled by the injection call in the constructor and null until then.
     */
    @Inject
    private UpgradeConnectorOperationFactory operationFactory;

    private final TaskRepository taskRepository;

    /**
     * Set from inside the progress runnable after a successful update. It stays null if the
     * upgrade fails.
     */
    private TaskRepository newTaskRepository;

    /**
     * Created with the field so that canFinish can compare the current page against this exact
     * instance.
     */
    private final MigrationFinalOverviewPage overviewPage = new MigrationFinalOverviewPage(
            Messages.SyncSdkMigrationWizard_UpgradeOverview, this);

    private final UpgradeConnectorOperation upgradeOperation;

    private boolean upgradeComplete = false;

    /**
     * Static and keyed by message text, so it is shared by all wizard instances, and a later row
     * with the same message replaces the earlier label.
     */
    private static Map<String, Label> checklistImageMap = new HashMap<String, Label>();

    public enum OperationResult {
        Success, Warning, Failure
    }

    public SyncSdkMigrationWizard(TaskRepository taskRepository) {
        setWindowTitle(Messages.SyncSdkMigrationWizard_TasktopSync);
        setDefaultPageImageDescriptor(CommonSyncImages.REPOSITORY_WIZARD);
        setForcePreviousAndNextButtons(true);
        setNeedsProgressMonitor(true);
        setHelpAvailable(false);
        this.taskRepository = taskRepository;
        // Must come before the next line, which uses the injected factory. This call waits for the
        // synchronizer injector.
        SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
        upgradeOperation = operationFactory.create(taskRepository);

    }

    @Override
    public void addPages() {
        // The intro page checks requirements against the adapter of the operation created in the
        // constructor.
        addPage(new MigrationIntroPage(Messages.SyncSdkMigrationWizard_ConnectorUpgrade, taskRepository, upgradeOperation
                .getTargetRepositoryConnectorAdapter()));
        addPage(new MigrationPreviewPage(Messages.SyncSdkMigrationWizard_UpgradePreview));
        addPage(overviewPage);
    }

    /**
     * Finish is enabled only on the overview page and stays disabled on the intro and preview
     * pages.
     */
    @Override
    public boolean canFinish() {
        // User may only finish on the final overview page.
        if (getContainer().getCurrentPage() == overviewPage) {
            return true;
        }
        return false;
    }

    @Override
    public boolean performFinish() {
        return true;
    }

    /**
     * 
     * @return true if the upgrade has been performed
     */
    protected boolean isUpgradeComplete() {
        return upgradeComplete;
    }

    protected UpgradeConnectorOperation getUpgradeOperation() {
        return upgradeOperation;
    }

    protected MigrationFinalOverviewPage getOverviewPage() {
        return overviewPage;
    }

    protected TaskRepository getNewRepo() {
        return newTaskRepository;
    }

    /**
     * Editors for the repository are closed first. The operation then runs in the container with
     * fork and cancel enabled, and only a run that sets newTaskRepository leads to the settings
     * dialog. Failures are logged, not rethrown, so callers learn the outcome from
     * isUpgradeComplete.
     */
    protected void doUpgrade() {
        closeAllEditors(taskRepository);
        try {
            getContainer().run(true, true, new IRunnableWithProgress() {
                @Override
                public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    try {
                        IStatus status = upgradeOperation.doUpdate(monitor);
                        // Any status other than OK_STATUS ends the run through an
                        // InterruptedException that carries the status message, which the outer
                        // handler logs.
                        if (Status.OK_STATUS != status) {
                            throw new InterruptedException(status.getMessage());
                        }
                        // Both fields are set only after a successful update, so on failure
                        // isUpgradeComplete stays false and getNewRepo stays null.
                        newTaskRepository = upgradeOperation.getNewRepo();
                        upgradeComplete = true;
                    } catch (CoreException e) {
                        // The core status is logged here and also wrapped so that it reaches the
                        // outer handler.
                        TasktopStatusHandler.log(e.getStatus());
                        throw new InvocationTargetException(e);
                    }
                }
            });
            if (newTaskRepository != null) {
                openRepositorySettingsIfIncomplete(newTaskRepository);
            }
        } catch (InvocationTargetException e) {
            // Both failure kinds are logged with the same internal error status and message.
            logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
                    new String[] { Messages.SyncSdkMigrationWizard_ErrorOccurred }));
        } catch (InterruptedException e) {
            logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
                    new String[] { Messages.SyncSdkMigrationWizard_ErrorOccurred }));
        }
    }

    /**
     * Creates the dialog to inspect its first page, but opens it, blocking, only when that page
     * reports itself incomplete. The edit wizard is disposed either way, and nothing is shown if
     * the shell is gone.
     */
    private void openRepositorySettingsIfIncomplete(TaskRepository taskRepository) {
        EditRepositoryWizard wizard = new EditRepositoryWizard(taskRepository,
                TasksUiPlugin.getConnectorUi(taskRepository.getConnectorKind()));
        Shell shell = getShell();
        if (shell != null && !shell.isDisposed()) {
            WizardDialog dialog = new TaskRepositoryWizardDialog(shell, wizard);
            dialog.create();
            dialog.setBlockOnOpen(true);
            if (!(dialog.getCurrentPage()).isPageComplete()) {
                dialog.open();
            }
        }
        wizard.dispose();
    }

    /**
     * Scans the active page's editors and closes mapping editors regardless of repository. Task
     * and task-data editors close only when their connector kind matches this repository's, and
     * any other editor titled synchronizer.xml also closes. Each close passes true to save.
     */
    private void closeAllEditors(TaskRepository taskRepository) {
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        for (IEditorReference editor : page.getEditorReferences()) {
            // getPart(false) does not restore editors that were never instantiated, so those
            // return null and match none of the checks below.
            IWorkbenchPart part = editor.getPart(false);
            if (part instanceof SyncMappingEditor) {
                ((SyncMappingEditor) part).close(true);
            }
            if (part instanceof TaskEditor) {
                TaskEditor taskEditor = (TaskEditor) part;
                if (taskEditorUsesConnector(taskEditor)) {
                    ((TaskEditor) part).close(true);
                }
            }
            // TODO get this to be smarter about what editors to close.
            if (part instanceof TaskDataEditor) {
                TaskDataEditor taskDataEditor = (TaskDataEditor) part;
                if (taskDataEditorUsesConnector(taskDataEditor)) {
                    page.closeEditor(taskDataEditor, true);
                }
            } else if (part instanceof IEditorPart) {
                if (part.getTitle().equals("synchronizer.xml")) {
                    page.closeEditor((IEditorPart) part, true);
                }
            }
        }
    }

    private boolean taskEditorUsesConnector(TaskEditor taskEditor) {
        return taskEditor.getTaskEditorInput().getTaskRepository().getConnectorKind()
                .equals(taskRepository.getConnectorKind());
    }

    private boolean taskDataEditorUsesConnector(TaskDataEditor taskDataEditor) {
        return taskDataEditor.getTaskDataEditorInput().getTask().getConnectorKind()
                .equals(taskRepository.getConnectorKind());
    }

    /**
     * Adds two grid cells, a wrapped label indented 25 pixels and an image label, and registers
     * the image label under the message.
     */
    protected static void createChecklistText(Composite composite, String message, OperationResult result) {
        CLabel text = new CLabel(composite, SWT.WRAP);
        text.setLeftMargin(25);
        text.setText(message);
        Label image = new Label(composite, SWT.NONE);
        image.setImage(getImageForResult(result));
        checklistImageMap.put(message, image);
    }

    /**
     * A message with no registered row is ignored.
     */
    protected static void updateChecklistImage(String checklistMessage, OperationResult result) {
        Label image = checklistImageMap.get(checklistMessage);
        if (image != null) {
            image.setImage(getImageForResult(result));
        }
    }

    /**
     * Failure, like any value not matched above, falls through to the error image.
     */
    private static Image getImageForResult(OperationResult result) {
        switch (result) {
            case Success:
                return CHECKBOX_IMAGE;
            case Warning:
                return WARNING_IMAGE;
            default:
                return ERROR_IMAGE;
        }
    }

}
