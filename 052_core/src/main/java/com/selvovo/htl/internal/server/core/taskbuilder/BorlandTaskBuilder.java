/*
 * Adjusts the default task builder for a connector whose CC list has separate add and remove
 * entries. The CC attribute becomes a CC-list type, and the people section gains the add-self and
 * new-CC fields. The task's CC is carried as a WatcherList of current and to-be-removed people.
 * populate reads both lists from the task data, and updateTaskDataModel writes the removals back.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;
import com.selvovo.htl.server.core.WatcherList;

import java.util.List;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class BorlandTaskBuilder extends DefaultTaskBuilder {
	
	private static final String NEW_CC = "tasktop.cc.new";
	private static final String REMOVE_CC = "tasktop.cc.remove";
    
	public BorlandTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
        super(taskServiceContextProvider);
    }
	
	@Override
	protected AttributeType computeType(TaskAttribute attribute, String type) {
		// Only the USER_CC attribute is retyped; every other attribute keeps the default type.
		if (attribute.getId().equals(TaskAttribute.USER_CC)){
			return AttributeType.CCLIST;
		}
		return super.computeType(attribute, type);
	}
	
	@Override
	protected Section buildPeopleSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
			TaskAttribute root) {
		// Fields are added in the order reporter, assignee, add-self-CC, new CC when mapped, then
		// CC list; the section joins the metadata only if at least one field was added, yet it is
		// returned either way.
		Section section = new Section("section.people", "People");
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_REPORTER);
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_ASSIGNED);
		addMappedAttribute(model, taskMetadata, section, root,TaskAttribute.ADD_SELF_CC);
		if (root.getMappedAttribute(NEW_CC) != null) {
			addAttribute(model, taskMetadata, section, root.getMappedAttribute(NEW_CC));
		}
		addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_CC);
		if (!section.getAttributeIds().isEmpty()) {
			taskMetadata.getSections().add(section);
		}
		return section;
	}
    
    @Override
    public void populate(Task task, ITask itask, TaskData taskData, TaskServiceContext serviceContext, RenderingMode renderingMode) {
    	super.populate(task, itask, taskData, serviceContext, renderingMode);
    	List<Person> ccList = createMappedPeople(taskData, TaskAttribute.USER_CC);
    	List<Person> removeCcList = createMappedPeople(taskData, REMOVE_CC);
    	// Runs after the default population, so any CC value set there is overwritten by this list
    	// pair.
    	task.setCC(new WatcherList(ccList, removeCcList));
    }
    
	@Override
	public void updateTaskDataModel(TaskDataModel model, Task task) {
		super.updateTaskDataModel(model, task);
		TaskAttribute root = model.getTaskData().getRoot();
    	// After the default update, writes just the removal list into the REMOVE_CC attribute.
    	List<Person> removeCcList = task.getCC().getRemoveWatchers();
    	updateMappedAttributePeople(model, root, REMOVE_CC, removeCcList);
	}
    
}
