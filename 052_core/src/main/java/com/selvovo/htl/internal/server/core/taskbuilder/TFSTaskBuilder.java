package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.Attribute;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * Builder for TFS tasks. Attributes of the rich html type, other than the description, become
 * sections of their own and are also sent as task attributes.
 */
public class TFSTaskBuilder extends DefaultTaskBuilder {

	/**
	 * @param taskServiceContextProvider
	 *            - Access to services
	 */
	public TFSTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	/**
	 * Obtains a list of attributes for the given task that are marked of type html. This is
	 * interesting because we don't try and coerce these to the description, but instead treat
	 * them as 'rich html text attributes', and give them their own section in the UI.
	 * 
	 * @param taskData
	 *            - task data
	 * @return List<TaskAttribute>
	 */
	private List<TaskAttribute> getRichHtmlTaskAttributes(TaskData taskData) {
		List<TaskAttribute> attributes = new ArrayList<TaskAttribute>();
		for (TaskAttribute attribute : taskData.getRoot().getAttributes().values()) {
			if (attribute.getMetaData().getType().equals(TaskBuilderConstants.TasktopTaskAttribute_TYPE_RICH_HTML)) {
				// The description is left out so it does not also get its own section.
				if (!attribute.getId().equals(TaskAttribute.DESCRIPTION)) {
					attributes.add(attribute);
				}
			}
		}
		return attributes;
	}

	/**
	 * Rich html text attributes, the description and the new comment are displayed as long html text.
	 */
	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		// The type check runs before the id checks, so any attribute of the rich html type is long
		// html text whatever its id.
		if (type.equals(TaskBuilderConstants.TasktopTaskAttribute_TYPE_RICH_HTML)) {
			return AttributeType.LONG_HTML_TEXT;
		} else {
			if (attribute.getId().equals(TaskAttribute.DESCRIPTION)) {
				return AttributeType.LONG_HTML_TEXT;
			} else if (attribute.getId().equals(TaskAttribute.COMMENT_NEW)) {
				return AttributeType.LONG_HTML_TEXT;
			} else {
				return super.computeType(attribute, type);
			}

		}
	}

	/**
	 * Adds each rich HTML attribute as its own section.
	 */
	@Override
	public ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData) {
		ArrayList<String> result = super.getAvailableSections(model, taskData);
		for (TaskAttribute attribute : getRichHtmlTaskAttributes(taskData)) {
			// The section id is the attribute id itself, which is what buildSection matches on.
			// These sections come after all base sections in the list.
			result.add(attribute.getId());
		}
		return result;
	}

	/**
	 * Because of the fact that some TaskAttributes will be reported as sections, we have
	 * to consider if we should be using the actual attribute or some other value in
	 * this method.
	 */
	@Override
	public Section buildSection(String section, TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		for (TaskAttribute attribute : getRichHtmlTaskAttributes(taskData)) {
			// A rich html attribute whose id equals a standard section id takes that section over.
			if (attribute.getId().equals(section)) {
				return buildTFSRichTextSection(model, taskMetadata, attribute);
			}
		}
		return super.buildSection(section, model, taskData, taskMetadata, root);

	}

	private Section buildTFSRichTextSection(TaskDataModel model, TaskMetadata taskMetadata, TaskAttribute attribute) {
		Section richTextSection = new Section(attribute.getId(), attribute.getMetaData().getLabel());
		addAttribute(model, taskMetadata, richTextSection, attribute);
		// Collapsed unless the attribute has incoming changes.
		richTextSection.setDefaultCollapsed(!model.hasIncomingChanges(attribute));
		insertSectionAfter(taskMetadata, richTextSection, "section.details", "section.header");
		return richTextSection;
	}

	@Override
    public void populate(Task task, ITask iTask, TaskData taskData, TaskServiceContext context, RenderingMode renderingMode) {
        super.populate(task, iTask, taskData, context, renderingMode);
        // Added on top of whatever the base populate put in the task. Duplicates are not checked.
        List<TaskAttribute> richHtmlAttributes = getRichHtmlTaskAttributes(taskData);
        for (TaskAttribute attr : richHtmlAttributes) {
        	Attribute attribute = createAttribute(attr);
        	task.getAttributes().add(attribute);           
        }
    }
}
