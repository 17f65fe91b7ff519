/*
 * Builds content-assist proposals from all tasks in the task list, filtered by the typed text.
 * getProposals picks one of three matching modes and passes each matching task to addTaskProposal.
 * Subclasses implement addTaskProposal to append proposals to the shared list. The cursor position
 * argument is not used.
 */
package com.selvovo.internal.client.associations.providers.proposal;

import com.selvovo.commons.ui.util.TasktopWebUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;

public abstract class AbstractTaskProposalProvider implements IContentProposalProvider {

	public IContentProposal[] getProposals(String contents, int position) {
		// Text that is a valid URL is matched exactly against task URLs. Other non-empty text is a
		// case-insensitive substring match on key or summary, so "bug" matches the summary "Fix
		// Bug 12".
		boolean isUrl = contents != null && contents.length() > 0 && TasktopWebUtil.isValidUrl(contents);

		Collection<AbstractTask> tasks = TasksUiPlugin.getTaskList().getAllTasks();
		ArrayList<IContentProposal> proposals = new ArrayList<IContentProposal>(tasks.size());

		for (AbstractTask task : tasks) {
			if (isUrl) {
				if (contents != null && contents.equals(task.getUrl())) {
					addTaskProposal(task, proposals);
				}
			} else if (contents != null && contents.length() > 0) {
				if ((task.getTaskKey() != null && task.getTaskKey().toLowerCase().contains(contents.toLowerCase()))
						|| (task.getSummary() != null && task.getSummary().toLowerCase()
								.contains(contents.toLowerCase()))) {
					addTaskProposal(task, proposals);
				}
			} else {
				// Null or empty text proposes every task.
				addTaskProposal(task, proposals);
			}
		}
		return proposals.toArray(new IContentProposal[] {});
	}

	public abstract void addTaskProposal(ITask task, ArrayList<IContentProposal> proposals);

}
