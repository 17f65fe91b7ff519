package com.selvovo.internal.team.ui;

import org.eclipse.mylyn.internal.team.ui.templates.CommitTemplateVariables;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.team.ui.AbstractCommitTemplateVariable;

/**
 * Template variable that resolves an attribute of the current task. <br/>
 * The first argument identifies the attribute (attribute ID or attribute label); an optional second argument is a
 * format string applied to the attribute value.
 */
public class TaskAttributeTemplateVariable extends AbstractCommitTemplateVariable {

	@Override
	public String getValue(ITask task) {
		if (arguments.length >= 1) {
			String attrValue = getAttributeValue(task, arguments[0]);
			// Null or empty values are returned without formatting.
			if (attrValue != null && attrValue.length() > 0 && arguments.length >= 2) {
				return format(arguments[1], attrValue);
			}
			return attrValue;
		}
		return null;
	}

	protected String format(String format, String attrValue) {
		// E.g. "[%s]" with "42" gives "[42]"; a null or empty format yields null, not the raw
		// value.
		if (format != null && format.length() > 0) {
			return String.format(format, attrValue);
		}
		return null;
	}

	protected String getAttributeValue(ITask task, String attributeId) {
		ITaskMapping taskMapping = getTaskMapping(task);
		if (taskMapping != null) {
			// Lookup by attribute ID first, then by label among root-level attributes; the first
			// label match wins.
			TaskAttribute attribute = taskMapping.getTaskData().getRoot().getAttribute(attributeId);
			if (attribute != null) {
				return attribute.getValue();
			} else {
				for (TaskAttribute attr : taskMapping.getTaskData().getRoot().getAttributes().values()) {
					if (attributeId.equals(attr.getMetaData().getLabel())) {
						return attr.getValue();
					}
				}
			}
		}
		// Also null when the task has no mapping.
		return null;
	}

	protected ITaskMapping getTaskMapping(ITask task) {
		return CommitTemplateVariables.getTaskMapping(task);
	}

}
