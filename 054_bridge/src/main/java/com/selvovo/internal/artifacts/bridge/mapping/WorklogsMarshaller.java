/*
 * Writes each worklog of an entity's standard worklogs field as an indexed time-worked child of a
 * Mylyn TaskAttribute. For each worklog, marshal reads the id, worker, start and duration, and
 * builds a TimeWorkedMapper from them with times in milliseconds. It creates the attribute through
 * the schema helper and stores the entire serialized worklog in one extra child. Each instance
 * owns a ValueSerializerRegistry, which supplies the serializer for the id value.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.StandardField;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.types.Duration;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.artifacts.bridge.serialization.ValueSerializer;
import com.selvovo.internal.artifacts.bridge.serialization.ValueSerializerRegistry;
import com.selvovo.internal.artifacts.bridge.serialization.WorklogEntitySerializer;

import java.util.Date;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class WorklogsMarshaller {

	private final Entity entity;
	private final Field<List<Worklog>> field;
	private final ValueSerializerRegistry serializerRegistry;

	public WorklogsMarshaller(Entity entity, Field<List<Worklog>> field) {
		this.entity = Preconditions.checkNotNull(entity);
		this.field = Preconditions.checkNotNull(field);
	
		this.serializerRegistry = new ValueSerializerRegistry();
	}

	public void marshal(TaskAttribute parent) {		
		// An empty list creates no attributes; index i is passed to the schema helper along with
		// each worklog.
		List<Worklog> worklogs = entity.getAttributeChecked(field);
		for (int i = 0; i < worklogs.size(); i++) {
			Worklog worklog = worklogs.get(i);
			// The id is null when the worklog schema has no WORKLOG_ID field, and it is passed on
			// as null.
			String worklogId =  getId(worklog);
			String worker = getWorker(worklog);
			Date start = getStart(worklog);
			Duration duration = getDuration(worklog);
			
			// Both values are milliseconds: start.getTime() is epoch time, and a 90-minute
			// duration becomes 5400000.
			TimeWorkedMapper timeWorked = new TimeWorkedMapper(worklogId, worker, start.getTime(), duration.getAsMilliseconds());
			TaskAttribute timeWorkedAttribute = DefaultTasktopTaskSchema.createWorklogAttribute(i, timeWorked, parent);

			String serializedWorklog = serializeWorklogEntity(worklog);
			// The full serialized worklog is stored beside the mapped time-worked values.
			timeWorkedAttribute.createAttribute("com.selvovo.artifacts.bridge.worklog").setValue(serializedWorklog);			
		}
	}
	
	private Duration getDuration(Worklog worklog) {
		return getAttributeChecked(worklog, StandardFields.WORKLOG_DURATION, Duration.class);
	}
	
	private Date getStart(Worklog worklog) {
		return getAttributeChecked(worklog, StandardFields.WORKLOG_START, Date.class);
	}
	
	/**
	 * The worker is represented by the string form of its PERSON_ID attribute.
	 */
	private String getWorker(Worklog worklog) {
		PersonHandle worker = getAttributeChecked(worklog, StandardFields.WORKLOG_WORKER, PersonHandle.class);
		return worker.getAttributeChecked(StandardFields.PERSON_ID).toString();
	}
	
	private String serializeWorklogEntity(Worklog worklog) {
		return WorklogEntitySerializer.instance().serialize(worklog);
	}
	
	@Nullable
	private String getId(Worklog worklog) {
		Field<?> field = worklog.getSchema().getField(StandardFields.WORKLOG_ID);
		if (field != null) {
			return serializeFieldValue(worklog, field);
		}
		return null;
	}
	
	/**
	 * The serializer is chosen by the field's declared type, and the unchecked cast matches it to
	 * that type.
	 */
	@Nullable
	@SuppressWarnings("unchecked")
	private <T> String serializeFieldValue(Worklog worklog, Field<T> attributeField) {
		T value = worklog.getAttributeChecked(attributeField);
		ValueSerializer<T> serializer = serializerRegistry.getSerializer(attributeField.getType());
		return serializer.serialize(value, attributeField);
	}
	
	/**
	 * clazz.cast throws ClassCastException if the stored value is not of the requested class.
	 */
	private static <T> T getAttributeChecked(Worklog worklog, StandardField standardField, Class<T> clazz) {
		Field<?> field = worklog.getSchema().getFieldChecked(standardField);
		return clazz.cast(worklog.getAttributeChecked(field));
	}
}
