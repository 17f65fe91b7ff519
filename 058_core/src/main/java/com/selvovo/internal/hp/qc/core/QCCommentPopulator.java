/*
 * Turns the comment string of a QC item into numbered Mylyn comment attributes on a TaskData.
 * Parsing into QCComment objects is left to QCComment. Each parsed comment then becomes a child
 * attribute of the task data root carrying author, rich text, creation time, number and any
 * earlier texts.
 */
package com.selvovo.internal.hp.qc.core;

import com.selvovo.internal.hp.qc.core.model.QCComment;
import com.selvovo.internal.hp.qc.core.model.QCField;
import com.selvovo.internal.hp.qc.core.model.QCItem;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.Date;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Parse QC comments and create accordingly-formatted attributes.
 * 
 */
public class QCCommentPopulator {
	private final TaskRepository repository;
	private final TaskData taskData;

	public QCCommentPopulator(TaskRepository repository, TaskData taskData) {
		this.repository = repository;
		this.taskData = taskData;
		// Constructing one for a repository whose settings say comments should not be parsed
		// throws IllegalStateException, so callers must check QCUtil.shouldParseComments first.
		if (!QCUtil.shouldParseComments(repository)) {
			throw new IllegalStateException();
		}
	}

	public void from(QCItem item) throws CoreException {
		// The comment field ID depends on the item kind, so which field is read differs per kind.
		String commentFieldId = QCField.getCommentFieldId(item.getKind());
		String commentString = item.getFieldValue(commentFieldId);
		from(commentString);
	}

	public void from(String commentString) throws CoreException {
		populateComments(repository, taskData, commentString);
	}

	private void populateComments(TaskRepository repository, TaskData taskData, String commentString) throws CoreException {
		List<QCComment> comments = QCComment.getCommentsFromCommentString(commentString, repository,
				taskData.getTaskId());
		// Numbering starts at 1 in the order QCComment returns, giving attribute IDs comment-1,
		// comment-2 and so on.
		int commentCount = 1;
		for (QCComment qcComment : comments) {
			createComment(repository, taskData, commentCount, qcComment);
			commentCount++;
		}
	}

	private void createComment(TaskRepository repository, TaskData taskData, int commentCount, QCComment qcComment) {
		// insert the comment converted into HTML
		TaskCommentMapper commentAttribute = new TaskCommentMapper();

		TaskAttribute currComment = taskData.getRoot().createAttribute("comment-" + commentCount); //$NON-NLS-1$
		// Tags the attribute as HTML, matching the rich text stored in it below.
		currComment.getMetaData().putValue("tasktop.task.meta.type.variant", "HTML"); //$NON-NLS-1$ //$NON-NLS-2$

		IRepositoryPerson author = repository.createPerson(qcComment.getUserId());
		author.setName(qcComment.getUserName());
		commentAttribute.setAuthor(author);
		commentAttribute.setText(qcComment.getRichText());
		// The timestamp is taken as milliseconds since the epoch, as java.util.Date expects.
		commentAttribute.setCreationDate(new Date(qcComment.getTimeStamp()));
		commentAttribute.setNumber(commentCount);
		commentAttribute.applyTo(currComment);

		// for each old text insert 'task.common.comment.text' attribute
		int oldTextCount = 1;
		for (String oldTextString : qcComment.getOldTexts()) {
			TaskAttribute oldText = currComment.createAttribute("task.common.comment.text." + oldTextCount); //$NON-NLS-1$
			oldText.setValue(oldTextString);
			oldTextCount++;
		}
	}
}
