/*
 * Adapts default task building to this connector's owners, CCs and work log. When the task kind is
 * "Task__c", an extra Worklog section is listed before the description. The people section is
 * rebuilt to show the new-owner and new-CC inputs ahead of the owner and CC lists. Attributes
 * whose ids contain certain hours fragments are hidden. populate sends the CC and owner watcher
 * lists, including their removal lists, plus two worklog attributes. updateTaskDataModel writes
 * back only the removal lists, and it reads the CC and owner lists that populate set.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.RenderingMode;
import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.Attribute;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Person;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.Task;
import com.selvovo.htl.server.core.TaskMetadata;
import com.selvovo.htl.server.core.WatcherList;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class VisionTaskBuilder extends DefaultTaskBuilder {

    /**
     * Serves as both the section id listed by getAvailableSections and the id that buildSection
     * routes on.
     */
    private static final String SECTION_WORKLOG = "Worklog";

    /**
     * Attribute ids and metadata types used by this connector.
     */
    protected interface VisionTaskAttribute {
        // Owners
        static final String TYPE_MULTI_SELECT_REFERENCE = "ca.vision.type.multiselect.ref";
        static final String USER_NEW_ASSIGNED = "ca.vision.assigned.new";
        static final String USER_REMOVE_ASSIGNED = "ca.vision.assigned.remove";
        static final String USER_LAST_MODIFIED = "ca.vision.user.lastmodified";
        // Worklog
        static final String WORKLOG_OWNER = "ca.vision.worklog.owner";
        static final String WORKLOG_DATE = "ca.vision.worklog.date";
        static final String WORKLOG_HRS_WORKED = "ca.vision.worklog.hrs.worked";
    };

    public VisionTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
        super(taskServiceContextProvider);
    }

    @Override
    public Section buildSection(String section, TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
            TaskAttribute root) {

        // The Worklog section is built here, because the default builder does not know the id
        // "Worklog".
        if (section.equals(SECTION_WORKLOG)) {
            return buildWorklogSection(model, taskData, taskMetadata, root);
        }

        return super.buildSection(section, model, taskData, taskMetadata, root);
    }

    @Override
    public ArrayList<String> getAvailableSections(TaskDataModel model, TaskData taskData) {
        ArrayList<String> result = super.getAvailableSections(model, taskData);

        TaskAttribute kindAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KIND);

        // Example: [section.header, section.description, section.comments] becomes
        // [section.header, Worklog, section.description, section.comments]. Inserting at the
        // description's index shifts the description down by one. Without a description, Worklog
        // goes last.
        if (kindAttribute != null && kindAttribute.getValue().equals("Task__c")) {
            if (result.contains("section.description")) {
                result.add(result.indexOf("section.description"), SECTION_WORKLOG);
            } else {
                result.add(SECTION_WORKLOG);
            }
        }
        return result;
    }

    @Override
    protected AttributeType computeType(TaskAttribute attribute, String type) {
        // Id checks run before the metadata type checks, so the CC and assigned-list ids become
        // CCLIST whatever their type.
        if (attribute.getId().equals(TaskAttribute.USER_CC)) {
            return AttributeType.CCLIST;
        }
        if (attribute.getId().equals("task.common.user.assigned.list")) {
            return AttributeType.CCLIST;
        }
        if (VisionTaskAttribute.TYPE_MULTI_SELECT_REFERENCE.equals(attribute.getMetaData().getType())) {
            return AttributeType.MULTI_SELECT;
        }
        if (TaskBuilderConstants.TasktopTaskAttribute_TYPE_RICH_HTML.equals(attribute.getMetaData().getType())) {
            return AttributeType.LONG_HTML_TEXT;
        }
        return super.computeType(attribute, type);
    }

    @Override
    protected boolean isAttributeToBeAdded(TaskDataModel model, TaskAttributeMetaData metadata,
            TaskAttribute attr) {
        // hours worked/remaining/estimated are not shown
        String attrId = attr.getId();
        // The test uses substring matching, so any id containing one of these fragments is hidden.
        // An attribute with a null id skips the test and is decided by the default rule.
        if ((attrId != null) && (attrId.contains("Hours_Remaining__c") || attrId.contains("Estimated_Hours__c") || attrId
                .contains("Hours_Worked__c"))) {

            return false;
        }
        return super.isAttributeToBeAdded(model, metadata, attr);
    }

    @Override
    protected Section buildPeopleSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
            TaskAttribute root) {
        // Replaces the default people section. The order is reporter, new-owner input, new-CC
        // input, owner list, then CC list.
        Section section = new Section("section.people", "People");
        addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_REPORTER);
        // The inputs for new owners and new CCs come before the lists
        if (root.getMappedAttribute(VisionTaskAttribute.USER_NEW_ASSIGNED) != null) {
            addAttribute(model, taskMetadata, section, root.getMappedAttribute(VisionTaskAttribute.USER_NEW_ASSIGNED));
        }
        if (root.getMappedAttribute("tasktop.cc.new") != null) {
            addAttribute(model, taskMetadata, section, root.getMappedAttribute("tasktop.cc.new"));
        }
        addMappedAttribute(model, taskMetadata, section, root, "task.common.user.assigned.list");
        // The CC attribute itself is rendered as a CC list
        addMappedAttribute(model, taskMetadata, section, root, TaskAttribute.USER_CC);
        // The section is registered in the metadata only if it holds attributes, but it is
        // returned either way.
        if (!section.getAttributeIds().isEmpty()) {
            taskMetadata.getSections().add(section);
        }

        return section;
    }

    private Section buildWorklogSection(TaskDataModel model, TaskData taskData, TaskMetadata taskMetadata,
            TaskAttribute root) {
        // Adds work date, hours worked and owner, in that order, and registers the section only if
        // it is non-empty.
        Section section = new Section(SECTION_WORKLOG, "Task Worklog");
        addAttribute(model, taskMetadata, section, root.getMappedAttribute(VisionTaskAttribute.WORKLOG_DATE));
        addAttribute(model, taskMetadata, section, root.getMappedAttribute(VisionTaskAttribute.WORKLOG_HRS_WORKED));
        addAttribute(model, taskMetadata, section, root.getMappedAttribute(VisionTaskAttribute.WORKLOG_OWNER));
        if (!section.getAttributeIds().isEmpty()) {
            taskMetadata.getSections().add(section);
        }
        return section;
    }

    @Override
    public void populate(Task task, ITask iTask, TaskData taskData, TaskServiceContext context,
            RenderingMode renderingMode) {
        // The default fields are filled first. The CC list and owners are then set from the CC,
        // remove-CC, owner-list and remove-owner attributes.
        super.populate(task, iTask, taskData, context, renderingMode);
        // add CCs and CCs to remove
        List<Person> ccList = createMappedPeople(taskData, TaskAttribute.USER_CC);
        List<Person> removeCcList = createMappedPeople(taskData, "tasktop.cc.remove");
        task.setCC(new WatcherList(ccList, removeCcList));
        // add owners
        List<Person> ownerList = createMappedPeople(taskData, "task.common.user.assigned.list");
        List<Person> removeOwnerList = createMappedPeople(taskData, VisionTaskAttribute.USER_REMOVE_ASSIGNED);
        task.setOwners(new WatcherList(ownerList, removeOwnerList));
        // add new worklog
        createAndAddAttributeIfNotNull(task, taskData.getRoot().getAttribute(VisionTaskAttribute.WORKLOG_HRS_WORKED));
        createAndAddAttributeIfNotNull(task, taskData.getRoot().getAttribute(VisionTaskAttribute.WORKLOG_DATE));
    }

    /**
     * Converts a task attribute with createAttribute and appends it to the task's attributes. A
     * null attribute adds nothing.
     */
    private void createAndAddAttributeIfNotNull(Task task, TaskAttribute taskAttribute) {
        if (taskAttribute != null) {
            Attribute attribute = createAttribute(taskAttribute);
            task.getAttributes().add(attribute);
        }
    }

    @Override
    public void updateTaskDataModel(TaskDataModel model, Task task) {
        super.updateTaskDataModel(model, task);

        TaskAttribute root = model.getTaskData().getRoot();
        // Current CCs and owners are handled by the default update. Only the removal lists are
        // written back here, into their own attributes. This needs getCC() and getOwners() to be
        // non-null.
        List<Person> removeCcList = task.getCC().getRemoveWatchers();
        List<Person> removeOwnerList = task.getOwners().getRemoveWatchers();
        updateMappedAttributePeople(model, root, "tasktop.cc.remove", removeCcList);
        updateMappedAttributePeople(model, root, VisionTaskAttribute.USER_REMOVE_ASSIGNED, removeOwnerList);
    }
}
