/*
 * Copies an artifact entity's schema fields into child attributes of a Mylyn TaskAttribute, the
 * reverse of EntityUnmarshaller. The constructor derives a field map from the entity and builds a
 * TypeMap over it, and both are shared by the kind, type and common-key lookups. apply walks the
 * schema fields in order. Multi-valued comment, attachment and worklog fields are handed to
 * dedicated marshallers. Every other field gets one child attribute, and its common key, metadata
 * and value are written in that order. applyTransitions adds workflow operations independently of
 * apply.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.FieldTemplate;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.schema.Volatility;
import com.selvovo.artifacts.schema.constraint.DoubleFieldConstraints;
import com.selvovo.artifacts.schema.constraint.LongFieldConstraints;
import com.selvovo.artifacts.schema.constraint.RichTextFieldConstraints;
import com.selvovo.artifacts.schema.constraint.StringFieldConstraints;
import com.selvovo.artifacts.types.Attachment;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.MediaType;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.RichText;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.internal.artifacts.bridge.serialization.TaskAttributeAttributeSerializer;

import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;

/**
 * Marshals from Artifact Service entities to Mylyn TaskData representation. Use {@link EntityUnmarshaller} for the
 * reverse.
 */
public class EntityMarshaller {

	private final Entity entity;
	private final TaskAttribute parent;
	/**
	 * Maps a field's template to a Mylyn schema field; getKind and applyTemplate use it, and it is
	 * shared with typeMap.
	 */
	private final EntityFieldMap fieldMap;
	private final TypeMap typeMap;
	private final TaskAttributeAttributeSerializer taskAttributeAttributeSerializer = new TaskAttributeAttributeSerializer();
	private final ArtifactService artifactService;

	public EntityMarshaller(Entity entity, TaskAttribute parent, ArtifactService artifactService) {
		this.entity = entity;
		this.parent = parent;
		this.artifactService = artifactService;
		// The field map has to exist before the TypeMap, which keeps a reference to it.
		this.fieldMap = EntityFieldMap.createFieldMapFor(entity);
		typeMap = new TypeMap(fieldMap);
	}

	/**
	 * The unchecked casts below depend on the multi-value and component-type tests placed directly
	 * before each one.
	 */
	@SuppressWarnings("unchecked")
	public void apply() throws ConnectorException {
		// A ConnectorException from any field stops the loop, and the attributes already created
		// on parent stay there.
		for (Field<?> field : entity.getSchema().getFields()) {
			// handle some special fields
			if (field.isMultiValue() && field.getComponentType() == Comment.class) {
				new CommentsMarshaller(entity, (Field<List<Comment>>) field, artifactService).apply(parent);
				// continue skips createAttribute, so the generic attribute path never runs for
				// this field.
				continue;
			} else if (field.isMultiValue() && field.getComponentType() == Attachment.class) {
				new AttachmentsMarshaller(entity, (Field<List<Attachment>>) field, artifactService).apply(parent);
				continue;
			} else if (field.isMultiValue() && field.getComponentType() == Worklog.class) {
				// Only the standard worklogs field is accepted here; any other worklog field fails
				// inside marshalWorklogs.
				marshalWorklogs(field);
				continue;
			}

			// Every remaining field takes the generic path, including single-valued comment or
			// attachment fields, because the tests above require isMultiValue.
			createAttribute(field);
		}
	}

	/**
	 * Adds nothing when the list is empty; otherwise it adds operation attributes under the same
	 * parent that apply fills.
	 */
	public void applyTransitions(List<Transition> transitions) {
		new TransitionsMarshaller(transitions,artifactService).apply(parent);
	}

	/**
	 * Repeats the caller's type checks and requires a template whose standard field is WORKLOGS. A
	 * field without a template fails with NullPointerException from checkNotNull, and a custom
	 * worklog field fails with IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	private void marshalWorklogs(Field<?> field) {
		// Only the standard worklog field
		Preconditions.checkArgument(field.isMultiValue());
		Preconditions.checkArgument(field.getComponentType() == Worklog.class);

		Field<List<Worklog>> worklogsField = (Field<List<Worklog>>) field;
		FieldTemplate<List<Worklog>> template = Preconditions
				.checkNotNull(worklogsField.getFieldTemplate());
		Preconditions.checkArgument(StandardFields.WORKLOGS.equals(template.getStandardField()),
				"Only the standard Worklogs field is supported by the bridge.");
		
		new WorklogsMarshaller(entity, worklogsField).marshal(parent);		
	}

	/**
	 * The child attribute is keyed by the field identity and is then filled in order: common key,
	 * metadata (label, read-only, kind, type, constraints), then the value.
	 */
	private void createAttribute(Field<?> field) {
		TaskAttribute taskAttribute = parent.createAttribute(field.getIdentity());
		applyTemplate(taskAttribute, field);
		applyMetadata(taskAttribute, field);
		applyValues(taskAttribute, field);
	}

	private void applyMetadata(TaskAttribute taskAttribute, Field<?> field) {
		TaskAttributeMetaData metadata = taskAttribute.getMetaData();
		metadata.setLabel(field.getLabel());
		metadata.setReadOnly(field.isReadOnly());
		// getKind may return null, and that null is passed on to setKind unchanged.
		metadata.setKind(getKind(field));
		applyTypeMetadata(field, metadata);
		applyConstraints(taskAttribute, field, field.getConstraints());
	}

