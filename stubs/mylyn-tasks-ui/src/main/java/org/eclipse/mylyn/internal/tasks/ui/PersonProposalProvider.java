/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.PersonProposalProvider (not served): proposes the people
 * (owners) of the repository's tasks in the task list whose id starts with, or whose name contains, the typed text.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;
import org.eclipse.mylyn.tasks.core.ITask;

/**
 * Proposals come from the map's ids plus the owners of task-list tasks on the same repository URL,
 * sorted by id. Matching ignores case. The task data given to the third constructor is ignored.
 */
public class PersonProposalProvider implements IContentProposalProvider {

	private final String repositoryUrl;

	private final String connectorKind;

	private final Map<String, String> proposals;

	public PersonProposalProvider(String repositoryUrl, String connectorKind, Map<String, String> proposals) {
		this.repositoryUrl = repositoryUrl;
		this.connectorKind = connectorKind;
		this.proposals = proposals;
	}

	public PersonProposalProvider(String repositoryUrl, String connectorKind) {
		this(repositoryUrl, connectorKind, null);
	}

	/** Proposes the people of the task's repository, and those of the given id-to-name map. */
	public PersonProposalProvider(org.eclipse.mylyn.internal.tasks.core.AbstractTask task,
			org.eclipse.mylyn.tasks.core.data.TaskData taskData, Map<String, String> proposals) {
		this(task.getRepositoryUrl(), task.getConnectorKind(), proposals);
	}

	public String getRepositoryUrl() {
		return repositoryUrl;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	@Override
	public IContentProposal[] getProposals(String contents, int position) {
		String prefix = contents.substring(0, Math.min(position, contents.length())).toLowerCase();
		TreeSet<String> ids = new TreeSet<>();
		if (proposals != null) {
			ids.addAll(proposals.keySet());
		}
		for (ITask task : TasksUiPlugin.getTaskList().getAllTasks()) {
			if (repositoryUrl != null && repositoryUrl.equals(task.getRepositoryUrl()) && task.getOwner() != null) {
				ids.add(task.getOwner());
			}
		}
		List<IContentProposal> result = new ArrayList<>();
		for (String id : ids) {
			String name = proposals != null ? proposals.get(id) : null;
			if (id.toLowerCase().startsWith(prefix) || (name != null && name.toLowerCase().contains(prefix))) {
				String label = name != null ? name + " <" + id + ">" : id; //$NON-NLS-1$ //$NON-NLS-2$
				result.add(new PersonContentProposal(id, label));
			}
		}
		return result.toArray(new IContentProposal[0]);
	}
}
