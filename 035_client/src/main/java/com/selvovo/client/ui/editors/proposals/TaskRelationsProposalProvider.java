/*
 * Fills proposal lists with URL proposals for tasks from non-local repositories, asking each
 * task's repository connector to build the task URL from the repository URL and task ID.
 */
package com.selvovo.client.ui.editors.proposals;

import java.util.ArrayList;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.mylyn.internal.tasks.core.LocalRepositoryConnector;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.TasksUi;

/**
 * Task relation proposal provider
 */
public class TaskRelationsProposalProvider extends AbstractTaskProposalProvider {

    @Override
    public void addTaskProposal(ITask task, ArrayList<IContentProposal> proposals) {
        AbstractRepositoryConnector connector = TasksUi.getRepositoryConnector(task.getConnectorKind());
        // A task adds nothing when its connector kind is unknown, when it belongs to the local
        // connector, or when the connector returns a null or empty URL.
        if (connector != null) {
            if (!connector.getConnectorKind().equals(LocalRepositoryConnector.CONNECTOR_KIND)) {
                String url = connector.getTaskUrl(task.getRepositoryUrl(), task.getTaskId());
                if (url != null && url.length() > 0) {
                    TaskRelationProposal proposal = new TaskRelationProposal(url, task);
                    proposals.add(proposal);
                }
            }
        }
    }

}
