/*
 * Reads edited values from a Mylyn TaskAttribute back into a mutable artifact entity. apply visits
 * each schema field: fields whose component type is Attachment are skipped, the standard worklogs
 * field goes to WorklogsUnmarshaller, and every other field is matched to a child attribute and
 * passed to the deserializer. Which child matches depends on the field and the parent. Comment
 * fields use the new-comment attribute, a new-attachment or worklog parent is searched by
 * field-map key, and any other parent by field identity.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.bridge.serialization.TaskAttributeAttributeDeserializer;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class EntityUnmarshaller {

	private final ArtifactService artifactService;
	private final MutableEntity entity;
	private final TaskAttribute parent;
	/**
	 * Writes one attribute's value into the entity for a given field.
	 */
	private final TaskAttributeAttributeDeserializer deserializer = new TaskAttributeAttributeDeserializer();

	/**
	 * A null argument fails here with NullPointerException rather than later during apply.
	 */
	public EntityUnmarshaller(ArtifactService artifactService,MutableEntity entity, TaskAttribute parent) {
		this.artifactService=Preconditions.checkNotNull(artifactService);
		this.entity = Preconditions.checkNotNull(entity);
		this.parent = Preconditions.checkNotNull(parent);
	}

	public void apply() throws ConnectorException {
		for (Field<?> field : entity.getSchema().getFields()) {
			// Fields whose component type is Attachment are never written back by this class.
			if (field.getComponentType() != Attachment.class) {
				if (field.isMultiValue() && field.getComponentType() == Worklog.class) {
					unmarshallWorklogs(field);
				} else {
					TaskAttribute attribute = getAttribute(field);
					// A null attribute means the field is skipped: either a read-only comment
					// field with no pending comment, or a field-map lookup that found no child.
					if (attribute != null) {
						deserializer.setAttribute(artifactService, entity, field, attribute);
					}
				}
			}
		}
	}

	/**
	 * Returns null only from the comment and field-map branches. For an ordinary parent, a missing
	 * child throws ConnectorException through checkAttribute.
	 */
	@Nullable
	private TaskAttribute getAttribute(Field<?> field) {
		if (field.getComponentType() == Comment.class) {
			return getCommentAttribute(field);
		}
		// A new-attachment parent is matched by the AttachmentFieldMap keys, with the field
		// identity as fallback.
		if("task.common.new.attachment".equals(parent.getId())) {
			return getAttributeForField(field, new AttachmentFieldMap());
		}
		// A worklog parent is recognised either by its id or by its metadata type.
		if("task.common.new.worklog".equals(parent.getId()) ||
				"tasktop.type.timeworked".equals(parent.getMetaData().getType())) {
			return getAttributeForField(field, new WorklogFieldMap());
		}
		TaskAttribute attribute = parent.getAttribute(field.getIdentity());
		checkAttribute(field, attribute);
		return attribute;
	}

	/**
	 * Uses the mapped schema key when the field has a template that the map knows; otherwise it
	 * falls back to the field identity, and either lookup may return null.
	 */
	@Nullable
	private TaskAttribute getAttributeForField(Field<?> field, EntityFieldMap fieldMap) {
		if(field.getFieldTemplate() != null) {
			AbstractTaskSchema.Field taskField = fieldMap.getField(field.getFieldTemplate());
			if(taskField != null) {
				return parent.getAttribute(taskField.getKey());
			}
		}
		return parent.getAttribute(field.getIdentity());
	}

	
	/**
	 * If the field is read-only, a pending new comment throws ConnectorException, and without one
	 * the field is skipped. If it is writable, the new-comment attribute is returned, and that is
	 * null when no comment was entered.
	 */
	@Nullable
	private TaskAttribute getCommentAttribute(Field<?> field) {
		TaskAttribute attribute = parent.getAttribute("task.common.comment.new");
		if (field.isReadOnly()) {
			if (attribute != null) {
				throw new ConnectorException(MessageFormat.format("Cannot submit new comment, {0} is read-only.", field.logIdentity()));
			}
			return null;
		}
		return attribute;
	}

	private void checkAttribute(Field<?> field, @Nullable TaskAttribute attribute) {
		if (attribute == null) {
			throw new ConnectorException(MessageFormat.format("Task data does not contain attribute for field: {0}", field
					.logIdentity()));
		}
	}

	/**
	 * Requires the entity to be an ArtifactWorkingCopy and applies the same standard-worklogs
	 * checks as the marshaller, failing with IllegalArgumentException or NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	private void unmarshallWorklogs(Field<?> field) {
		Preconditions.checkArgument(entity instanceof ArtifactWorkingCopy,
				"Only ArtifactWorkingCopies are expected to have worklogs.");

		// Only the standard worklog field
		Preconditions.checkArgument(field.isMultiValue());
		Preconditions.checkArgument(field.getComponentType() == Worklog.class);

		Field<List<Worklog>> worklogsField = (Field<List<Worklog>>) field;
		FieldTemplate<List<Worklog>> template = Preconditions
				.checkNotNull(worklogsField.getFieldTemplate());
		Preconditions.checkArgument(StandardFields.WORKLOGS.equals(template.getStandardField()),
				"Only the standard Worklogs field is supported by the bridge.");

		new WorklogsUnmarshaller(artifactService,parent, (ArtifactWorkingCopy) entity, worklogsField).apply();
	}

}
