package com.selvovo.epl.commons.core;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;

/**
 * One entry of time worked on a task (a worklog): its id in the repository, the user who worked, when the work
 * started and how long it took, in milliseconds. It reads and writes an attribute of type
 * {@value DefaultTasktopTaskSchema#TYPE_TIMEWORKED}, whose children hold the four values.
 */
public class TimeWorkedMapper {

	private final String id;

	private final String userId;

	private final long start;

	private final long duration;

	public TimeWorkedMapper(String id, String userId, long start, long duration) {
		this.id = id;
		this.userId = userId;
		this.start = start;
		this.duration = duration;
	}

	/**
	 * @return the entry the attribute holds, or null if it holds no time worked (another type, or no start or
	 *         duration that reads as a number)
	 */
	public static TimeWorkedMapper createFrom(TaskAttribute attribute) {
		if (!DefaultTasktopTaskSchema.TYPE_TIMEWORKED.equals(attribute.getMetaData().getType())) {
			return null;
		}
		Long start = getLong(attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_START);
		Long duration = getLong(attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_DURATION);
		if (start == null || duration == null) {
			return null;
		}
		return new TimeWorkedMapper(getValue(attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_ID), getValue(
				attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_USER), start, duration);
	}

	private static String getValue(TaskAttribute parent, String childId) {
		TaskAttribute child = parent.getAttribute(childId);
		if (child == null || child.getValue().length() == 0) {
			return null;
		}
		return child.getValue();
	}

	private static Long getLong(TaskAttribute parent, String childId) {
		String value = getValue(parent, childId);
		if (value == null) {
			return null;
		}
		try {
			return Long.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Writes this entry into the attribute, making it a time worked attribute.
	 */
	public void applyTo(TaskAttribute attribute) {
		attribute.getMetaData().setType(DefaultTasktopTaskSchema.TYPE_TIMEWORKED);
		setChild(attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_ID, TaskAttribute.TYPE_SHORT_TEXT, id);
		setChild(attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_USER, TaskAttribute.TYPE_PERSON, userId);
		setChild(attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_START, TaskAttribute.TYPE_DATETIME,
				Long.toString(start));
		setChild(attribute, DefaultTasktopTaskSchema.ID_TIMEWORKED_DURATION, TaskAttribute.TYPE_LONG,
				Long.toString(duration));
	}

	private static void setChild(TaskAttribute parent, String childId, String type, String value) {
		TaskAttribute child = parent.getAttribute(childId);
		if (child == null) {
			child = parent.createAttribute(childId);
		}
		TaskAttributeMetaData metaData = child.getMetaData();
		metaData.setType(type);
		metaData.setReadOnly(true);
		if (value == null) {
			child.clearValues();
		} else {
			child.setValue(value);
		}
	}

	public String getId() {
		return id;
	}

	public String getUserId() {
		return userId;
	}

	public long getStart() {
		return start;
	}

	public long getDuration() {
		return duration;
	}

	@Override
	public String toString() {
		return "TimeWorked [id=" + id + ", user=" + userId + ", start=" + start + ", duration=" + duration + "]";
	}
}
