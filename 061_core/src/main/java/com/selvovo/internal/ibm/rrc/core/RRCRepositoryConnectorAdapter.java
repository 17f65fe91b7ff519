/*
 * Adds key-based lookup and project listing on top of the RRC connector. getTaskData turns a
 * user-entered key into a server id by running a throwaway query that filters on
 * dcterms:identifier within one project. It then fetches the full requirement through the
 * connector by that id. getProjects loads the repository configuration before reading the project
 * map, logging rather than failing if the load goes wrong.
 */
package com.selvovo.internal.ibm.rrc.core;

import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.internal.tasks.core.RepositoryQuery;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class RRCRepositoryConnectorAdapter extends RepositoryConnectorAdapter {

	public RRCRepositoryConnectorAdapter(RRCRepositoryConnector connector) {
		super(connector);
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String project, String taskKey,
			IProgressMonitor progressMonitor) throws CoreException {
		// Converted so the same monitor can go to the client query and then be split for the
		// follow-up fetch.
		IOperationMonitor monitor = OperationUtil.convert(progressMonitor);

		try {
			monitor.beginTask(NLS.bind(Messages.RRCRepositoryConnector_LocatingRequirement, taskKey), 2);
			RRCClient theClient = getConnector().getClientManager().getClient(repository);
			// The query is never stored; it exists only to carry the filter and project into the
			// client.
			IRepositoryQuery query = new RepositoryQuery(repository.getConnectorKind(), "temp-id");
			// Surrounding whitespace is trimmed from the key; otherwise the key is placed into the
			// where clause as given.
			query.setAttribute("oslc.where", "dcterms:identifier=" + taskKey.trim());
			query.setAttribute(RRCConstants.QUERY_PROJECT, project);
			List<TaskData> requirements = theClient.performQuery(query, monitor);

			// Zero hits and several hits are both treated as failure, logged and thrown, so an
			// ambiguous key never resolves to an arbitrary requirement.
			if (requirements.size() != 1) {
				Status status = new Status(IStatus.ERROR, "com.selvovo.ibm.rrc.core", NLS.bind(
						Messages.RRCRepositoryConnector_UnableToLocateRequirement, taskKey));
				StatusHandler.log(status);
				throw new CoreException(status);
			}

			String taskId = requirements.get(0).getTaskId();
			// The query above goes to the client directly. The license check runs only in this
			// connector call, which fetches the full data by server id.
			return getConnector().getTaskData(repository, taskId, Policy.subMonitorFor(monitor, 1));
		} finally {
			monitor.done();
		}
	}

	@Override
	public boolean hasProjects() {
		return true;
	}

	@Override
	public Map<String, String> getProjects(TaskRepository taskRepository, IProgressMonitor progressMonitor) {
		// A failed configuration load is only logged; whatever projects the client already holds
		// are still returned.
		try {
			getConnector().getClient(taskRepository).ensureRepositoryConfiguration(progressMonitor);
		} catch (CoreException e) {
			StatusHandler.log(e.getStatus());
		}
		return getConnector().getProjects(taskRepository);
	}

	@Override
	public RRCRepositoryConnector getConnector() {
		// Narrows the return type so callers reach getClientManager and getProjects without
		// casting.
		return (RRCRepositoryConnector) super.getConnector();
	}

	@Override
	public boolean supportsAssociations() {
		return false;
	}

	@Override
	public boolean supportsServerRename() {
		return true;
	}
}
