/*
 * Adapts the shared task builder to Scrumworks task data: theme-typed attributes become
 * multi-selects, the TASKS_INFO attribute is never shown, and STATUS and IS_DONE are appended to
 * the details section. Backlog items also get a Business Weight section: getAvailableSections
 * lists its id only for that task kind, buildSection builds it from up to three business weight
 * attributes, and populate copies the same attributes plus IS_DONE into the Task model after the
 * superclass has filled it.
 */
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
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/*
 * Task Builder for Scrumworks specific sections and attributes
 * in Available Sections and details Section
 */
public class ScrumworksTaskBuilder extends DefaultTaskBuilder {

	/**
	 * Attribute ids, type names, the task kind and the section id and title used by this builder.
	 */
	protected interface ScrumworksConstants {
		String ATTRIBUTE_TYPE_THEMES = "theme";
		String ATTRIBUTE_TYPE_TASKS_INFO = "TASKS_INFO";
		String TASK_KIND_BACKLOG_ITEM = "Backlog Item";
		String ID_PART_BUSINESS_VALUE = "com.selvovo.danube.scrumworks.ui.editor.part.business.value";
		String BUSINESS_WEIGHT_NAME = "Business Weight";
		String ATTR_STATUS = "STATUS";
		String ATTR_ISDONE = "IS_DONE";
		String ATTR_BUSINESS_WEIGHT_BENEFIT = "BUSINESS_WEIGHT_BENEFIT";
		String ATTR_BUSINESS_WEIGHT_PENALTY = "BUSINESS_WEIGHT_PENALTY";
		String ATTR_BUSINESS_WEIGHT = "BUSINESS_WEIGHT";
	}

	public ScrumworksTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		if (type.equals(ScrumworksConstants.ATTRIBUTE_TYPE_THEMES)) {
			return AttributeType.MULTI_SELECT;
		}
		return super.computeType(attribute, type);
	}

	@Override
	protected boolean isAttributeToBeAdded(TaskDataModel taskDataModel, TaskAttributeMetaData ma, TaskAttribute ta) {
		// Matches on the attribute id, not its type, and overrides every superclass rule for that
		// one attribute.
		if (ta.getId().equals(ScrumworksConstants.ATTRIBUTE_TYPE_TASKS_INFO)) {
			return false;
		}
		return super.isAttributeToBeAdded(taskDataModel, ma, ta);
	}

	@Override
	public ArrayList<String> getAvailableSections(TaskDataModel taskDataModel, TaskData taskData) {
		ArrayList<String> availableSections = super.getAvailableSections(taskDataModel, taskData);

		// The section id is added last, after the superclass sections, and for any kind other than
		// Backlog Item the list is the superclass list unchanged.
		ITask task = taskDataModel.getTask();
		String taskKind = task.getTaskKind();

		if (taskKind.equals(ScrumworksConstants.TASK_KIND_BACKLOG_ITEM)) {
			availableSections.add(ScrumworksConstants.ID_PART_BUSINESS_VALUE);
		}
		return availableSections;
	}

	@Override
	public Section buildSection(String id, TaskDataModel taskDataModel, TaskData taskData, TaskMetadata metadata,
			TaskAttribute root) {
		if (id.equals(ScrumworksConstants.ID_PART_BUSINESS_VALUE)) {
			return buildBusinessWeightSection(taskDataModel, taskData, metadata, root);
		}
		return super.buildSection(id, taskDataModel, taskData, metadata, root);
	}

	@Override
	protected Section buildDetailsSection(TaskDataModel taskDataModel, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		Section section = super.buildDetailsSection(taskDataModel, taskData, taskMetadata, root);

		// Each attribute is appended only when present in the root, STATUS before IS_DONE, after
		// whatever the superclass already placed in the section.
		TaskAttribute status = taskData.getRoot().getAttribute(ScrumworksConstants.ATTR_STATUS);
		if (status != null) {
			addAttribute(taskDataModel, taskMetadata, section, status);
		}

		TaskAttribute isDone = taskData.getRoot().getAttribute(ScrumworksConstants.ATTR_ISDONE);
		if (isDone != null) {
			addAttribute(taskDataModel, taskMetadata, section, isDone);
		}

		return section;
	}

	/**
	 * Looks up benefit, penalty and weight in that fixed order and skips any that are absent, so
	 * the list holds zero to three entries; for example, with only penalty and weight present it
	 * is [penalty, weight].
	 */
	private List<TaskAttribute> getBusinessAttributes(TaskData taskData) {
		List<TaskAttribute> businessAttributes = new ArrayList<TaskAttribute>();

		TaskAttribute businessWeightBenefit = taskData.getRoot().getAttribute(
				ScrumworksConstants.ATTR_BUSINESS_WEIGHT_BENEFIT);
		if (businessWeightBenefit != null) {
			businessAttributes.add(businessWeightBenefit);
		}

		TaskAttribute businessWeightPenalty = taskData.getRoot().getAttribute(
				ScrumworksConstants.ATTR_BUSINESS_WEIGHT_PENALTY);
		if (businessWeightPenalty != null) {
			businessAttributes.add(businessWeightPenalty);
		}

		TaskAttribute businessWeight = taskData.getRoot().getAttribute(ScrumworksConstants.ATTR_BUSINESS_WEIGHT);
		if (businessWeight != null) {
			businessAttributes.add(businessWeight);
		}

		return businessAttributes;
	}

	protected Section buildBusinessWeightSection(TaskDataModel taskDataModel, TaskData taskData,
			com.selvovo.htl.server.core.TaskMetadata metadata, TaskAttribute root) {
		Section section = new Section(ScrumworksConstants.ID_PART_BUSINESS_VALUE,
				ScrumworksConstants.BUSINESS_WEIGHT_NAME);

		// Reads the data model's own task data, not the taskData argument.
		List<TaskAttribute> businessTaskAttributes = getBusinessAttributes(taskDataModel.getTaskData());

		for (TaskAttribute businessTaskAttribute : businessTaskAttributes) {
			addAttribute(taskDataModel, metadata, section, businessTaskAttribute);
		}

		// The section joins the metadata, placed before the actions section, only when at least
		// one business attribute was added; the empty section is still returned.
		if (!section.getAttributeIds().isEmpty()) {
			insertSectionBefore(metadata, section, "section.actions");
		}

		return section;
	}

	@Override
	public void populate(Task task, ITask repositoryTask, TaskData repositoryData,
			TaskServiceContext taskServiceContext, RenderingMode renderingMode) {
		super.populate(task, repositoryTask, repositoryData, taskServiceContext, renderingMode);

		// Runs after the superclass populate, so these Attribute objects are appended to whatever
		// attribute list it produced.
		for (TaskAttribute businessAttribute : getBusinessAttributes(repositoryData)) {
			Attribute attribute = createAttribute(businessAttribute);
			task.getAttributes().add(attribute);
		}

		// IS_DONE is copied whenever present, independent of task kind.
		TaskAttribute isDoneAttribute = repositoryData.getRoot().getAttribute(ScrumworksConstants.ATTR_ISDONE);
		if (isDoneAttribute != null) {
			Attribute isDone = createAttribute(isDoneAttribute);
			task.getAttributes().add(isDone);
		}

	}

	@Override
	public void updateTaskDataModel(TaskDataModel dataModel, Task task) {
		super.updateTaskDataModel(dataModel, task);
	}

}
