/*
 * Collects tasks into one project write data bus. Callers set projectId and projectName, plus
 * assignmentPoolMode for assignment writes, add tasks through the add methods, each of which
 * delegates to a fresh task builder, and then call one of the two terminal methods. Both terminal
 * methods wrap the same task list in a new project, so calling one again after adding more tasks
 * yields a payload that holds every task added so far.
 */
package com.selvovo.connector.ca.ppm.model.xog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.Artifact;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetProjectsResponseRecord.AssignmentPoolMode;

import java.util.List;

public class PpmWriteTaskNikuDataBusBuilder {

    @VisibleForTesting
    protected String projectId;

    @VisibleForTesting
    protected String projectName;

    @VisibleForTesting
    protected AssignmentPoolMode assignmentPoolMode;

    /**
     * Never null; the built project keeps this same list, not a copy, so tasks added after
     * building also appear in an already built data bus.
     */
    private final List<PpmWriteTaskNikuDataBusTask> tasks = Lists.newArrayList();

    /**
     * fields runs before ganttChartContext, so the gantt keys are added into the converter's map
     * instead of being overwritten by it.
     */
    public PpmWriteTaskNikuDataBusBuilder addTaskForWrite(Artifact artifact, PpmArtifactConverter converter,
            GanttChartContext ganttContext) {
        PpmWriteTaskNikuDataBusTaskBuilder builder = new PpmWriteTaskNikuDataBusTaskBuilder()
                .fields(artifact, converter).ganttChartContext(ganttContext);
        tasks.add(builder.forWriteFields());
        return this;
    }

    /**
     * A delete entry carries only the task id and outline level; forDelete drops all other fields
     * and sets delete=true.
     */
    public PpmWriteTaskNikuDataBusBuilder addTaskForDelete(String externalTaskId, String ganttOutlineLevel) {
        PpmWriteTaskNikuDataBusTaskBuilder builder = new PpmWriteTaskNikuDataBusTaskBuilder().externalTaskId(
                externalTaskId).ganttOutlineLevel(ganttOutlineLevel);
        tasks.add(builder.forDelete());
        return this;

    }

    /**
     * Unlike addTaskForWrite, only the outline level is set here; no parent, sibling or summary
     * attributes are written.
     */
    public PpmWriteTaskNikuDataBusBuilder addTaskWithAssignmentForWrite(Artifact artifact,
            PpmArtifactConverter converter, String ganttOutlineLevel,
            PpmWriteTaskNikuDataBusTaskLabour assignment) {
        PpmWriteTaskNikuDataBusTaskBuilder builder = new PpmWriteTaskNikuDataBusTaskBuilder()
                .fields(artifact, converter).ganttOutlineLevel(ganttOutlineLevel).assignment(assignment);
        tasks.add(builder.forWriteWithAssignment());
        return this;
    }

    public PpmWriteTaskNikuDataBusBuilder assignmentPoolMode(AssignmentPoolMode assignmentPoolMode) {
        this.assignmentPoolMode = assignmentPoolMode;
        return this;
    }

    public PpmWriteTaskNikuDataBusBuilder projectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public PpmWriteTaskNikuDataBusBuilder projectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    /**
     * Requires projectId and projectName; the project gets an empty resource list. The task list
     * is never null, so building with no tasks passes the check.
     */
    public PpmWriteTaskNikuDataBus forWriteProject() {
        checkRequiredArguments(projectId, projectName, tasks);
        PpmWriteTaskNikuDataBusProject project = new PpmWriteTaskNikuDataBusProject(projectId, projectName, tasks,
                ImmutableList.<PpmWriteTaskNikuDataBusResource> of());
        return new PpmWriteTaskNikuDataBus(project);
    }

    /**
     * Also requires assignmentPoolMode. The assignment argument alone decides whether a Resource
     * entry is added, whatever tasks were added before.
     */
    public PpmWriteTaskNikuDataBus forWriteWithAssignment(PpmWriteTaskNikuDataBusTaskLabour assignment) {
        checkRequiredArguments(projectId, projectName, assignmentPoolMode, tasks);
        List<PpmWriteTaskNikuDataBusResource> resources = resources(assignment);
        PpmWriteTaskNikuDataBusProject project = new PpmWriteTaskNikuDataBusProject(projectId, projectName, tasks,
                resources);
        return new PpmWriteTaskNikuDataBus(project);
    }

    /**
     * Example: RESOURCE_MODE with addAssignment("r1") yields one Resource r1; removeAssignment or
     * any other mode yields an empty list.
     */
    private List<PpmWriteTaskNikuDataBusResource> resources(PpmWriteTaskNikuDataBusTaskLabour assignment) {
        checkRequiredArguments(assignmentPoolMode);
        List<PpmWriteTaskNikuDataBusResource> resources = Lists.newArrayList();
        // The mode is tested first, so a null assignment is dereferenced only in RESOURCE_MODE.
        if (AssignmentPoolMode.RESOURCE_MODE.equals(assignmentPoolMode) && !assignment.isToDelete()) {
            resources.add(new PpmWriteTaskNikuDataBusResource(assignment.getResourceName()));
        }
        return resources;
    }

    /**
     * Throws NullPointerException without a message at the first null argument; a list argument is
     * checked only as a reference, not element by element.
     */
    private void checkRequiredArguments(Object... arguments) {
        for (Object argument : arguments) {
            Preconditions.checkNotNull(argument);
        }
    }

}
