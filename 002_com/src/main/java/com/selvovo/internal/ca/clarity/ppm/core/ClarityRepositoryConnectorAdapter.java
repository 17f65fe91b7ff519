/*
 * Adds capabilities to the connector through the shared RepositoryConnectorAdapter contract. These
 * are task lookup by project and key, time-worked and attachment support descriptors, and bulk
 * deletion. Each operation reaches Clarity through the wrapped connector's client manager.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class ClarityRepositoryConnectorAdapter extends RepositoryConnectorAdapter {

	/**
	 * Time worked is write-only and grouped by day. Its precision is TIME_ENTRY_PRECISION: 1e-05
	 * hours times 3,600,000 ms per hour gives 36 ms.
	 */
	private static final TimeWorkedSupport TIME_WORKED_SUPPORT = new TimeWorkedSupport(
			TimeWorkedSupport.Level.WRITE_ONLY, ClarityCoreConstants.TIME_ENTRY_PRECISION,
			TimeWorkedSupport.TimeWindow.DAY);

	/**
	 * One default attachment support instance, returned for every task regardless of its data.
	 */
	private static final AttachmentSupport ATTACHMENT_SUPPORT = new AttachmentSupport.Builder().build();

	public ClarityRepositoryConnectorAdapter(ClarityRepositoryConnector connector) {
		super(connector);
	}

	@Override
	public ClarityRepositoryConnector getConnector() {
		return (ClarityRepositoryConnector) super.getConnector();
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String project, String taskKey,
			IProgressMonitor monitor) throws CoreException {
		// The key is resolved by fetching every task of the project and scanning for an exact
		// TASK_KEY match. The first match wins, and no match raises a not-found error naming the
		// key.
		RepositoryQuery query = new RepositoryQuery(ClarityCoreConstants.CONNECTOR_KIND, "handle");
		query.setAttribute(ClarityCoreConstants.QUERY_PROPERTY_PROJECT_INTERNAL_ID, project);

		List<TaskData> clarityTasks = getConnector().getClientManager().getClient(repository)
				.fetchTasks(query, monitor);
		for (TaskData clarityTaskData : clarityTasks) {
			if (clarityTaskData.getRoot().getAttribute(TaskAttribute.TASK_KEY).getValue().equals(taskKey)) {
				return clarityTaskData;
			}
		}
		throw new CoreException(new Status(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
				NLS.bind(Messages.ClarityRepositoryConnector_TaskNotFound, taskKey)));
	}

	@Override
	public boolean supportsAssociations() {
		return false;
	}

	@Override
	public TimeWorkedSupport getTimeWorkedSupport() {
		return TIME_WORKED_SUPPORT;
	}

	@Override
	public AttachmentSupport getAttachmentSupport(TaskData taskData) throws CoreException {
		return ATTACHMENT_SUPPORT;
	}

	@Override
	public boolean supportsDeleteMultipleTasks() {
		return true;
	}

	@Override
	public Set<String> deleteMultipleTasks(Collection<String> taskIds, TaskRepository repository,
			IProgressMonitor monitor) throws CoreException {
		ClarityClient client = getConnector().getClientManager().getClient(repository);
		// The whole batch goes to one client call, and the resulting set is returned as the client
		// produces it.
		return client.deleteTasks(taskIds, monitor);
	}
}
