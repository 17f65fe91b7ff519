/*
 * Builds task metadata for ClearQuest records, whose data lists their own sections and the
 * attributes in each. getAvailableSections returns five standard section ids followed by the names
 * held in the clearquest.sections attribute. buildSection sends each name to a standard builder
 * or, for any other name, to buildCQSection. buildCQSection fills a section from its
 * clearquest.section.<name> attribute and skips attributes that are already placed or shown
 * elsewhere. Reference and actions types show as single selects, and populate promotes a fixed set
 * of ClearQuest attributes to the top level of the Task.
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
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class ClearQuestTaskBuilder extends DefaultTaskBuilder {

	protected interface IClearQuestCoreConstants {

		/**
		 * A section name is appended to this prefix to form the id of the attribute whose values
		 * name that section's attributes, e.g. clearquest.section.Main.
		 */
		public static final String PROP_SECTION_PREFIX = "clearquest.section.";

		// the property that identifies the available sections
		public static final String PROP_SECTIONS = "clearquest.sections";

		public static final String TYPE_ACTIONS = "actions";

		public static final String TYPE_REFERENCE = "reference";
	}

	public ClearQuestTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
		super(taskServiceContextProvider);
	}

	@Override
	public ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData) {
		ArrayList<String> result = new ArrayList<String>();

		// The standard sections come first in this fixed order. ClearQuest sections follow in the
		// order the task data lists them.
		result.add("section.header");
		result.add("section.associations");
		result.add("section.description");
		result.add("section.people");
		result.add("section.actions");

		result.addAll(getCQSections(model));
		return result;
	}

	private List<String> getCQSections(TaskDataModel model) {
		TaskAttribute mappedAttribute = model.getTaskData().getRoot()
				.getMappedAttribute(IClearQuestCoreConstants.PROP_SECTIONS);
		// The values are copied into a fixed-size list. Without the sections attribute the result
		// is empty, and only the standard sections are offered.
		if (mappedAttribute != null) {
			List<String> list = new ArrayList<String>();
			list.addAll(mappedAttribute.getValues());
			String[] array = list.toArray(new String[list.size()]);
			return Arrays.asList(array);
		}
		return new ArrayList<String>();
	}

	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		if (type.equals(IClearQuestCoreConstants.TYPE_REFERENCE)) {
			// reference == single select
			return AttributeType.SINGLE_SELECT;
		} else if (type.equals(IClearQuestCoreConstants.TYPE_ACTIONS)) {
			// Show actions as a drop down

			return AttributeType.SINGLE_SELECT;
		}
		return super.computeType(attribute, type);
	}

	@Override
	public Section buildSection(String section, TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {

		if (section.equals("section.header")) {
			return buildHeaderSection(model, taskData, taskMetadata, root);
		}

		if (section.equals("section.associations")) {
			return buildAssociationsSection(model, taskData, taskMetadata, root);
		}

		if (section.equals("section.people")) {
			return buildPeopleSection(model, taskData, taskMetadata, root);
		}

		if (section.equals("section.description")) {
			return buildDescriptionSection(model, taskData, taskMetadata, root);
		}

		if (section.equals("section.actions")) {
			return buildActionsSection(model, taskData, taskMetadata, root);
		}

		// Any section that isn't one of the standard sections is assumed to be
		// a clearquest section.
		return buildCQSection(section, model, taskData, taskMetadata, root);
	}

	private Section buildCQSection(String sectionName, TaskDataModel model, TaskData taskData,
			TaskMetadata taskMetadata, TaskAttribute root) {
		TaskAttributeMapper mapper = taskData.getAttributeMapper();
		// The repository ids of the description, new comment, summary, status and key attributes,
		// plus the literal history, form the exclusion list used below.
		String description = mapper.mapToRepositoryKey(taskData.getRoot(), TaskAttribute.DESCRIPTION);
		String newComment = mapper.mapToRepositoryKey(taskData.getRoot(), TaskAttribute.COMMENT_NEW);
		String summary = mapper.mapToRepositoryKey(taskData.getRoot(), TaskAttribute.SUMMARY);
		String status = mapper.mapToRepositoryKey(taskData.getRoot(), TaskAttribute.STATUS);
		String key = mapper.mapToRepositoryKey(taskData.getRoot(), TaskAttribute.TASK_KEY);
		String history = "history";

		// The section name serves as both the id and the label.
		Section section = new Section(sectionName, sectionName);
		TaskAttribute sectionAttributes = root.getAttribute(IClearQuestCoreConstants.PROP_SECTION_PREFIX + sectionName);
		Set<String> currentAttrIds = taskMetadata.getAttributes().keySet();
		boolean hasIncoming = false;
		if (sectionAttributes != null) {
			for (String name : sectionAttributes.getValues()) {
				TaskAttribute attribute = root.getAttribute(name);
				// Names that resolve to no attribute are skipped, as are attributes that already
				// have metadata, so nothing is listed twice.
				if (attribute != null && !currentAttrIds.contains(attribute.getId())) {
					if (attribute.getId().equals(summary) || attribute.getId().equals(description)
							|| attribute.getId().equals(status) || attribute.getId().equals(key)
							|| attribute.getId().equals(newComment) || attribute.getId().equals(history)) {
						// attribute is shown elsewhere
						continue;
					}
					addAttribute(model, taskMetadata, section, attribute);
					// hasIncoming becomes true once any added attribute has incoming changes.
					hasIncoming |= model.hasIncomingChanges(attribute);
				}
			}
		}
		// The section starts expanded only when it holds an incoming change. An empty section, or
		// one with no changes, starts collapsed.
		section.setDefaultCollapsed(!hasIncoming);
		// The section is handed to insertSectionBefore with section.people as the anchor, not
		// added to the end of the list.
		insertSectionBefore(taskMetadata, section, "section.people", null);
		return section;
	}

	@Override
	public void populate(Task task, final ITask itask, final TaskData taskData, TaskServiceContext serviceContext,
			RenderingMode renderingMode) {
		super.populate(task, itask, taskData, serviceContext, renderingMode);

		// Promote these attributes to the top level of the task
		for (TaskAttribute attr : taskData.getRoot().getAttributes().values()) {
			String id = attr.getId();
			// Only these six ids are promoted. After the base population, each matching attribute
			// is converted by createAttribute and added to the Task's attribute list.
			if (id.equals("ratl_mastership") || id.equals("Phases") || id.equals("Roles") || id.equals("NextProject")
					|| id.equals("SubProjects") || id.equals("WorkConfigurations")) {
				Attribute attribute = this.createAttribute(attr);
				task.getAttributes().add(attribute);
			}
		}
	}
}
