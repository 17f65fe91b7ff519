/*
 * Reads and writes task attachments through the SOAP client of the repository's client. Plain-text
 * attachments are treated as notes whose text is served from the attachment description, and other
 * attachments are downloaded by ID. File uploads and note uploads use separate client calls.
 * Clients are found through the connector registered with SbmCorePlugin, so that connector must
 * exist before these methods run.
 */
package com.selvovo.internal.serena.sbm.core;

import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.client.SbmClientManager;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.model.SbmUser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

/**
 * Handles access to attachments in SBM
 * 
 */
public class SbmTaskAttachmentHandler extends AbstractTaskAttachmentHandler {

	@Override
	public boolean canGetContent(TaskRepository repository, ITask task) {
		// Getting and posting content are reported as available whatever the repository or task.
		return true;
	}

	@Override
	public boolean canPostContent(TaskRepository repository, ITask task) {
		return true;
	}

	@Override
	public InputStream getContent(TaskRepository repository, ITask task, TaskAttribute attachmentAttribute,
			IProgressMonitor monitor) throws CoreException {
		// The content-type check decides between serving local note text and downloading from the
		// server.
		if (isNoteAttachment(attachmentAttribute)) {
			return getNoteContent(attachmentAttribute);
		}

		return getFileContent(repository, task, attachmentAttribute, monitor);
	}

	@Override
	public void postContent(TaskRepository repository, ITask task, AbstractTaskAttachmentSource source, String comment,
			TaskAttribute attachmentAttribute, IProgressMonitor monitor) throws CoreException {
		// The source's name becomes the uploaded file name, and the task ID identifies the item
		// that receives it.
		String filename = source.getName();
		InputStream stream = source.createInputStream(monitor);
		SbmClient client = getClient(repository);
		client.getSoapClient().uploadAttachment(task.getTaskId(), filename, stream, monitor);
	}

	// Mylyn 3.17's AbstractTaskAttachmentHandler has no postNoteContent: callers reach it on this class
	public void postNoteContent(TaskRepository repository, ITask task, String title, String note, String author,
			IProgressMonitor monitor) throws CoreException {
		SbmClient client = getClient(repository);
		SbmRepositoryConfiguration config = client.getRepositoryConfiguration();
		SbmUser sbmUser = null;
		// The author is resolved to a user only when one is given and the configuration is loaded.
		// Otherwise null is passed as the user.
		if (author != null && config.hasRepositoryConfiguration()) {
			sbmUser = config.getUserByLoginId(author);
		}

		client.getSoapClient().uploadNoteAttachment(task.getTaskId(), title, note, sbmUser, monitor);
	}

	protected SbmClient getClient(TaskRepository repository) {
		// Goes through the connector registered with the plugin rather than a reference held here,
		// so every call shares that connector's client manager.
		SbmClientManager clientManager = SbmCorePlugin.getRepositoryConnector().getClientManager();
		return clientManager.getClient(repository);
	}

	private boolean isNoteAttachment(TaskAttribute attachmentAttribute) {
		TaskAttribute contentType = attachmentAttribute.getAttribute(TaskAttribute.ATTACHMENT_CONTENT_TYPE);
		// Only an exact 'text/plain' content type marks a note. A missing content-type attribute
		// means a file.
		if (contentType != null && contentType.getValue().equals("text/plain")) {
			return true;
		}
		return false;

	}

	private InputStream getNoteContent(TaskAttribute attachmentAttribute) {
		// note content is held in the attachment description attribute
		byte[] bytes = attachmentAttribute.getAttribute(TaskAttribute.ATTACHMENT_DESCRIPTION).getValue().getBytes();
		return new ByteArrayInputStream(bytes);
	}

	private InputStream getFileContent(TaskRepository repository, ITask task, TaskAttribute attachmentAttribute,
			IProgressMonitor monitor) throws CoreException {
		SbmClient client = getClient(repository);
		return client.getSoapClient().downloadAttachment(task.getTaskId(),
				getAttachmentId(attachmentAttribute),
				monitor);
	}

	private String getAttachmentId(TaskAttribute attachmentAttribute) {
		// The attachment ID is read from the attribute's attachment fields through
		// TaskAttachmentMapper.
		TaskAttachmentMapper mapper = TaskAttachmentMapper.createFrom(attachmentAttribute);
		return mapper.getAttachmentId();
	}
}
