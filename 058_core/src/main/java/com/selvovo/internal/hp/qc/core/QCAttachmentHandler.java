/*
 * Lets Mylyn read and upload task attachments through the QC client of a repository, obtained from
 * the connector's client manager on each call. Both capabilities depend on the task kind reported
 * by QCUtil supporting attachments. Uploads take the file name from the attachment attribute or
 * the source and reject blank names and names with reserved characters. They then wrap the file in
 * a new QCAttachment and post it under the numeric task ID and kind derived from the Mylyn task
 * ID.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.model.QCAttachment;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.io.InputStream;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.osgi.util.NLS;

public class QCAttachmentHandler extends AbstractTaskAttachmentHandler {

	/**
	 * the connector that will be used for all HP qc API calls
	 */
	private final QCRepositoryConnector repositoryConnector;

	public QCAttachmentHandler(QCRepositoryConnector repositoryConnector) {
		this.repositoryConnector = repositoryConnector;
	}

	@Override
	public boolean canGetContent(TaskRepository repository, ITask task) {
		// False when the task kind cannot be determined, which also keeps supportsAttachments from
		// being called on null.
		return QCUtil.getTaskKind(task) != null && QCUtil.getTaskKind(task).supportsAttachments();
	}

	@Override
	public boolean canPostContent(TaskRepository repository, ITask task) {
		return QCUtil.getTaskKind(task) != null && QCUtil.getTaskKind(task).supportsAttachments();
	}

	@Override
	public InputStream getContent(TaskRepository repository, ITask task, TaskAttribute taskAttribute,
			IProgressMonitor monitor) throws CoreException {
		IQCClient client = repositoryConnector.getClientManager().getClient(repository);
		return client.getAttachmentAsStream(task, taskAttribute, monitor);
	}

	@Override
	public void postContent(final TaskRepository repository, final ITask task, final AbstractTaskAttachmentSource source,
			String comment, TaskAttribute attachmentAttribute, IProgressMonitor monitor) throws CoreException {
		try {
			String description = comment;
			String filename = source.getName();
			// A file name set on the attachment attribute wins over the source name; the comment
			// becomes the attachment's description.
			if (attachmentAttribute != null) {
				TaskAttachmentMapper attachment = TaskAttachmentMapper.createFrom(attachmentAttribute);
				if (attachment.getFileName() != null) {
					filename = attachment.getFileName();
				}
			}
			IQCClient client = repositoryConnector.getClientManager().getClient(repository);

			ensureFilenameValid(filename);

			// Create a new attachment instance
			QCAttachment toUpdateAttachment = new QCAttachment(-1, filename);
			toUpdateAttachment.setDescription(description);
			toUpdateAttachment.setType(QCAttachment.QCAttachmentType.FILE);

			long taskId = QCUtil.getIdFromTaskId(task.getTaskId());
			QCConstants.QCTaskKind taskKind = QCUtil.getTaskKindFromTaskId(task.getTaskId());
			// submit the attachment
			monitor = Policy.monitorFor(monitor);
			monitor.beginTask(NLS.bind(Messages.QCAttachmentHandler_Uploading_attachment_X_to_Y, filename,
					task.getTaskKey()), IProgressMonitor.UNKNOWN);
			// When getIdFromTaskId gives -1 the upload is skipped without error, yet the monitor
			// still advances and finishes.
			if (taskId != -1) {
				client.postAttachment(taskKind, taskId, toUpdateAttachment, source, monitor);
			}
			monitor.worked(1);
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.hp.qc.core", e.getMessage(), e)); //$NON-NLS-1$
			throw e;
		} finally {
			// The check is needed because an exception can leave monitor as the caller's null
			// before Policy.monitorFor runs.
			if (monitor != null) {
				monitor.done();
			}
		}

	}

	/**
	 * Ensure the filename contains valid characters.
	 */
	private void ensureFilenameValid(String filename) throws CoreException {
		// Rejected characters are backslash, slash, colon, asterisk, question mark, double quote,
		// less-than, greater-than, pipe, both braces, percent and plus; e.g. "a+b.txt" fails while
		// "a_b.txt" passes.
		String illegalFilenameCharacters = "\\/:*?\"<>|{}%+"; //$NON-NLS-1$
		// Null, empty and whitespace-only names all fail here, before the character check.
		if (StringUtils.isBlank(filename)) {
			throw new CoreException(
					new RepositoryStatus(
							IStatus.ERROR,
							"com.selvovo.hp.qc.core", //$NON-NLS-1$
							7,
							NLS.bind(Messages.QCAttachmentHandler_could_not_attach_file_name_blank, filename)));
		} else if (StringUtils.containsAny(filename, illegalFilenameCharacters)) {
			throw new CoreException(
					new RepositoryStatus(
							IStatus.ERROR,
							"com.selvovo.hp.qc.core", //$NON-NLS-1$
							7,
							NLS.bind(
									Messages.QCAttachmentHandler_could_not_attach_invalid_file_name_0_cannot_contain_chars_1,
									filename, illegalFilenameCharacters)));
		}
	}
}
