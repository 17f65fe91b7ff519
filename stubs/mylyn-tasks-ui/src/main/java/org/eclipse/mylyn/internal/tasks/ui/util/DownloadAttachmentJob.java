/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.util.DownloadAttachmentJob (not served): a job that
 * writes an attachment's content, read through its connector's attachment handler, to a file; on failure the file is
 * removed.
 */
package org.eclipse.mylyn.internal.tasks.ui.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITaskAttachment;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentHandler;

public class DownloadAttachmentJob extends Job {

	private final ITaskAttachment attachment;

	private final File file;

	public DownloadAttachmentJob(ITaskAttachment attachment, File file) {
		super("Downloading Attachment"); //$NON-NLS-1$
		this.attachment = attachment;
		this.file = file;
	}

	@Override
	protected IStatus run(IProgressMonitor monitor) {
		AbstractRepositoryConnector connector = TasksUiPlugin.getConnector(attachment.getConnectorKind());
		AbstractTaskAttachmentHandler handler = connector != null ? connector.getTaskAttachmentHandler() : null;
		if (handler == null) {
			file.delete();
			return new Status(IStatus.ERROR, TasksUiPlugin.ID_PLUGIN, "The repository does not serve attachments"); //$NON-NLS-1$
		}
		try (InputStream in = handler.getContent(attachment.getTaskRepository(), attachment.getTask(),
				attachment.getTaskAttribute(), monitor); OutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
			return Status.OK_STATUS;
		} catch (CoreException e) {
			// Failures come back as the job's own result here; Mylyn's job instead shows them in a
			// dialog from the UI thread and ends with an OK status.
			file.delete();
			return e.getStatus();
		} catch (IOException e) {
			file.delete();
			return new Status(IStatus.ERROR, TasksUiPlugin.ID_PLUGIN, e.getMessage(), e);
		}
	}
}
