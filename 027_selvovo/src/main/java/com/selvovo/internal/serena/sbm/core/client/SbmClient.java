/*
 * Represents one SBM repository: it holds the repository, its web location and the configuration
 * object, and sends each remote operation to a SOAP client built around this instance. Every item
 * or query operation first makes sure the configuration is loaded, then calls the SOAP client and
 * turns any returned item into task data using the configuration. Progress in those methods is
 * split into one unit for the configuration step and one for the remote call, and each calls done
 * on its monitor in a finally block. The configuration is supplied by the caller and refreshed
 * through its own updateConfiguration call.
 */
package com.selvovo.internal.serena.sbm.core.client;

import com.selvovo.internal.serena.sbm.core.SbmTaskDataUtil;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.client.soap.SbmSoapClient;
import com.selvovo.internal.serena.sbm.core.model.SbmArtifactType;
import com.selvovo.internal.serena.sbm.core.model.SbmProject;
import com.selvovo.internal.serena.sbm.core.model.SbmReport;
import com.selvovo.internal.serena.sbm.core.model.SbmSolution;
import com.selvovo.internal.serena.sbm.core.model.SbmUser;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItem;
import com.selvovo.serena.sbm.core.soap.sbmappservices72.types.TTItemHolder;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.net.AbstractWebLocation;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.IRepositoryQuery;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataCollector;
import org.eclipse.osgi.util.NLS;

/**
 * Client for an SBM repository; remote operations are delegated to the SOAP client.
 * 
 */
public class SbmClient {

	private final TaskRepository repository;
	private final SbmRepositoryConfiguration config;
	private final SbmSoapClient soapClient;
	private final AbstractWebLocation location;

	/**
	 * The web location is derived from the repository by Mylyn's location factory.
	 */
	public SbmClient(TaskRepository repository, SbmRepositoryConfiguration config) {
		this(repository, new TaskRepositoryLocationFactory().createWebLocation(repository), config);
	}

	public SbmClient(TaskRepository repository, AbstractWebLocation location, SbmRepositoryConfiguration config) {
		super();
		this.repository = repository;
		this.config = config;
		this.location = location;
		// The SOAP client receives this instance, so the repository, configuration and location
		// are assigned first, making them readable through the getters during its construction.
		this.soapClient = new SbmSoapClient(this);
	}

	public AbstractWebLocation getLocation() {
		return location;
	}

	public TaskRepository getRepository() {
		return repository;
	}

	/**
	 * Settings are validated by attempting a login; any failure surfaces as the thrown exception.
	 */
	public void validateRepositorySettings(IProgressMonitor monitor) throws CoreException {
		getSoapClient().login(monitor);
	}

	public SbmRepositoryConfiguration getRepositoryConfiguration() {
		return config;
	}

