/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.ITasksUiFactory (not served): creates the tasks UI's shared
 * controls and providers; here the label provider of person proposals.
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.mylyn.tasks.core.TaskRepository;

public interface ITasksUiFactory {

	ILabelProvider createPersonContentProposalLabelProvider(TaskRepository repository);
}
