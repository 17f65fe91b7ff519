/*
 * Adapts the shared task builder to Rally task data: rich text is returned unrendered, Rally
 * attribute ids and type names are mapped to display types, and an extra Notes section holding the
 * NOTES attribute is added. getAvailableSections appends the Notes id after the superclass
 * sections, and buildSection answers that id by building the section, inserting it into the
 * metadata and dropping the rich text section from the same metadata.
 */
package com.selvovo.htl.internal.server.core.taskbuilder;

import com.selvovo.htl.internal.server.core.service.TaskServiceContext;
import com.selvovo.htl.internal.server.core.service.TaskServiceContextProvider;
import com.selvovo.htl.server.core.AttributeType;
import com.selvovo.htl.server.core.Section;
import com.selvovo.htl.server.core.TaskMetadata;

import java.util.ArrayList;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

public class RallyTaskBuilder extends DefaultTaskBuilder {

    public RallyTaskBuilder(TaskServiceContextProvider taskServiceContextProvider) {
        super(taskServiceContextProvider);
    }

    @Override
    protected String renderRichText(TaskServiceContext serviceContext, TaskAttribute attribute, String value) {
        // For now, do not render HTML.
        return value;
    }

    @Override
    protected AttributeType computeType(TaskAttribute attribute, String type) {
        // Id checks come before type checks, so ITERATIONNAME and PACKAGE are single-select
        // whatever their type; numeric types such as INTEGER are shown as plain text, and a Rally
        // TEXT type becomes HTML long text.
        if (attribute.getId().equals("ITERATIONNAME")) {
            return AttributeType.SINGLE_SELECT;
        }

        if (attribute.getId().equals("PACKAGE")) {
            return AttributeType.SINGLE_SELECT;
        }

        if (attribute.getId().equals("PACKAGE")) {
            return AttributeType.SINGLE_SELECT;
        }

        if (type.equals("DATE")) {
            return AttributeType.DATE;
        }

        if (type.equals("INTEGER")) {
            return AttributeType.TEXT;
        }

        if (type.equals("DECIMAL")) {
            return AttributeType.TEXT;
        }

        if (type.equals("QUANTITY")) {
            return AttributeType.TEXT;
        }

        if (type.equals("MYLYN_LONG_RICH_TEXT")) {
            return AttributeType.LONG_RICH_TEXT;
        }

        if (type.equals("BOOLEAN")) {
            return AttributeType.BOOLEAN;
        }

        if (type.equals("TEXT")) {
            return AttributeType.LONG_HTML_TEXT;
        }

        if (type.equals("STATE")) {
            return AttributeType.SINGLE_SELECT;
        }

        if (type.equals("COLLECTION")) {
            return AttributeType.SINGLE_SELECT;
        }

        // Type names not listed above get the superclass mapping.
        return super.computeType(attribute, type);
    }

    /**
     * Serves as both the section id and its title.
     */
    private static final String NOTES_SECTION = "Notes";

    @Override
    public ArrayList<String> getAvailableSections(TaskDataModel taskDataModel, TaskData taskData) {
        ArrayList<String> availableSections = super.getAvailableSections(taskDataModel, taskData);
        availableSections.add(NOTES_SECTION);
        return availableSections;
    }

    @Override
    public Section buildSection(String id, TaskDataModel taskDataModel, TaskData taskData, TaskMetadata metadata,
            TaskAttribute root) {
        if (id.equals(NOTES_SECTION)) {
            return buildNotesSection(taskDataModel, taskData, metadata, root);
        } else {
            return super.buildSection(id, taskDataModel, taskData, metadata, root);
        }
    }

    /**
     * Reads the NOTES mapped attribute from the root and adds it to a new section, which is placed
     * via insertSectionAfter relative to the details and header sections.
     */
    private Section buildNotesSection(TaskDataModel taskDataModel, TaskData taskData, TaskMetadata metadata,
            TaskAttribute root) {

        Section notesSection = new Section(NOTES_SECTION, NOTES_SECTION);
        TaskAttribute attribute = taskData.getRoot().getMappedAttribute("NOTES");
        addAttribute(taskDataModel, metadata, notesSection, attribute);

        // hard-coded order
        insertSectionAfter(metadata, notesSection, "section.details", "section.header");

        // remove the existing rich text section
        Section richTextSection = findSectionInTaskMetadata(metadata, "section.richtext");
        // indexOf gives -1 when no rich text section is in the list, so the guard then leaves the
        // list as it is.
        int originalIndex = metadata.getSections().indexOf(richTextSection);
        if (originalIndex > 0) {
            metadata.getSections().remove(originalIndex);
        }

        return notesSection;
    }
}
