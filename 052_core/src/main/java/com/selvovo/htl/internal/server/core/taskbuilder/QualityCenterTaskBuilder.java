/*
 * Adapts the shared task builder to Quality Center task data: rich text is returned unrendered, a
 * multi-select tree type is shown as a multi-select, and every NOTE-typed root attribute other
 * than the description and the two developer comment fields becomes its own section.
 * getRichHtmlTaskAttributes is recomputed by both getAvailableSections and buildSection, so the
 * section ids listed by the first are exactly the attribute ids that the second recognises and
 * turns into sections. The developer comment fields are kept out of a task that is still new and
 * not yet submitted.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeMetadata;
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

/**
 * Builds {@link Task} instances from the task data returned from quality center server.
 * 
 */
public class QualityCenterTaskBuilder extends DefaultTaskBuilder {

    /**
     * Ids of the developer comment attributes; isCommentField matches either one, and such
     * attributes never get a section of their own.
     */
    private final static String RQ_DEV_COMMENTS = "RQ_DEV_COMMENTS";
    private final static String BG_DEV_COMMENTS = "BG_DEV_COMMENTS";

    public QualityCenterTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
        super(taskServiceContextProvider);
    }

    @Override
    protected String renderRichText(TaskServiceContext serviceContext, TaskAttribute attribute, String value) {
        // For now, do not render HTML.
        return value;
    }

    private boolean isCommentField(TaskAttribute attr) {
        if (attr == null) {
            return false;
        }

        if (RQ_DEV_COMMENTS.equals(attr.getId()) || BG_DEV_COMMENTS.equals(attr.getId())) {
            return true;
        }
        return false;
    }

    @Override
    protected AttributeType computeType(TaskAttribute attribute, String type) {
        if (type.equals("com.selvovo.hp.qc.multi.select.tree")) {
            return AttributeType.MULTI_SELECT;
        }

        return super.computeType(attribute, type);
    }

    /**
     * Scans the root attributes for those whose metadata type is NOTE, skipping ones with no
     * metadata or type, the description and the comment fields, and keeping only what
     * isAttributeToBeAdded accepts; because comment fields are already excluded, that check always
     * reaches the superclass rule. Missing task data or a missing root yields an empty list.
     */
    private List<TaskAttribute> getRichHtmlTaskAttributes(TaskDataModel taskDataModel, TaskData taskData) {
        List<TaskAttribute> richHtmlAttributes = new ArrayList<TaskAttribute>();
        if (taskData == null || taskData.getRoot() == null || taskData.getRoot().getAttributes() == null
                || taskData.getRoot().getAttributes().values() == null) {
            return richHtmlAttributes;
        }

        for (TaskAttribute ta : taskData.getRoot().getAttributes().values()) {
            if (ta.getMetaData() == null || ta.getMetaData().getType() == null) {
                continue;
            }

            if (ta.getMetaData().getType().equals("NOTE") && ta.getId().equals(TaskAttribute.DESCRIPTION) == false
                    && isCommentField(ta) == false && isAttributeToBeAdded(taskDataModel, ta.getMetaData(), ta)) {
                richHtmlAttributes.add(ta);
            }
        }
        return richHtmlAttributes;
    }

    @Override
    public ArrayList<String> getAvailableSections(TaskDataModel taskDataModel, TaskData taskData) {
        // The order here is the display order: header, associations, then one entry per NOTE
        // attribute in the root map's iteration order, then the fixed sections. For example, two
        // NOTE attributes A and B give header, associations, A, B, description, comments and so
        // on.
        ArrayList<String> availableSections = new ArrayList<String>();
        availableSections.add("section.header");
        availableSections.add("section.associations");
        List<TaskAttribute> richHtmlAttributeIds = getRichHtmlTaskAttributes(taskDataModel, taskData);
        for (TaskAttribute richHtmlAttribute : richHtmlAttributeIds) {
            availableSections.add(richHtmlAttribute.getId());
        }
        availableSections.add("section.description");
        availableSections.add("section.comments");
        availableSections.add("section.newcomment");
        availableSections.add("section.people");
        availableSections.add("section.actions");
        availableSections.add("section.details");
        return availableSections;
    }

    @Override
    public Section buildSection(String id, TaskDataModel taskDataModel, TaskData taskData, TaskMetadata metadata,
            TaskAttribute root) {
        // An id matching a NOTE attribute wins over the superclass section ids; any other id falls
        // through unchanged.
        List<TaskAttribute> richHtmlAttributes = getRichHtmlTaskAttributes(taskDataModel, taskData);
        for (TaskAttribute richHtmlAttribute : richHtmlAttributes) {
            if (richHtmlAttribute.getId().equals(id)) {
                return buildQcRichTextSection(taskDataModel, metadata, richHtmlAttribute);
            }
        }

        return super.buildSection(id, taskDataModel, taskData, metadata, root);
    }

    /**
     * Builds a one-attribute section titled with the attribute's label, collapsed unless the data
     * model reports incoming changes for that attribute, and registers it in the metadata's
     * section list through insertSectionAfter relative to the details and header sections.
     */
    private Section buildQcRichTextSection(TaskDataModel taskDataModel, TaskMetadata metadata, TaskAttribute ta) {
        Section section = new Section(ta.getId(), ta.getMetaData().getLabel());
        addAttribute(taskDataModel, metadata, section, ta);
        section.setDefaultCollapsed(!taskDataModel.hasIncomingChanges(ta));
        insertSectionAfter(metadata, section, "section.details", "section.header");
        return section;
    }

    @Override
    protected boolean isAttributeToBeAdded(TaskDataModel taskDataModel, TaskAttributeMetaData metadata, TaskAttribute ta) {
        // Comment fields are hidden only while the task is in the OUTGOING_NEW synchronization
        // state, a new local task not yet submitted; in every other state they are shown without
        // consulting the superclass.
        if (isCommentField(ta)) {
            ITask.SynchronizationState ss = taskDataModel.getTask().getSynchronizationState();
            if (ss.equals(ITask.SynchronizationState.OUTGOING_NEW) == true) {
                return false;
            } else {
                return true;
            }
        } else {
            return super.isAttributeToBeAdded(taskDataModel, metadata, ta);
        }
    }

    @Override
    protected Section buildRichTextAttributesSection(TaskMetadata metadata, Section details) {
        // Collects the editable long-text attributes of the details section, in the order they
        // appear there; read-only ones and every other attribute type are left out.
        Section section = new Section("section.richtext", "Rich Text Attributes");
        for (String attrId : details.getAttributeIds()) {
            AttributeMetadata attrMetadata = metadata.getAttributes().get(attrId);

            if (attrMetadata.isReadOnly()) {
                continue;
            }

            switch (attrMetadata.getAttributeType()) {
            case LONG_TEXT:
            case LONG_RICH_TEXT:
            case LONG_HTML_TEXT:
                section.getAttributeIds().add(attrId);
                break;
            default:
                break;
            }
        }
        return section;
    }

    @Override
    public void updateTaskDataModel(TaskDataModel dataModel, Task task) {
        super.updateTaskDataModel(dataModel, task);
    }
}
