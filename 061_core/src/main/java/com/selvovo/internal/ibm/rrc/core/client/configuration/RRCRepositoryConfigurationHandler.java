/*
 * Fetches a repository's configuration over HTTP through operation objects and stores the results
 * in the shared RRCRepositoryConfiguration. fetchBareConfiguration first runs a root-services
 * request, then lists projects at the service provider URL that request returned, and finally
 * hands the JTS service URL and projects to the configuration. ensureBareConfiguration does that
 * fetch only when no projects are loaded, and retrieveFolders calls it before its own request.
 * Collection and folder results are returned to the caller and are not written into the
 * configuration here.
 */
package com.selvovo.internal.ibm.rrc.core.client.configuration;

import com.selvovo.internal.ibm.rrc.core.Messages;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCCollection;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCFolder;
import com.selvovo.internal.ibm.rrc.core.client.model.RRCProject;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetCollectionsOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetFolderStructureOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetProjectsOperation;
import com.selvovo.internal.ibm.rrc.core.client.operations.GetRootServicesOperation;

import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;
import org.eclipse.mylyn.commons.core.operations.OperationUtil;
import org.eclipse.mylyn.commons.repositories.http.core.CommonHttpClient;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.osgi.util.NLS;

public class RRCRepositoryConfigurationHandler {
	protected final TaskRepository repository;
	protected final RRCRepositoryConfiguration config;
	protected final CommonHttpClient httpClient;

	public RRCRepositoryConfigurationHandler(TaskRepository repository, RRCRepositoryConfiguration config,
			CommonHttpClient httpClient) {
		this.repository = repository;
		this.config = config;
		this.httpClient = httpClient;

	}

	/**
	 * Every operation in this class gets its client through this method rather than reading the
	 * field directly.
	 */
	protected CommonHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Get the bare configuration for repository, including the JTS service root and the projects
	 * 
	 * @param monitor
	 * @throws CoreException
	 */
	public void fetchBareConfiguration(IProgressMonitor monitor) throws CoreException {
		IOperationMonitor operationMonitor = OperationUtil.convert(monitor);
		// Two units of work: the root-services request and the project listing each consume one
		// through newChild(1).
		operationMonitor.beginTask(Messages.RRCClient_update_repo_config, 2);
		GetRootServicesOperation rootServiceOperation = new GetRootServicesOperation(getHttpClient(), repository);
		rootServiceOperation.run(operationMonitor.newChild(1));

		// Projects are listed at the service provider URL from the root-services response, so the
		// root-services operation must run first.
		String serviceProviderUrl = rootServiceOperation.getServiceProviderUrl();
		List<RRCProject> projects = retrieveProjects(serviceProviderUrl, operationMonitor.newChild(1));

		// updateConfig rejects a null service root or project list, sorts the projects, and clears
		// the cached folders, collections and shapes that belonged to the previous project set.
		config.updateConfig(rootServiceOperation.getJtsServiceUrl(), projects);

		operationMonitor.done();
		// Both the converted monitor and the caller's monitor are marked done.
		monitor.done();
	}

	public void ensureBareConfiguration(IProgressMonitor monitor) throws CoreException {
		// The check is that the project list is non-empty, so a repository with zero projects is
		// fetched again on every call.
		if (!config.hasBareConfiguration()) {
			fetchBareConfiguration(monitor);
		}
	}

	public Set<RRCCollection> retrieveCollections(RRCProject project, IOperationMonitor operationMonitor)
			throws CoreException {
		// Unlike retrieveFolders, this does not ensure the bare configuration first, and it passes
		// the caller's monitor straight to the operation.
		GetCollectionsOperation operation = new GetCollectionsOperation(getHttpClient(), project, repository);
		operation.run(operationMonitor);
		return operation.getResult();
	}

	public RRCFolder retrieveFolders(RRCProject project, IOperationMonitor operationMonitor) throws CoreException {
		// One unit of the caller's monitor goes to a possible configuration fetch, and the folder
		// request then runs on that same monitor.
		ensureBareConfiguration(operationMonitor.newChild(1));
		String projectUrl = project.getServiceUrl();
		try {
			GetFolderStructureOperation getFoldersOperation = new GetFolderStructureOperation(getHttpClient(),
					projectUrl, repository);
			getFoldersOperation.run(operationMonitor);
			return getFoldersOperation.getResult();
		} catch (CoreException e) {
			// The failure is rewrapped so that its message names the project, while its severity,
			// plugin and code are kept.
			throw new CoreException(createFolderFailureStatus(e, project.getUuid()));
		}
	}

	private RepositoryStatus createFolderFailureStatus(CoreException e, String projectUuid) {
		// The display name is resolved from the configuration's current project list, which
		// matches either a project's name or its UUID.
		RRCProject project = config.getProjectByNameOrUuid(projectUuid);
		return new RepositoryStatus(repository, e.getStatus().getSeverity(), e.getStatus().getPlugin(), e.getStatus()
				.getCode(), NLS.bind(Messages.RRCClient_failed_retrieve_folders_for_project_0_1,
				project.getProjectName(), e.getStatus().getMessage()));
	}

	protected List<RRCProject> retrieveProjects(String serviceProviderUrl, IOperationMonitor operationMonitor)
			throws CoreException {
		GetProjectsOperation getProjectsOp = new GetProjectsOperation(getHttpClient(), repository, serviceProviderUrl);
		getProjectsOp.run(operationMonitor);
		return getProjectsOp.getResult();
	}
}