	/**
	 * Each supported constraint becomes a string metadata entry. Long and double maximums share
	 * task.meta.maxValue, and the minimums share task.meta.minValue, so if both kinds were present
	 * the double value, written later, would remain.
	 */
	private void applyConstraints(TaskAttribute taskAttribute, Field<?> field, FieldConstraints constraints) {
		TaskAttributeMetaData metadata = taskAttribute.getMetaData();
		if (constraints.hasConstraint(StringFieldConstraints.MAX_LENGTH)) {
			metadata.putValue("task.meta.maxLength", Integer.toString(constraints.getConfiguration(StringFieldConstraints.MAX_LENGTH).getMaxLength()));
		}
		// The byte limit is stored as two entries, for example charset "UTF-8" under the charset
		// key and "255" under the length key.
		if (constraints.hasConstraint(StringFieldConstraints.MAX_LENGTH_IN_BYTES)) {
			metadata.putValue("task.meta.maxLengthInBytesCharset", constraints
					.getConfiguration(StringFieldConstraints.MAX_LENGTH_IN_BYTES).getCharset().name());
			metadata.putValue("task.meta.maxLengthInBytes",
					Integer.toString(constraints.getConfiguration(StringFieldConstraints.MAX_LENGTH_IN_BYTES).getMaxLength()));
		}
		if (constraints.hasConstraint(LongFieldConstraints.MAX_VALUE)) {
			metadata.putValue("task.meta.maxValue",
					Long.toString(constraints.getConfiguration(LongFieldConstraints.MAX_VALUE).getValue()));
		}
		if (constraints.hasConstraint(DoubleFieldConstraints.MAX_VALUE)) {
			metadata.putValue("task.meta.maxValue",
					Double.toString(constraints.getConfiguration(DoubleFieldConstraints.MAX_VALUE).getValue()));
		}
		if (constraints.hasConstraint(LongFieldConstraints.MIN_VALUE)) {
			metadata.putValue("task.meta.minValue",
					Long.toString(constraints.getConfiguration(LongFieldConstraints.MIN_VALUE).getValue()));
		}
		if (constraints.hasConstraint(DoubleFieldConstraints.MIN_VALUE)) {
			metadata.putValue("task.meta.minValue",
					Double.toString(constraints.getConfiguration(DoubleFieldConstraints.MIN_VALUE).getValue()));
		}
		// A required-if-non-empty field counts as required only when the entity already holds a
		// value for it; an empty one stays optional unless isRequired is set.
		boolean requiredBecauseNonEmpty = field.isRequiredIfNonEmpty() && !entity.isAttributeEmpty(field);
		metadata.setRequired(field.isRequired() || requiredBecauseNonEmpty);
		// singleValue is the negation of isMultiValue, and volatile is "true" for every volatility
		// other than STABLE.
		metadata.putValue("task.meta.singleValue", Boolean.toString(!field.isMultiValue()));
		metadata.putValue("task.meta.volatile", Boolean.toString(field.getVolatility() != Volatility.STABLE));
	}

	/**
	 * TypeMap throws ConnectorException for an unsupported type, which aborts marshalling of the
	 * whole entity.
	 */
	void applyTypeMetadata(Field<?> field, TaskAttributeMetaData metadata) {
		metadata.setType(typeMap.getTaskAttributeType(field));

		// Media-type metadata is added only for RichText fields that carry a media type range
		// constraint.
		if (field.getType() == RichText.class && field.getConstraints().hasConstraint(RichTextFieldConstraints.MEDIA_TYPE_RANGE)) {

			MediaType mediaType = field.getConstraints().getConfiguration(RichTextFieldConstraints.MEDIA_TYPE_RANGE).getType();
			if (mediaType.is(MediaType.TEXT_HTML)) {
				metadata.putValue("tasktop.task.meta.type.variant", "HTML");
			}

			// The media type string is written whether or not it is HTML; only HTML also gets the
			// variant marker.
			metadata.putValue("task.meta.mediaType", mediaType.toString());
		}

	}

	/**
	 * Uses the mapped schema field's kind when one exists. Otherwise a read-only field gets null
	 * unless its attribute type is singleSelect. A PersonHandle value, or a multi-valued field
	 * with PersonHandle components, gets the people kind, and anything else gets the default kind.
	 * For example, an unmapped read-only String field yields null, while the same field when
	 * writable yields KIND_DEFAULT.
	 */
	@Nullable
	private String getKind(Field<?> field) {
		AbstractTaskSchema.Field taskField = fieldMap.getField(field.getFieldTemplate());
		if (taskField != null) {
			return taskField.getKind();
		} else {
			// read-only and not handled by special case of field map. return
			// consistent with map and return null kind
			if (field.isReadOnly() && !"singleSelect".equals(typeMap.getTaskAttributeType(field))) {
				return null;
			}
			if (PersonHandle.class.isAssignableFrom(field.getType())
					|| (field.isMultiValue() && PersonHandle.class.isAssignableFrom(field.getComponentType()))) {
				return TaskAttribute.KIND_PEOPLE;
			} else {
				return TaskAttribute.KIND_DEFAULT;
			}
		}
	}

	/**
	 * The common key is written only when the field's template maps to a schema field that has a
	 * non-null key; otherwise no entry is added.
	 */
	private void applyTemplate(TaskAttribute taskAttribute, Field<?> field) {
		AbstractTaskSchema.Field taskField = fieldMap.getField(field.getFieldTemplate());
		if (taskField != null && taskField.getKey() != null) {
			taskAttribute.getMetaData().putValue("com.selvovo.artifacts.bridge.commonKey", taskField.getKey());
		}
	}

	/**
	 * Value conversion is left entirely to the serializer, which receives the service, the
	 * attribute, the entity and the field.
	 */
	private void applyValues(TaskAttribute taskAttribute, Field<?> field) {
		taskAttributeAttributeSerializer.setTaskAttribute(artifactService, taskAttribute, entity, field);
	}
}
