/*
 * Collects the tasks for one project and assembles the task write bus. Callers add tasks through
 * the three add methods, each of which runs a fresh per-task builder and appends the result. They
 * then set the project id and name, and optionally the assignment pool mode, and call one of the
 * two forWrite methods. Both finish methods share the same task list and differ only in the
 * Resources list: it is empty for a plain write, and holds one resource or none when an assignment
 * is written.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmWriteTaskNikuDataBusBuilder {

    /**
     * Both finish methods require this value; if it is still null they throw NullPointerException.
     */
    @Nullable
    @VisibleForTesting
    protected String projectId;

    @Nullable
    @VisibleForTesting
    protected String projectName;

    /**
     * Only RESOURCE_MODE changes the output; a null mode or any other mode yields no resources.
     */
    @Nullable
    @VisibleForTesting
    protected CaPpmProjectInfo.AssignmentPoolMode assignmentPoolMode;

    /**
     * Tasks are kept in the order they were added, which becomes the order of the Task elements in
     * the bus.
     */
    private final List<CaPpmWriteTaskNikuDataBusTask> tasks = new ArrayList<>();

    /**
     * A delete task carries only the external id and the outline level. ganttOutlineLevel must run
     * before forDelete, since the delete field map cannot hold a null level.
     */
    public CaPpmWriteTaskNikuDataBusBuilder addTaskForDelete(String externalTaskId, String ganttOutlineLevel) {
        CaPpmWriteTaskNikuDataBusTaskBuilder taskBuilder = new CaPpmWriteTaskNikuDataBusTaskBuilder().externalTaskId(
                externalTaskId).ganttOutlineLevel(ganttOutlineLevel);
        tasks.add(taskBuilder.forDelete());
        return this;
    }

    public CaPpmWriteTaskNikuDataBusBuilder addTaskForWrite(Artifact artifact, CaPpmArtifactConverter converter,
            GanttChartContext ganttContext) {
        // fields must run before ganttChartContext, because fields replaces the stock-field map
        // and would drop the Gantt entries.
        CaPpmWriteTaskNikuDataBusTaskBuilder taskBuilder = new CaPpmWriteTaskNikuDataBusTaskBuilder().fields(artifact,
                converter).ganttChartContext(ganttContext);
        tasks.add(taskBuilder.forWriteFields());
        return this;
    }

    public CaPpmWriteTaskNikuDataBusBuilder addTaskWithAssignmentForWrite(Artifact artifact,
            CaPpmArtifactConverter converter, String ganttOutlineLevel,
            CaPpmWriteTaskNikuDataBusTaskLabour assignment) {
        // Here the outline level is set directly rather than from a Gantt context, so no parent or
        // sibling placement is sent.
        CaPpmWriteTaskNikuDataBusTaskBuilder taskBuilder = new CaPpmWriteTaskNikuDataBusTaskBuilder().fields(artifact,
                converter).ganttOutlineLevel(ganttOutlineLevel).assignment(assignment);
        tasks.add(taskBuilder.forWriteWithAssignment());
        return this;
    }

    public CaPpmWriteTaskNikuDataBusBuilder assignmentPoolMode(CaPpmProjectInfo.AssignmentPoolMode assignmentPoolMode) {
        this.assignmentPoolMode = assignmentPoolMode;
        return this;
    }

    public CaPpmWriteTaskNikuDataBusBuilder projectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public CaPpmWriteTaskNikuDataBusBuilder projectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    /**
     * Passes the builder's own task list rather than a copy, so tasks added after this call also
     * appear in the returned bus.
     */
    public CaPpmWriteTaskNikuDataBus forWriteProject() {
        CaPpmWriteTaskNikuDataBusProject project = new CaPpmWriteTaskNikuDataBusProject(
                Preconditions.checkNotNull(projectId), Preconditions.checkNotNull(projectName), tasks,
                ImmutableList.<CaPpmWriteTaskNikuDataBusResource> of());
        return new CaPpmWriteTaskNikuDataBus(project);
    }

    public CaPpmWriteTaskNikuDataBus forWriteWithAssignment(CaPpmWriteTaskNikuDataBusTaskLabour assignment) {
        CaPpmWriteTaskNikuDataBusProject project = new CaPpmWriteTaskNikuDataBusProject(
                Preconditions.checkNotNull(projectId), Preconditions.checkNotNull(projectName), tasks,
                resources(assignment));
        return new CaPpmWriteTaskNikuDataBus(project);
    }

    /**
     * Example: in RESOURCE_MODE, addAssignment("r1") gives one Resource r1, while
     * removeAssignment("r1") gives an empty list. With any other mode, including null, the
     * condition stops before calling isToDelete, and the list is empty.
     */
    private List<CaPpmWriteTaskNikuDataBusResource> resources(CaPpmWriteTaskNikuDataBusTaskLabour assignment) {
        List<CaPpmWriteTaskNikuDataBusResource> resources = new ArrayList<>();
        if (CaPpmProjectInfo.AssignmentPoolMode.RESOURCE_MODE.equals(assignmentPoolMode) && !assignment.isToDelete()) {
            resources.add(new CaPpmWriteTaskNikuDataBusResource(assignment.getResourceName()));
        }
        return resources;
    }

}
