/*
 * Declares what the QC connector supports for comments, attachments and item types. Comment and
 * attachment settings are fixed per class, so every task gets the same instances whatever its
 * data. getItemType reads the task's kind attribute and maps it to a type string; unknown or
 * missing kinds become CoreExceptions rather than a default.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.commons.tasks.core.AttachmentSupport;
import com.selvovo.commons.tasks.core.AttachmentSupportAttribute;
import com.selvovo.commons.tasks.core.CommentSupport;
import com.selvovo.commons.tasks.core.RepositoryConnectorAdapter;
import com.selvovo.commons.tasks.core.util.MediaType;
import com.selvovo.internal.hp.qc.core.util.QCConstants;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

public class QCRepositoryConnectorAdapter extends RepositoryConnectorAdapter {
	/**
	 * One shared instance: comments are enabled and carry HTML content.
	 */
	private static final CommentSupport COMMENT_SUPPORT = new CommentSupport(true, MediaType.TEXT_HTML);

	/**
	 * Attachment settings: file name enabled, description enabled as HTML rich text, file size set
	 * to ENABLED_IDENTIFIER, title disabled, and the description reused as the attachment's
	 * comment.
	 */
	private static final AttachmentSupport ATTACHMENT_SUPPORT = new AttachmentSupport.Builder().setEnabled()
			.setFileName(AttachmentSupportAttribute.ENABLED).setDescription(
					new AttachmentSupportAttribute.Builder().setEnabled().setRichTextContentType(MediaType.TEXT_HTML)
							.build()).setFileSize(AttachmentSupportAttribute.ENABLED_IDENTIFIER).setTitle(
					AttachmentSupportAttribute.DISABLED).setUseDescriptionForComment().build();

	public QCRepositoryConnectorAdapter(QCRepositoryConnector connector) {
		super(connector);
	}

	@Override
	public AttachmentSupport getAttachmentSupport(TaskData taskData) {
		// Same shared instance for every task; taskData is not read.
		return ATTACHMENT_SUPPORT;
	}

	@Override
	public CommentSupport getCommentSupport(TaskData taskData) {
		return COMMENT_SUPPORT;
	}

	@Override
	public String getItemType(TaskData taskData) throws CoreException {
		TaskAttribute kindAttribute = taskData.getRoot().getAttribute(TaskAttribute.TASK_KIND);
		// Without a kind attribute no type can be derived, so this fails with status code 7 and
		// the task id in the message.
		if (kindAttribute == null) {
			throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
					7,
					NLS.bind(Messages.QCRepositoryConnectorAdapter_Kind_attribute_not_present_Error,
							taskData.getTaskId())));
		}
		String taskKind = kindAttribute.getValue();

		if (QCConstants.QCTaskKind.REQUIREMENT.getQcTaskKind().equals(taskKind)) {
			TaskAttribute requirementTypeAttribute = taskData.getRoot().getAttribute("RQ_TYPE_ID"); //$NON-NLS-1$
			return QCConstants.QCTaskKind.REQUIREMENT.getQcTaskKind() + ":" + requirementTypeAttribute.getValue(); //$NON-NLS-1$
		}else if (QCConstants.QCTaskKind.DEFECT.getQcTaskKind().equals(taskKind)) {
			return QCConstants.QCTaskKind.DEFECT.getQcTaskKind();
		}else if (QCConstants.QCTaskKind.TEST.getQcTaskKind().equals(taskKind)) {
			return QCConstants.QCTaskKind.TEST.getQcTaskKind();
		}
		// Any other value, including a null attribute value (equals(null) is false), ends here
		// with code 7, naming both the kind and the task id.
		throw new CoreException(new RepositoryStatus(RepositoryStatus.ERROR, "com.selvovo.hp.qc.core", //$NON-NLS-1$
				7, NLS.bind(
						Messages.QCRepositoryConnectorAdapter_Unsupported_kind_Error, taskKind, taskData.getTaskId())));
	}

	@Override
	public String getTaskKeyHint() {
		return Messages.QCRepositoryConnectorAdapter_Task_key_hint;
	}

	@Override
	public boolean supportsCommentsOnTaskCreation() {
		return true;
	}

	@Override
	public boolean supportsServerRename() {
		return true;
	}
}
