/*
 * Content-assist provider that filters every task in the Mylyn task list against the typed text
 * and leaves it to a subclass to turn each match into proposals. getProposals runs the filter and
 * collects results into one shared list, and addTaskProposal is the template hook that may add
 * zero or more proposals per task.
 */
package com.selvovo.client.ui.editors.proposals;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Provides content proposals for the tasks in the task list.
 */
public abstract class AbstractTaskProposalProvider implements IContentProposalProvider {

    /**
     * The caret position is not used; only the whole contents string drives the filter.
     */
    public IContentProposal[] getProposals(String contents, int position) {
        Collection<AbstractTask> tasks = TasksUiPlugin.getTaskList().getAllTasks();
        ArrayList<IContentProposal> proposals = new ArrayList<IContentProposal>(tasks.size());
        for (AbstractTask task : tasks) {
            // Empty input skips filtering, so every task in the task list is passed to the
            // subclass.
            if (contents.length() > 0) {
                // Matching ignores case, but the summary may contain the text anywhere while the
                // task ID must start with it; e.g. "12" matches ID "123" but not "512".
                if (task.getSummary().toLowerCase().contains(contents.toLowerCase())
                        || task.getTaskId().toLowerCase().startsWith(contents.toLowerCase())) {
                    addTaskProposal(task, proposals);
                }
            } else {
                addTaskProposal(task, proposals);
            }
        }
        return proposals.toArray(new IContentProposal[] {});
    }

    /**
     * template method to generate useful proposals based upon the given task.
     */
    public abstract void addTaskProposal(ITask task, ArrayList<IContentProposal> proposals);

}
