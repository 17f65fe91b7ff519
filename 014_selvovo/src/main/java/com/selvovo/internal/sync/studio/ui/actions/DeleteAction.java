/*
 * Deletes the selected tasks or queries after the user confirms in a dialog that lists each
 * selected element. run requires the whole selection to be of one kind. All tasks are removed
 * through the SyncStateManager, all queries through Mylyn's internal task-list delete helpers, and
 * a mixed selection raises IllegalArgumentException. The nested dialog builds the list text with
 * createSelectionString and shows it in a scrolled area whose height is capped.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.internal.sync.core.persistence.SyncStateManager;
import com.selvovo.internal.sync.studio.ui.editors.mapping.attributes.SyncUiUtil;

import java.util.Iterator;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.actions.BaseSelectionListenerAction;
import org.eclipse.ui.internal.WorkbenchImages;

public class DeleteAction extends BaseSelectionListenerAction {
    /**
     * Set by the constructor and used only for task deletion.
     */
    private final SyncStateManager syncStateManager;

    private static class DeleteActionMessageDialog extends MessageDialog {
        /**
         * Index of the Yes button in the button array and also the default button; run compares
         * dialog.open() with it.
         */
        private static final int YES = 0;
        /**
         * Upper bound, in pixels, on the height given to the scrolled area.
         */
        private final static int MAX_MESSAGE_HEIGHT = 300;

        private final IStructuredSelection selection;

        public DeleteActionMessageDialog(String titleQuestion, IStructuredSelection selection) {
            super(WorkbenchUtil.getShell(), Messages.DeleteAction_Tasktop_Sync, null, titleQuestion,
                    MessageDialog.QUESTION, new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, YES);
            this.selection = selection;
        }

        @Override
        protected Control createCustomArea(Composite parent) {
            parent.setLayout(new GridLayout());
            ScrolledComposite scroll = new ScrolledComposite(parent, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

            Composite c = new Composite(scroll, SWT.NONE);
            GridLayout layout = new GridLayout(1, true);
            layout.marginLeft = 10;
            layout.marginRight = 10;

            c.setLayout(layout);

            Label label = new Label(c, SWT.NONE);
            label.setText(createSelectionString(selection));

            label.setSize(label.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            // Width follows the dialog's initial width. Height is the label height capped at
            // MAX_MESSAGE_HEIGHT, plus 10 when the label is wider than that width, otherwise minus
            // 5; e.g. a 420-pixel-tall label that is wider than the dialog gives 300 + 10 = 310.
            scroll.setLayoutData(new GridData(getInitialSize().x, Math.min(label.getSize().y, MAX_MESSAGE_HEIGHT)
                    + (label.getSize().x > getInitialSize().x ? 10 : -5)));

            // The content is sized explicitly because ScrolledComposite shows its content at its
            // own size unless told to expand it.
            c.setSize(c.computeSize(SWT.DEFAULT, SWT.DEFAULT));

            scroll.setContent(c);
            return scroll;
        }

        @SuppressWarnings("unchecked")
        private String createSelectionString(IStructuredSelection selection) {
            StringBuffer sb = new StringBuffer();
            // The kind is chosen from the first element only. run has already checked that the
            // selection is not empty and that every element is of one kind, so the first next()
            // call has an element.
            if (selection.getFirstElement() instanceof ITask) {
                Iterator<ITask> iterator = selection.iterator();
                // Each task becomes a line "key:  summary", and lines are joined by newlines
                // without a trailing one.
                ITask task = iterator.next();
                sb.append(task.getTaskKey());
                sb.append(":  "); //$NON-NLS-1$
                sb.append(task.getSummary());
                while (iterator.hasNext()) {
                    task = iterator.next();
                    sb.append("\n"); //$NON-NLS-1$
                    sb.append(task.getTaskKey());
                    sb.append(":  "); //$NON-NLS-1$
                    sb.append(task.getSummary());
                }
            } else {
                Iterator<IRepositoryQuery> iterator = selection.iterator();
                IRepositoryQuery query = iterator.next();
                // Each query becomes "summary   [short repository label]", with its repository
                // looked up by connector kind and repository URL.
                TaskRepository repository = TasktopCoreUtil.getRepositoryManager().getRepository(
                        query.getConnectorKind(), query.getRepositoryUrl());
                sb.append(query.getSummary());
                sb.append("   ["); //$NON-NLS-1$
                sb.append(SyncUiUtil.getShortRepositoryLabel(repository));
                sb.append("]"); //$NON-NLS-1$
                while (iterator.hasNext()) {
                    query = iterator.next();
                    repository = TasktopCoreUtil.getRepositoryManager().getRepository(query.getConnectorKind(),
                            query.getRepositoryUrl());
                    sb.append("\n"); //$NON-NLS-1$
                    sb.append(query.getSummary());
                    sb.append("   ["); //$NON-NLS-1$
                    sb.append(SyncUiUtil.getShortRepositoryLabel(repository));
                    sb.append("]"); //$NON-NLS-1$
                }
            }
            return sb.toString();
        }
    }

    public DeleteAction(SyncStateManager syncStateManager) {
        super(Messages.DeleteAction_Title);
        // Uses the workbench's shared delete icon.
        setImageDescriptor(WorkbenchImages.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));
        this.syncStateManager = syncStateManager;
    }

    @Override
    public void run() {
        IStructuredSelection selection = getStructuredSelection();
        // An empty selection is handled here, because allElementsInstanceOf is true when there
        // is nothing to test.
        if (selection.isEmpty()) {
            return;
        }
        // Tasks are tested first, so a selection made only of tasks never reaches the query
        // branch.
        if (allElementsInstanceOf(ITask.class, selection)) {
            MessageDialog dialog = new DeleteActionMessageDialog(Messages.DeleteAction_Are_you_sure_tasks, selection);
            if (dialog.open() == DeleteActionMessageDialog.YES) {
                // The whole selection is passed as a list, in selection order.
                syncStateManager.deleteTasks(selection.toList());
            }
        } else if (allElementsInstanceOf(IRepositoryQuery.class, selection)) {
            MessageDialog dialog = new DeleteActionMessageDialog(Messages.DeleteAction_Are_you_sure_queries, selection);
            if (dialog.open() == DeleteActionMessageDialog.YES) {
                doQueryDelete(selection);
            }
        } else {
            // A selection that mixes kinds, or holds anything else, is rejected before any dialog
            // opens.
            throw new IllegalArgumentException(Messages.DeleteAction_Illegal_argument);
        }
    }

    @SuppressWarnings("rawtypes")
    private boolean allElementsInstanceOf(Class<?> clazz, IStructuredSelection selection) {
        for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            if (!clazz.isAssignableFrom(element.getClass())) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings({ "unchecked", "restriction" })
    private void doQueryDelete(IStructuredSelection selection) {
        // Preparation runs before the deletion itself, and each step gets the full selection as a
        // list.
        org.eclipse.mylyn.internal.tasks.ui.actions.DeleteAction.prepareDeletion(selection.toList());
        org.eclipse.mylyn.internal.tasks.ui.actions.DeleteAction.performDeletion(selection.toList());
    }
}
