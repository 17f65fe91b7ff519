/*
 * Rebuilds the worklog list of an artifact working copy from Mylyn task attributes. apply() picks
 * one of two paths. When the parent has a "task.common.new.worklog" child, it keeps the current
 * list and appends one worklog built from that child. Otherwise it replaces the whole list with
 * one worklog per time-worked attribute in the task data. Each time-worked attribute is read from
 * its stored serialized form if it has one, or is built through a builder from the artifact
 * service, which EntityUnmarshaller fills from the attribute.
 */
package com.selvovo.internal.artifacts.bridge.mapping;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.ArtifactWorkingCopy;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.artifacts.types.WorklogBuilder;
import com.selvovo.internal.artifacts.bridge.serialization.WorklogEntitySerializer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public class WorklogsUnmarshaller {

    private final ArtifactService artifactService;
    private final TaskAttribute parent;
    private final ArtifactWorkingCopy workingCopy;
    private final Field<List<Worklog>> worklogsField;

    public WorklogsUnmarshaller(ArtifactService artifactService, TaskAttribute parent,
            ArtifactWorkingCopy workingCopy, Field<List<com.selvovo.artifacts.types.Worklog>> worklogsField) {
        this.artifactService = Preconditions.checkNotNull(artifactService);
        this.parent = Preconditions.checkNotNull(parent);
        this.workingCopy = Preconditions.checkNotNull(workingCopy);
        this.worklogsField = Preconditions.checkNotNull(worklogsField);
    }

    public void apply() {
        TaskAttribute newWorklogAttribute = parent.getAttribute("task.common.new.worklog");

        // Lists.newArrayList takes a mutable copy of the field's current value before either
        // branch runs.
        List<Worklog> existingWorklogs = Lists.newArrayList(workingCopy.getAttribute(worklogsField));
        if (newWorklogAttribute != null) {
            // Existing entries are kept unchanged and in order, and the new worklog goes at the
            // end.
            workingCopy.setAttribute(worklogsField, addNewWorklog(newWorklogAttribute, existingWorklogs));
        } else {
            // This branch throws away the existing list. If the task data has no time-worked
            // attributes, the field becomes an empty list.
            workingCopy.setAttribute(worklogsField, unmarshallTimeWorked());
        }
    }

    private List<Worklog> unmarshallTimeWorked() {
        List<TaskAttribute> timesWorked = getTimeWorkedAttributes();
        List<Worklog> worklogs = new ArrayList<Worklog>(timesWorked.size());
        for (TaskAttribute timeWorked : timesWorked) {

            // A stored serialized worklog takes precedence over rebuilding from the attribute's
            // children, and the output keeps the order the attribute mapper returns.
            if (timeWorked.getAttribute("com.selvovo.artifacts.bridge.worklog") != null) {
                worklogs.add(deserializeWorklogFromAttribute(timeWorked
                        .getAttribute("com.selvovo.artifacts.bridge.worklog")));
            } else {
                worklogs.add(createNewWorklogFromAttribute(timeWorked));
            }
        }

        return worklogs;
    }

    private Worklog deserializeWorklogFromAttribute(TaskAttribute serializedWorklogAttribute) {
        return WorklogEntitySerializer.instance().deserialize(serializedWorklogAttribute.getValue());
    }

    private List<Worklog> addNewWorklog(TaskAttribute newWorklogAttribute, List<Worklog> existingWorklogs) {
        List<Worklog> worklogs = new ArrayList<Worklog>(existingWorklogs);
        Worklog worklog = createNewWorklogFromAttribute(newWorklogAttribute);
        worklogs.add(worklog);
        return worklogs;
    }

    private Worklog createNewWorklogFromAttribute(TaskAttribute worklogAttribute) {
        // The builder is bound to this working copy, and EntityUnmarshaller must fill it before
        // create() is called.
        WorklogBuilder worklogBuilder = artifactService.newWorklogBuilder(workingCopy);
        EntityUnmarshaller unmarshaller = new EntityUnmarshaller(artifactService, worklogBuilder, worklogAttribute);
        unmarshaller.apply();

        return worklogBuilder.create();
    }

    /**
     * This searches the whole task data by attribute type, not only the children of the parent
     * attribute.
     */
    private List<TaskAttribute> getTimeWorkedAttributes() {
        return parent.getTaskData().getAttributeMapper()
                .getAttributesByType(parent.getTaskData(), "tasktop.type.timeworked");
    }
}
