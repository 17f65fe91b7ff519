/*
 * Deletes one requirement by sending an HTTP DELETE to the resource URL built from the repository
 * URL and the task id. It reports progress as a single unit of work and produces no result value.
 */
package com.selvovo.internal.ibm.rrc.core.client.operations;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.RRCTaskDataUtil;

import java.io.IOException;

import org.apache.http.client.methods.HttpDelete;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpResponse;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class DeleteRequirementOperation extends AbstractRRCOperation<Void> {
    private final String taskId;

    public DeleteRequirementOperation(final CommonHttpClient webClient, String taskId, final TaskRepository taskRepository) {
        super(webClient, taskRepository);
        this.taskId = taskId;
    }

    @Override
    public void run(IOperationMonitor monitor) throws CoreException {
        // Any failure, including the CoreException raised for an error status, is rewrapped with
        // the query-failure message, and monitor.done runs in every case.
        monitor.beginTask(Messages.DeleteRequirementOperation_DeletingRequirementFromServer, 1);
        try {
            doDelete(monitor);
            monitor.worked(1);
        } catch (Exception e) {
            throw asCoreException(NLS.bind(Messages.QueryOperation_FailedToExecuteQuery, e.getMessage()), e);
        } finally {
            monitor.done();
        }
    }

    private void doDelete(IOperationMonitor monitor) throws CoreException, IOException {
        HttpDelete deleteRequest = new HttpDelete(RRCTaskDataUtil.getResourceUrl(getTaskRepository().getRepositoryUrl(),
                this.taskId));
        decorateRequestWithParams(deleteRequest);
        CommonHttpResponse response = execute(deleteRequest, monitor);
        // The response is released before its status is checked. After release, only the status
        // code and the reason phrase are read.
        response.release();

        // Any status of 300 or above, redirects included, fails the delete with the server's
        // reason phrase. A 404, for example, reports that status line's phrase.
        if (response.getStatusCode() >= 300) {
            throw asCoreException(response.getResponse().getStatusLine().getReasonPhrase());
        }
    }

    @Override
    public Void getResult() {
        // Always null, because a delete has nothing to return.
        return null;
    }
}
