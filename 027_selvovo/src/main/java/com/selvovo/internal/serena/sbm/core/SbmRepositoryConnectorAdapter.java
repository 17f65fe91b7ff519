/*
 * Exposes the connector to shared tooling as the RepositoryConnectorAdapter returned by
 * SbmRepositoryConnector.getAdapter. It lists projects from the client's repository configuration,
 * fetches task data by project and key, and reports a fixed attachment capability. Each call
 * resolves its client through the connector's client manager.
 */
package com.selvovo.internal.serena.sbm.core;

import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.model.SbmProject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Implementation of adapters for SbM
 */
public class SbmRepositoryConnectorAdapter extends RepositoryConnectorAdapter {
	/**
	 * A single instance is shared for all task data. Attachments are enabled with the file name as
	 * the identifying attribute, while description, size and title are marked disabled.
	 */
	private static final AttachmentSupport ATTACHMENT_SUPPORT = new AttachmentSupport.Builder().setEnabled()
			.setFileName(AttachmentSupportAttribute.ENABLED_IDENTIFIER).setDescription(
					AttachmentSupportAttribute.DISABLED).setFileSize(AttachmentSupportAttribute.DISABLED).setTitle(
					AttachmentSupportAttribute.DISABLED).build();

	public SbmRepositoryConnectorAdapter(SbmRepositoryConnector connector) {
		super(connector);
	}

	@Override
	public SbmRepositoryConnector getConnector() {
		return (SbmRepositoryConnector) super.getConnector();
	}

	@Override
	public Map<String, String> getProjects(TaskRepository repository, IProgressMonitor monitor) throws CoreException {
		SbmClient client = getConnector().getClientManager().getClient(repository);
		// The configuration is loaded first so the project list is populated. The result is keyed
		// by project ID with project names as values, in configuration order.
		client.ensureRepositoryConfiguration(monitor);
		List<SbmProject> internalProjects = client.getRepositoryConfiguration().getProjects();

		// map must remain ordered
		Map<String, String> projects = new LinkedHashMap<String, String>();
		for (SbmProject project : internalProjects) {
			projects.put(project.getProjectId(), project.getProjectName());
		}
		return projects;
	}

	@Override
	public boolean hasProjects() {
		return true;
	}

	@Override
	public TaskData getTaskData(TaskRepository repository, String project, String taskKey, IProgressMonitor monitor)
			throws CoreException {
		SbmClient client = getConnector().getClientManager().getClient(repository);
		// Lookup by project plus key is left entirely to the client.
		return client.getTaskDataByKey(project, taskKey, monitor);
	}

	@Override
	public AttachmentSupport getAttachmentSupport(TaskData data) {
		return ATTACHMENT_SUPPORT;
	}
}
