/*
 * Adapts the JIRA connector to the shared repository adapter interface, with fixed comment,
 * time-worked and attachment settings and with project keys and item type names taken from JIRA
 * issue data. Lookups go through a JIRA client that the client factory supplies for each
 * repository, and its cache holds issue types and projects. getProject builds on getProjects,
 * which asks the cache to ensure its details are loaded before reading the project list, while
 * getItemType reads the cache without loading it. A task URL resolves to a task id only when the
 * task is already in the local task model.
 */
package com.selvovo.atlassian.jira.sync.core;

import com.atlassian.connector.eclipse.internal.jira.core.JiraClientFactory;
import com.atlassian.connector.eclipse.internal.jira.core.JiraRepositoryConnector;
import com.atlassian.connector.eclipse.internal.jira.core.model.IssueType;
import com.atlassian.connector.eclipse.internal.jira.core.model.Project;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraClient;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraClientCache;
import com.atlassian.connector.eclipse.internal.jira.core.service.JiraException;
import com.selvovo.client.core.TasktopCoreUtil;
import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.TimeWorkedSupport;
import com.selvovo.commons.tasks.core.util.MediaTypeUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.wikitext.confluence.core.ConfluenceLanguage;

/**
 * RepositoryConnectorAdapter implementation for JIRA/Atlassian.
 */
public class JiraRepositoryConnectorAdapter extends RepositoryConnectorAdapter {
	/**
	 * Comments are described by the media type of Confluence wiki markup.
	 */
	private static final CommentSupport COMMENT_SUPPORT = new CommentSupport(true, MediaTypeUtil
			.forMarkupLanguage(new ConfluenceLanguage()));

	/**
	 * Time worked is read-only, with a granularity of 1000 milliseconds that matches a one-second
	 * window.
	 */
	private static final TimeWorkedSupport TIME_WORKED_SUPPORT = new TimeWorkedSupport(
			TimeWorkedSupport.Level.READ_ONLY, TimeUnit.SECONDS.toMillis(1), TimeWorkedSupport.TimeWindow.SECOND);

	/**
	 * Attachments expose file name and size, while description and title are turned off.
	 */
	private static final AttachmentSupport ATTACHMENT_SUPPORT = new AttachmentSupport.Builder()//
			.setEnabled()//
			.setFileName(AttachmentSupportAttribute.ENABLED_IDENTIFIER)//
			.setDescription(AttachmentSupportAttribute.DISABLED)//
			.setFileSize(AttachmentSupportAttribute.ENABLED_IDENTIFIER)//
			.setTitle(AttachmentSupportAttribute.DISABLED) //
			.build();

	public JiraRepositoryConnectorAdapter(JiraRepositoryConnector connector) {
		super(connector);
	}

	@Override
	public CommentSupport getCommentSupport(TaskData taskData) {
		return COMMENT_SUPPORT;
	}

	/**
	 * TASK_KIND holds the issue type id, which is turned into its name through the client cache.
	 * Returns null when the attribute is absent or the id is not in the cache; the cache is not
	 * refreshed here.
	 */
	@Override
	public String getItemType(TaskData taskData) throws CoreException {
		TaskAttribute attribute = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KIND);
		if (attribute == null) {
			return null;
		}
		String itemType = attribute.getValue();
		TaskRepository repository = taskData.getAttributeMapper().getTaskRepository();
		JiraClientCache cache = client(repository).getCache();
		IssueType issueType = cache.getIssueTypeById(itemType);
		if (issueType == null) {
			return null;
		}
		return issueType.getName();
	}

	@Override
	public String getProject(TaskData taskData) throws CoreException {
		TaskAttribute attribute = taskData.getRoot().getMappedAttribute(TaskAttribute.PRODUCT);
		if (attribute == null) {
			return null;
		}
		// The attribute value is an option key, and getOption turns it into the project's display
		// name, so the loop below matches names, not keys.
		String projectName = attribute.getOption(attribute.getValue());
		TaskRepository repository = taskData.getAttributeMapper().getTaskRepository();
		Map<String, String> projectKeys = getProjects(repository, new NullProgressMonitor());
		// This is a reverse lookup from name to key. For an option labelled "Demo" and a map
		// {"DEMO": "Demo"}, the result is "DEMO". With no match the method returns null, and if
		// two projects share a name, the one HashMap iteration meets first wins.
		for (Map.Entry<String, String> entry : projectKeys.entrySet()) {
			if (entry.getValue().equals(projectName)) {
				return entry.getKey();
			}
		}
		return null;
	}

	@Override
	public Map<String, String> getProjects(TaskRepository taskRepository, IProgressMonitor monitor)
			throws CoreException {
		JiraClient client = client(taskRepository);
		try {
			// The cache is asked to ensure its details are loaded so that the getProjects call
			// below sees them. A failure is reported with a generic localized message and status
			// code 7.
			client.getCache().ensureDetails(monitor);
		} catch (JiraException e) {
			throw new CoreException(
					new RepositoryStatus(
							IStatus.ERROR,
							"com.atlassian.connector.eclipse.internal.jira.core",
							7,
							Messages.JiraRepositoryConnectorAdapter_Error_Getting_List_of_JIRA_Projects));
		}
		Project[] allProjects = client.getCache().getProjects();
		// The map goes from project key to project name and is empty when the cache holds no
		// projects.
		Map<String, String> results = new HashMap<String, String>();
		for (Project project : allProjects) {
			results.put(project.getKey(), project.getName());
		}
		return results;
	}

	@Override
	public String getTaskIdFromTaskUrl(String taskFullUrl) {
		// The id parsed from the URL is used below as a task key in the local model, and the id
		// returned is the one that task holds.
		String taskId = getConnector().getTaskIdFromTaskUrl(taskFullUrl);
		if (taskId == null) {
			return null;
		}
		String repositoryUrl = getConnector().getRepositoryUrlFromTaskUrl(taskFullUrl);
		if (repositoryUrl == null || repositoryUrl.trim().length() == 0) {
			return null;
		}
		// Both the connector kind and the URL must match a registered repository; otherwise the
		// method returns null.
		TaskRepository repository = TasktopCoreUtil.getRepositoryManager().getRepository(
				getConnector().getConnectorKind(), repositoryUrl);
		if (repository == null) {
			return null;
		}
		ITask task = TasktopCoreUtil.getRepositoryModel().getTaskByKey(repository, taskId);

		if (task == null) {
			return null;
		} else {
			return task.getTaskId();
		}

	}

	@Override
	public boolean hasProjects() {
		return true;
	}

	public boolean supportsAssociations() {
		return false;
	}

	@Override
	public TimeWorkedSupport getTimeWorkedSupport() {
		return TIME_WORKED_SUPPORT;
	}

	@Override
	public AttachmentSupport getAttachmentSupport(TaskData data) {
		return ATTACHMENT_SUPPORT;
	}

	/**
	 * Every JIRA lookup in this class goes through here, so a subclass can override it to supply a
	 * different client.
	 */
	protected JiraClient client(TaskRepository taskRepository) {
		return JiraClientFactory.getDefault().getJiraClient(taskRepository);
	}
}