	public void updateRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
		IOperationMonitor opMonitor = OperationUtil.convert(monitor);
		// Reports, types, projects, solutions and users are fetched one after another and handed
		// to the configuration together. If any fetch throws, the configuration is left without a
		// partial update.
		opMonitor.beginTask(Messages.SbmClient_Retrieving_repository_configuration, 3);
		List<SbmReport> reports = getSoapClient().getReports(Policy.subMonitorFor(opMonitor, 1));
		Map<String, SbmArtifactType> types = getSoapClient().getTypes(Policy.subMonitorFor(opMonitor, 1));
		Map<String, SbmProject> projects = getSoapClient().getProjects(Policy.subMonitorFor(opMonitor, 1));
		Map<String, SbmSolution> solutions = getSoapClient().getSolutions(Policy.subMonitorFor(opMonitor, 1));
		Map<String, SbmUser> users = getSoapClient().getUsers(Policy.subMonitorFor(opMonitor, 1));
		config.updateConfiguration(reports, types, projects, solutions, users);
		opMonitor.done();
	}

	public IStatus performQuery(IRepositoryQuery query, TaskDataCollector collector, IProgressMonitor monitor)
			throws CoreException {
		// Passes null as the maximum number of records.
		return performQuery(query, collector, null, monitor);
	}

	public IStatus performQuery(IRepositoryQuery query, TaskDataCollector collector, BigInteger maxRecordsReturned,
			IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(Messages.SbmClient_Running_query, 2);

			ensureRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));

			// A report id that is not in the configuration produces an error status rather than an
			// exception.
			String reportID = query.getAttribute("com.selvovo.serena.sbm.query.report.id");
			SbmReport report = config.getReportById(reportID);
			if (report == null) {
				return new RepositoryStatus(repository.getUrl(), IStatus.ERROR, "com.selvovo.serena.sbm.core",
						7, NLS.bind(Messages.SbmClient_No_report_with_id, reportID));
			}
			// The report's own solution id takes precedence; the query's solution attribute is
			// used only when the report's id is null or empty.
			String solutionId = report.getSolutionId();
			if (StringUtils.isEmpty(solutionId)) {
				solutionId = query.getAttribute("com.selvovo.serena.sbm.query.solution.id");
			}

			getSoapClient().runReport(report, solutionId, collector, maxRecordsReturned,
					Policy.subMonitorFor(monitor, 1));

			return Status.OK_STATUS;
		} finally {
			monitor.done();
		}
	}

	public TaskData createItem(TaskData taskData, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(Messages.SbmClient_Inserting_item, 2);

			ensureRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));

			TTItemHolder ttItemHolder = getSoapClient().createItem(taskData, Policy.subMonitorFor(monitor, 1));

			// The item held in the returned holder is converted back into task data, so the caller
			// receives the server's view of the new item.
			return SbmTaskDataUtil.createTaskDataFromTtItem(ttItemHolder.getItem().getValue(), getRepository(),
					getRepositoryConfiguration());
		} finally {
			monitor.done();
		}
	}

	public TaskData updateItem(TaskData taskData, Set<TaskAttribute> oldAttributes, IProgressMonitor monitor)
			throws CoreException {
		try {
			monitor.beginTask(Messages.SbmClient_Updating_item, 2);

			ensureRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));

			TTItemHolder ttItemHolder = getSoapClient().updateItem(taskData, oldAttributes,
					Policy.subMonitorFor(monitor, 1));

			// As with creation, the returned data reflects the item the server sends back after
			// the update.
			return SbmTaskDataUtil.createTaskDataFromTtItem(ttItemHolder.getItem().getValue(), getRepository(),
					getRepositoryConfiguration());
		} finally {
			monitor.done();
		}
	}

	public void deleteItem(ITask task, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(Messages.SbmClient_Deleting_item, 2);
			ensureRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));

			getSoapClient().deleteItem(task, Policy.subMonitorFor(monitor, 1));
		} finally {
			monitor.done();
		}
	}

	public TaskData getTaskData(String taskId, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(Messages.SbmClient_Reading_item, 2);

			ensureRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));
			TTItemHolder holder = getSoapClient().getItem(taskId, Policy.subMonitorFor(monitor, 1));

			return SbmTaskDataUtil.createTaskDataFromTtItem(holder.getItem().getValue(), getRepository(),
					getRepositoryConfiguration());
		} finally {
			monitor.done();
		}
	}

	public TaskData getTaskDataByKey(String projectId, String taskKey, IProgressMonitor monitor) throws CoreException {
		try {
			monitor.beginTask(Messages.SbmClient_Reading_item, 2);

			ensureRepositoryConfiguration(Policy.subMonitorFor(monitor, 1));
			// The artifact type is resolved from the project id. Unlike an unknown report in a
			// query, an unresolved type throws an exception here.
			SbmArtifactType type = getRepositoryConfiguration().getTypeFromProjectId(projectId);
			if (type == null) {
				throw new CoreException(new RepositoryStatus(repository.getUrl(), IStatus.ERROR,
						"com.selvovo.serena.sbm.core", 7,
						Messages.SbmClient_Could_not_determine_type));
			}

			// Items are read by type id and task key instead of by task id.
			TTItem ttItem = getSoapClient().getItemByKey(type.getTypeId(), taskKey,
					Policy.subMonitorFor(monitor, 1));

			return SbmTaskDataUtil.createTaskDataFromTtItem(ttItem, getRepository(), getRepositoryConfiguration());
		} finally {
			monitor.done();
		}
	}

	/**
	 * Fetches the configuration only when none is present. Done is called on any non-null monitor
	 * either way, so a sub-monitor passed in is always completed.
	 */
	public void ensureRepositoryConfiguration(IProgressMonitor monitor) throws CoreException {
		if (!config.hasRepositoryConfiguration()) {
			updateRepositoryConfiguration(monitor);
		}

		if (monitor != null) {
			monitor.done();
		}

	}

	public SbmSoapClient getSoapClient() {
		return soapClient;
	}

}
