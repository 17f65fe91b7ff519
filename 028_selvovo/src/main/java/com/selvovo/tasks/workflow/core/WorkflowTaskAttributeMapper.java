package com.selvovo.tasks.workflow.core;

import java.util.Map;

import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;

/**
 * TaskAttributeMapper that defers to the scripting engine for options when operating on a workflow enabled task.
 */
public class WorkflowTaskAttributeMapper extends TaskAttributeMapper {

	public WorkflowTaskAttributeMapper(TaskRepository taskRepository) {
		super(taskRepository);
	}

	/**
	 * Final so subclasses cannot skip the workflow check. Repository options are changed by
	 * overriding getOptionsFromRepositoryConfiguration instead.
	 */
	@Override
	public final Map<String, String> getOptions(TaskAttribute attribute) {
		if (WorkflowCoreUtil.hasWorkflowSetOptions(attribute)) {
			// scripts have overridden the default options
			// return the current setting of options
			return attribute.getOptions();
		}
		// otherwise use the connector as this is not modifying the task data
		return getOptionsFromRepositoryConfiguration(attribute);
	}

	/**
	 * Reaches the repository's options even when scripts have overridden them on the attribute.
	 */
	public Map<String, String> getOptionsFromRepositoryConfiguration(TaskAttribute attribute) {
		return super.getOptions(attribute);
	}
}
