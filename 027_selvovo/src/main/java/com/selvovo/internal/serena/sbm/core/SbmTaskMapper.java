/*
 * Adapts SBM task data for Mylyn's task mapping by translating the numeric priorities "1" to "5"
 * into "P1" to "P5" and by adding a status tooltip whenever the mapper is applied to a task.
 */
package com.selvovo.internal.serena.sbm.core;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;

/**
 * Task mapper specific to SBM
 */
public class SbmTaskMapper extends TaskMapper {

	/**
	 * Only these five exact strings are translated; any other raw value, including null, falls
	 * through to the base priority handling.
	 */
	private static final Map<String, String> priorityMappings = new HashMap<String, String>();
	static {
		priorityMappings.put("1", "P1");
		priorityMappings.put("2", "P2");
		priorityMappings.put("3", "P3");
		priorityMappings.put("4", "P4");
		priorityMappings.put("5", "P5");
	}

	public SbmTaskMapper(TaskData taskData) {
		super(taskData);
	}

	@Override
	public String getPriority() {
		String rawPriority = getValue(TaskAttribute.PRIORITY);
		if (priorityMappings.containsKey(rawPriority)) {
			return priorityMappings.get(rawPriority);
		}
		return super.getPriority();
	}

	@Override
	public boolean applyTo(ITask task) {
		// When the status is non-empty, the tooltip is the status attribute's label, a colon and
		// the raw value, so a label "State" with value "Open" gives "State: Open". An empty status
		// leaves the tooltip unchanged.
		String status = getValue(TaskAttribute.STATUS);
		if (!StringUtils.isEmpty(status)) {
			task.setAttribute("task.common.extended.tooltip", getTaskData().getRoot()
					.getMappedAttribute(TaskAttribute.STATUS).getMetaData().getLabel()
					+ ": " + status);
		}
		// The result reported to the caller comes only from the base mapping.
		return super.applyTo(task);
	}

}
