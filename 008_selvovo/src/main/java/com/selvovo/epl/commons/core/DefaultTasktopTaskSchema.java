package com.selvovo.epl.commons.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

import com.selvovo.commons.tasks.core.TasktopTaskSchema;

/**
 * The common task schema, with the time worked (worklog) attributes: each entry is an attribute
 * "com.selvovo.timeworked-N" of type {@value #TYPE_TIMEWORKED} under the root.
 */
public class DefaultTasktopTaskSchema extends TasktopTaskSchema {

	public static final String TYPE_TIMEWORKED = "tasktop.type.timeworked"; //$NON-NLS-1$

	public static final String PREFIX_TIMEWORKED = "com.selvovo.timeworked-"; //$NON-NLS-1$

	static final String ID_TIMEWORKED_ID = "com.selvovo.timeworked.id"; //$NON-NLS-1$

	static final String ID_TIMEWORKED_USER = "com.selvovo.timeworked.user"; //$NON-NLS-1$

	static final String ID_TIMEWORKED_START = "com.selvovo.timeworked.start"; //$NON-NLS-1$

	static final String ID_TIMEWORKED_DURATION = "com.selvovo.timeworked.duration"; //$NON-NLS-1$

	private static final DefaultTasktopTaskSchema INSTANCE = new DefaultTasktopTaskSchema();

	public final Field TIMEWORKED_ID = createField(ID_TIMEWORKED_ID, "Id", TaskAttribute.TYPE_SHORT_TEXT); //$NON-NLS-1$

	public final Field TIMEWORKED_USER = createField(ID_TIMEWORKED_USER, "User", TaskAttribute.TYPE_PERSON); //$NON-NLS-1$

	public final Field TIMEWORKED_START_TIMESTAMP = createField(ID_TIMEWORKED_START, "Start", //$NON-NLS-1$
			TaskAttribute.TYPE_DATETIME);

	public final Field TIMEWORKED_DURATION_MS = createField(ID_TIMEWORKED_DURATION, "Duration", //$NON-NLS-1$
			TaskAttribute.TYPE_LONG);

	public static DefaultTasktopTaskSchema getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the time worked entries of the task, in the order of their attributes; attributes that hold no readable
	 *         entry are left out
	 */
	public static List<TimeWorkedMapper> getTimeWorkedEntries(TaskData taskData) {
		List<TimeWorkedMapper> entries = new ArrayList<TimeWorkedMapper>();
		for (TaskAttribute attribute : taskData.getAttributeMapper().getAttributesByType(taskData, TYPE_TIMEWORKED)) {
			TimeWorkedMapper entry = TimeWorkedMapper.createFrom(attribute);
			if (entry != null) {
				entries.add(entry);
			}
		}
		return entries;
	}

	/**
	 * Creates (or rewrites) the entry "com.selvovo.timeworked-<i>ordinal</i>" under the parent.
	 */
	public static TaskAttribute createWorklogAttribute(int ordinal, TimeWorkedMapper timeWorked, TaskAttribute parent) {
		TaskAttribute attribute = parent.getAttribute(PREFIX_TIMEWORKED + ordinal);
		if (attribute == null) {
			attribute = parent.createAttribute(PREFIX_TIMEWORKED + ordinal);
		}
		attribute.getMetaData().setReadOnly(true);
		timeWorked.applyTo(attribute);
		return attribute;
	}

	public static TaskAttribute createWorklogAttribute(int ordinal, String id, String userId, long start,
			long duration, TaskAttribute parent) {
		return createWorklogAttribute(ordinal, new TimeWorkedMapper(id, userId, start, duration), parent);
	}
}
