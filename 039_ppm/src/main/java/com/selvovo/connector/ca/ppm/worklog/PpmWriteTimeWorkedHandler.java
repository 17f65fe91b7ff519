/*
 * Writes a task's worklog changes to the server as time periods. writeTimeWorked first makes sure
 * every worker of a new worklog is assigned to the task. It then loads the server resource ids of
 * all workers in new and removed worklogs, reads the existing time periods for those resources,
 * and hands everything to the time-periods builder, whose output the write handler sends. The
 * builder is one shared field whose setters are all called again on each run, and they must run
 * before buildTimePeriodsForWriting.
 */
package com.selvovo.connector.ca.ppm.worklog;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.WorklogsDelta;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.WorklogFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Worklog;
import com.selvovo.connector.ca.ppm.crud.PpmGetResourcesHandler;
import com.selvovo.connector.ca.ppm.crud.PpmWriteAssignmentsHandler;
import com.selvovo.connector.ca.ppm.model.nsql.PpmProjectInfo;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForRead;
import com.selvovo.connector.ca.ppm.model.xog.timeworked.TimePeriodForWrite;

import java.util.List;
import java.util.Map;

/**
 * Responsible for writing {@link Worklog}s.
 */
public class PpmWriteTimeWorkedHandler {

    private final PpmWriteAssignmentsHandler assignmentsHandler;
    private final PpmGetResourcesHandler resourcesHandler;
    private final PpmGetTimeWorkedHandler getTimeWorkedHandler;
    private final PpmWriteTimePeriodsHandler writeTimePeriodsHandler;
    private final PpmTimePeriodsBuilder timePeriodsBuilder;

    public PpmWriteTimeWorkedHandler(SoapClient soapClient, ArtifactService service,
            AuthenticationStateProvider authState) {
        this.assignmentsHandler = new PpmWriteAssignmentsHandler(soapClient, service, authState);
        this.resourcesHandler = new PpmGetResourcesHandler(soapClient, authState);
        this.getTimeWorkedHandler = new PpmGetTimeWorkedHandler(soapClient, authState);
        this.writeTimePeriodsHandler = new PpmWriteTimePeriodsHandler(soapClient, authState);
        this.timePeriodsBuilder = new PpmTimePeriodsBuilder();
    }

    /**
     * This package-private constructor lets each collaborator be supplied directly instead of
     * being created from a SOAP client.
     */
    PpmWriteTimeWorkedHandler(PpmWriteAssignmentsHandler assignmentsHandler, PpmGetResourcesHandler resourcesHandler,
            PpmGetTimeWorkedHandler getTimeWorkedHandler, PpmWriteTimePeriodsHandler writeTimePeriodsHandler,
            PpmTimePeriodsBuilder timePeriodsBuilder) {
        this.assignmentsHandler = assignmentsHandler;
        this.resourcesHandler = resourcesHandler;
        this.getTimeWorkedHandler = getTimeWorkedHandler;
        this.writeTimePeriodsHandler = writeTimePeriodsHandler;
        this.timePeriodsBuilder = timePeriodsBuilder;
    }

    public void writeTimeWorked(ArtifactDelta artifactDelta, Long internalTaskId, String ganttChartLevel,
            PpmProjectInfo projectInfo) {

        // This runs before anything is read, so any assignment writes happen before resources and
        // time periods are fetched.
        ensureAssignments(artifactDelta, ganttChartLevel, projectInfo);

        WorklogsDelta worklogsDelta = artifactDelta.getWorklogsDelta();
        timePeriodsBuilder.worklogsDelta(worklogsDelta).internalTaskId(internalTaskId)
                .externalProjectId(projectInfo.getProjectExternalId());

        // Holds resource ids for the workers of both new and removed worklogs. Its values also
        // decide which existing time periods are read next.
        Map<PersonHandle, String> resources = fetchResourceNamesByPerson(worklogsDelta);
        timePeriodsBuilder.resourceIdsByPerson(resources);

        List<TimePeriodForRead> existingTimePeriods = getTimeWorkedHandler.getTimePeriods(resources.values());
        timePeriodsBuilder.existingTimePeriods(existingTimePeriods);

        // Relies on every builder input having been set in the lines above during this call.
        List<TimePeriodForWrite> timePeriodsForWriting = timePeriodsBuilder.buildTimePeriodsForWriting();
        writeTimePeriodsHandler.writeTimePeriods(timePeriodsForWriting);
    }

    private void ensureAssignments(ArtifactDelta artifactDelta, String ganttChartLevel, PpmProjectInfo projectInfo) {
        List<PersonHandle> currentAssignees;
        // A missing ASSIGNEES attribute is treated as an empty list, so every new worker then
        // counts as unassigned. The cast is unchecked.
        currentAssignees = (List<PersonHandle>) Objects.firstNonNull(
                artifactDelta.toArtifact().getAttribute(ArtifactFields.ASSIGNEES), ImmutableList.of());

        List<Worklog> newWorklogs = artifactDelta.getWorklogsDelta().getNewValues();
        // Holds one entry per new worklog, so a worker may appear more than once. removeAll drops
        // every occurrence of each current assignee.
        List<PersonHandle> newWorkers = getWorkers(newWorklogs);
        newWorkers.removeAll(currentAssignees);

        // The assignment write is skipped when every new worker is already assigned.
        if (!newWorkers.isEmpty()) {
            assignmentsHandler.addAssignments(newWorkers, artifactDelta.toArtifact(), ganttChartLevel, projectInfo);
        }
    }

    private Map<PersonHandle, String> fetchResourceNamesByPerson(WorklogsDelta worklogsDelta) {
        // Copies the new values, so adding the removed ones leaves the delta's own list untouched.
        List<Worklog> allWorklogs = Lists.newArrayList(worklogsDelta.getNewValues());
        allWorklogs.addAll(worklogsDelta.getRemovedValues());

        List<PersonHandle> allWorkers = getWorkers(allWorklogs);
        return resourcesHandler.fetchResourceNamesByPerson(allWorkers);
    }

    private List<PersonHandle> getWorkers(List<Worklog> worklogs) {
        List<PersonHandle> workers = Lists.newArrayList();
        for (Worklog worklog : worklogs) {
            // Duplicates are kept, and the WORKER attribute is cast to PersonHandle.
            workers.add((PersonHandle) worklog.getAttributeChecked(WorklogFields.WORKER));
        }
        return workers;
    }
}
