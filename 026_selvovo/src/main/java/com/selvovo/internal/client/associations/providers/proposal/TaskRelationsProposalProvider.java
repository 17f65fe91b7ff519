/*
 * Turns each matching task into one TaskRelationProposal whose content is a URL for the task. The
 * task's own URL is used first, then one built by its repository connector, then a private link.
 */
package com.selvovo.internal.client.associations.providers.proposal;

import com.selvovo.internal.client.associations.core.PrivateLinksUtil;

import java.util.ArrayList;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUi;

public class TaskRelationsProposalProvider extends AbstractTaskProposalProvider {

	@Override
	public void addTaskProposal(ITask task, ArrayList<IContentProposal> proposals) {
		String url = task.getUrl();
		if (url == null || url.length() == 0) {
			AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(task.getConnectorKind());
			// A task whose connector kind has no registered connector gets no proposal at all.
			if (connector == null) {
				return;
			}
			// Tasks of this connector kind skip URL building and so always end up with a private
			// link.
			if (!connector.getConnectorKind().equals("com.selvovo.planning.commons.connector")) {
				url = connector.getTaskUrl(task.getRepositoryUrl(), task.getTaskId());
			}
		}

		// try a URL, but if we don't have one, go through the trouble of generating a private link
		if (url != null && url.length() > 0) {
			TaskRelationProposal proposal = new TaskRelationProposal(url, task);
			proposals.add(proposal);
		} else {
			proposals.add(new TaskRelationProposal(PrivateLinksUtil.getPrivateUrl(task), task));
		}
	}
}
