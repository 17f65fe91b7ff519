/*
 * Extends the Mylyn task schema with extra fields and two helpers that build comment and
 * attachment attributes. The fields are instance finals created through
 * AbstractTaskSchema.createField from a TasktopTaskAttribute or TaskAttribute id, a Messages label
 * and a type name. They are set up in declaration order whenever a subclass instance is
 * constructed. Each helper creates a mapped child of the given parent, fills a Mylyn mapper and
 * writes the mapper back with applyTo.
 */
package com.selvovo.commons.tasks.core;

import java.util.Date;

import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttachmentMapper;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskCommentMapper;

public abstract class TasktopTaskSchema extends AbstractTaskSchema {
	/**
	 * Only this field passes the ATTRIBUTE flag; the others pass no flags.
	 */
	public final Field EFFORT = createField(TasktopTaskAttribute.EFFORT, Messages.TasktopTaskSchema_Effort,
			"double", AbstractTaskSchema.Flag.ATTRIBUTE);
	public final Field ASSOCIATIONS = createField(TasktopTaskAttribute.TASK_RELATIONS,
			Messages.TasktopTaskSchema_Task_Relations, "longRichText");

	public final Field SUB_TASKS = createField(TasktopTaskAttribute.SUB_TASKS, Messages.TasktopTaskSchema_Sub_Tasks,
			"shortText");

	public final Field USER_REMOVE_CC = createField(TasktopTaskAttribute.USER_REMOVE_CC,
			Messages.TasktopTaskSchema_Select_to_Remove, "person");

	public final Field USER_NEW_CC = createField(TasktopTaskAttribute.USER_NEW_CC,
			Messages.TasktopTaskSchema_Add_CC, "person");

	public final Field USER_CC = createField(TaskAttribute.USER_CC,
			Messages.TasktopTaskSchema_CC, "person");

	public final Field PERSON_NAME = createField(TaskAttribute.PERSON_NAME, Messages.TasktopTaskSchema_Name,
			"shortText");

	public final Field PARENT_TASK = createField(TasktopTaskAttribute.PARENT_TASK,
			Messages.TasktopTaskSchema_Parent_Task, "shortText");

	public TaskAttribute createCommentAttribute(int number, String id, Date creationDate, IRepositoryPerson author,
			String text, String url, TaskAttribute parent) {
		// The attribute id is the comment prefix plus the number, so number 3 gives PREFIX_COMMENT
		// followed by 3, and the attribute value holds the same number as text.
		TaskAttribute a = parent.createMappedAttribute(TaskAttribute.PREFIX_COMMENT + number);
		a.setValue(String.valueOf(number));
		TaskAttributeMetaData metaData = a.getMetaData();
		metaData.setType("comment");
		metaData.setReadOnly(true);
		metaData.setKind(TaskAttribute.KIND_DEFAULT);
		TaskCommentMapper mapper = TaskCommentMapper.createFrom(a);
		// A null id falls back to the number, so number 3 gets comment id "3".
		mapper.setCommentId(id == null ? String.valueOf(number) : id);
		mapper.setNumber(number);
		mapper.setAuthor(author);
		mapper.setCreationDate(creationDate);
		mapper.setText(text);
		mapper.setUrl(url);
		// Setter values stay in the mapper until applyTo copies them into the attribute; without
		// this call the returned attribute lacks them.
		mapper.applyTo(a);
		return a;
	}

	public TaskAttribute createAttachmentAttribute(int number, String id, IRepositoryPerson author, String comment,
			String contentType, Date creationDate, Boolean deprecated, String description, String fileName, Long length,
			Boolean patch, Boolean replaceExisting, String url, TaskAttribute parent) {
		TaskAttribute a = parent.createMappedAttribute(TaskAttribute.PREFIX_ATTACHMENT + String.valueOf(number));
		TaskAttachmentMapper m = TaskAttachmentMapper.createFrom(a);
		// As with comments, a null id becomes the number as text.
		m.setAttachmentId(id == null ? String.valueOf(number) : id);
		m.setAuthor(author);
		m.setComment(comment);
		m.setContentType(contentType);
		m.setCreationDate(creationDate);
		m.setDeprecated(deprecated);
		m.setDescription(description);
		m.setFileName(fileName);
		m.setLength(length);
		m.setPatch(patch);
		m.setReplaceExisting(replaceExisting);
		m.setUrl(url);
		m.applyTo(a);
		return a;
	}

}
