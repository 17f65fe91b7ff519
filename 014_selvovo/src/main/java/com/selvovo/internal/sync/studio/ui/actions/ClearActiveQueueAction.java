/*
 * Push-button action that asks the user to confirm and then tells the global synchronizer to clear
 * its active queue. Both entry points, the view delegate run(IAction) and the plain run(), go
 * through the same confirmation path.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;

public class ClearActiveQueueAction extends Action implements IViewActionDelegate {

    public ClearActiveQueueAction() {
        super(Messages.ClearActiveQueueAction_Clear_active_queue, IAction.AS_PUSH_BUTTON);
    }

    @Override
    public void run(IAction action) {
        // The delegate entry forwards to run(), so both paths share one confirmation.
        run();
    }

    @Override
    public void selectionChanged(IAction action, ISelection selection) {
    }

    @Override
    public void run() {
        Synchronizer synchronizer = SyncCore.getSynchronizer();

        // Read once, before the dialog opens, and used only to choose the message text.
        boolean syncIsRunning = synchronizer.isRunning();

        StringBuilder cleanQueueMessage = new StringBuilder(
                Messages.ClearActiveQueueAction_Are_you_sure_you_want_to_clear_active_queue);

        // Only when sync is running is the restart note appended, after a space, to the question.
        if (syncIsRunning) {
            cleanQueueMessage.append(" ");
            cleanQueueMessage.append(Messages.ClearActiveQueueAction_Restart_sync);
        }
        // The queue is cleared only on a yes answer; any other answer leaves it untouched.
        if (MessageDialog.openQuestion(WorkbenchUtil.getShell(),
                Messages.ClearActiveQueueAction_TasktopSync, cleanQueueMessage.toString())) {
            synchronizer.cleanActiveQueue();
        }
    }

    @Override
    public void init(IViewPart view) {
    }
}
