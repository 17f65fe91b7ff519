/*
 * Selection-driven action that opens QCNewSubTaskWizard for the selected task. updateSelection
 * runs on each selection change and remembers the task when exactly one ITask is selected. It
 * enables the action only when that task belongs to the com.selvovo.hp.qc connector. run then
 * looks up the task's repository and shows the wizard in a dialog.
 */
package com.selvovo.internal.hp.qc.ui.editor.actions;

import com.selvovo.internal.hp.qc.ui.wizards.QCNewSubTaskWizard;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.TasksUiImages;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Open the New Sub Task Wizard when exactly one QC task is selected
 * 
 */
public class NewQCSubTaskAction extends BaseSelectionListenerAction {

    /**
     * Set by updateSelection and read by run; it may hold a task of another connector while the
     * action is disabled.
     */
    private ITask selectedTask;

    public NewQCSubTaskAction() {
        super(Messages.NewQCSubTaskAction_Subtask);
        setToolTipText(Messages.NewQCSubTaskAction_Create_a_new_subtask);
        setImageDescriptor(TasksUiImages.TASK_NEW_SUB);
    }

    @Override
    public void run() {
        if (selectedTask == null) {
            return;
        }

        TaskRepository taskRepository = TasksUi.getRepositoryManager().getRepository("com.selvovo.hp.qc",
                selectedTask.getRepositoryUrl());

        // Without a registered QC repository for the task's URL, the action does nothing.
        if (taskRepository == null) {
            return;
        }

        // Open the New Sub Task Wizard
        WizardDialog dialog = new WizardDialog(WorkbenchUtil.getShell(), new QCNewSubTaskWizard(taskRepository,
                selectedTask));

        dialog.open();
    }

    @Override
    public void runWithEvent(Event event) {
        run();
    }

    @Override
    protected boolean updateSelection(IStructuredSelection selection) {

        // Cleared first, so a stale task never survives a selection of zero or several items.
        selectedTask = null;

        if (selection.size() == 1) {
            Object selectedObject = selection.getFirstElement();
            if (selectedObject instanceof ITask) {
                selectedTask = (ITask) selectedObject;
            }
        }

        if (selectedTask != null && "com.selvovo.hp.qc".equals(selectedTask.getConnectorKind())) {
            return true;
        } else {
            return false;
        }
    }
}
