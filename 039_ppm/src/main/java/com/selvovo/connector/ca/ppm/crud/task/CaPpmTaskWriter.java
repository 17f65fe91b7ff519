/*
 * Writes a task artifact to the PPM server as XOG write requests sent over the SOAP client. Create
 * and update first resolve the owning project's info. writeTask then sends the field changes,
 * together with any gantt-hierarchy changes to linked tasks, and afterwards any assignee changes.
 * Both steps use the gantt outline level from the resulting context. Update also writes worklogs
 * with that same context, so that step must come after writeTask. Delete needs no project lookup,
 * because the fetched task record already carries the project ID, project name and outline level.
 */
package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.crud.CaPpmXogRequestExecutor;
import com.selvovo.connector.ca.ppm.crud.project.CaPpmProjectFetcher;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmProjectInfo;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskRequest;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskResponse;
import com.selvovo.connector.ca.ppm.model.xog.GanttChartContext;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.CaPpmProject;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;
import com.selvovo.connector.ca.ppm.worklog.CaPpmWriteTimeWorkedOnTaskHandler;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.annotation.Nullable;

public class CaPpmTaskWriter {
    private final SoapClient soapClient;
    private final ArtifactService service;
    private final ArtifactRepository repository;
    private final AuthenticationStateProvider authState;
    private final RepositoryStateProvider repoState;
    private final ArtifactOptionsProvider optionsProvider;

    public CaPpmTaskWriter(SoapClient soapClient, ArtifactService service, ArtifactRepository repository,
            AuthenticationStateProvider authState, RepositoryStateProvider repoState,
            ArtifactOptionsProvider optionsProvider) {
        this.soapClient = soapClient;
        this.service = service;
        this.authState = authState;
        this.repoState = repoState;
        this.repository = repository;
        this.optionsProvider = optionsProvider;
    }

    /**
     * Create writes fields and assignments but no worklogs.
     */
    void createArtifact(ArtifactDelta artifactDelta) {
        Artifact artifact = artifactDelta.toArtifact();
        writeTask(artifactDelta, getProjectInfo(artifact));
    }

    /**
     * The order matters: the gantt context returned by writeTask supplies the outline level that
     * the worklog write needs.
     */
    void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
        CaPpmProjectInfo projectInfo = getProjectInfo(artifactDelta.toArtifact());
        GanttChartContext ganttContext = writeTask(artifactDelta, projectInfo);
        writeWorklogs(artifactDelta, projectInfo, ganttContext);
    }

    /**
     * Removes the task through a project write whose bus marks the task for delete at its current
     * outline level, so the record must come from an earlier fetch.
     */
    void deleteArtifact(CaPpmGetTaskResponseRecord task) {
        CaPpmWriteTaskNikuDataBusBuilder busBuilder = new CaPpmWriteTaskNikuDataBusBuilder()
                .projectId(task.getProjectExternalId())
                .projectName(task.getProjectName())
                .addTaskForDelete(task.getExternalId(), task.getGanttOutlineLevel());
        write(busBuilder.forWriteProject());
    }

    /**
     * Fields go before assignments because the assignment writes reuse the outline level from the
     * context produced or read here.
     */
    private GanttChartContext writeTask(ArtifactDelta artifactDelta, CaPpmProjectInfo projectInfo) {
        GanttChartContext ganttContext = writeFields(artifactDelta, projectInfo);
        writeAssignments(artifactDelta, projectInfo, ganttContext);
        return ganttContext;
    }

    /**
     * When isCreated is true, the project info is the full task record itself, which is assignable
     * to CaPpmProjectInfo. Otherwise the project internal ID is read from the project-template
     * attribute and the project is fetched. A missing project is rethrown as
     * LinkedArtifactNotFoundException naming the ID. A missing task from fetchFullTaskChecked
     * propagates as ArtifactNotFoundException.
     */
    private CaPpmProjectInfo getProjectInfo(Artifact artifact) {
        if (artifact.isCreated()) {
            return new CaPpmTasksFetcher(soapClient, authState).fetchFullTaskChecked(artifact.toHandle());
        } else {
            Long projectInternalId = CaPpmProject
                    .getProjectInternalIdChecked(artifact
                            .getAttributeChecked(CaPpmArtifactFields.PROJECT_TEMPLATE));
            try {
                return new CaPpmProjectFetcher(soapClient, authState).fetchFullProjectChecked(projectInternalId);
            } catch (ArtifactNotFoundException e) {
                throw new LinkedArtifactNotFoundException(MessageFormat.format("Project with ID {0} not found",
                        projectInternalId), e);
            }
        }
    }

    /**
     * When only assignees or worklogs changed, this skips the server round trip and reads the
     * current gantt context from the artifact instead. Otherwise one project write carries this
     * task and any linked tasks the hierarchy update touched.
     */
    private GanttChartContext writeFields(ArtifactDelta artifactDelta, CaPpmProjectInfo projectInfo) {
        GanttChartContext ganttContext;
        if (hasChangedFields(artifactDelta)) {
            CaPpmWriteTaskNikuDataBusBuilder busBuilder = new CaPpmWriteTaskNikuDataBusBuilder()
                    .projectId(projectInfo.getProjectExternalId())
                    .projectName(projectInfo.getProjectName());

            ganttContext = addTaskAndAffectedLinkedTasksForWrite(busBuilder, artifactDelta.toArtifact());
            write(busBuilder.forWriteProject());
        } else {
            ganttContext = GanttChartHandler.getCurrentGanttContext(artifactDelta.toArtifact());
        }
        return ganttContext;
    }

    /**
     * Returns true as soon as any changed field is neither the assignees nor the worklogs field,
     * and an empty change set yields false. Example: changes {name, assignees} give true, while
     * {assignees} alone gives false.
     */
    private boolean hasChangedFields(ArtifactDelta artifactDelta) {
        Set<Field<?>> excludedFields = ImmutableSet.of(CaPpmTask.assignees().create(), CaPpmTask.worklogs().create());
        for (Field<?> field : artifactDelta.getChangedFields()) {
            if (!excludedFields.contains(field)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The gantt handler adds affected tasks to the same bus builder, so everything goes out in one
     * request. The task itself is added last, using the computed context.
     */
    private GanttChartContext addTaskAndAffectedLinkedTasksForWrite(CaPpmWriteTaskNikuDataBusBuilder busBuilder,
            Artifact artifact) {
        CaPpmArtifactConverter converter = new CaPpmArtifactConverter(service, optionsProvider);
        GanttChartHandler ganttChartHandler = new GanttChartHandler(soapClient, service, repository, authState,
                busBuilder, converter, getParentTask(artifact));
        GanttChartContext ganttContext;
        // When isCreated is true, the artifact is handled as an existing task whose place in the
        // hierarchy may change. The else branch computes placement for a task being added.
        if (artifact.isCreated()) {
            ganttContext = ganttChartHandler.updateGanttHierarchyForExistingArtifact(artifact);
        } else {
            // new artifact will be added and existing ones can be affected
            ganttContext = ganttChartHandler.updateGanttHierarchyForNewArtifact();
        }
        busBuilder.addTaskForWrite(artifact, converter, ganttContext);
        return ganttContext;
    }

    /**
     * Returns null when the schema has no parent field, so the gantt handler then works without a
     * parent task.
     */
    @Nullable
    private ArtifactLink getParentTask(Artifact artifact) {
        return artifact.getSchema().hasField(ArtifactFields.PARENT_ARTIFACT) ? artifact
                .getAttribute(ArtifactFields.PARENT_ARTIFACT) : null;
    }

    private void writeAssignments(ArtifactDelta artifactDelta, CaPpmProjectInfo projectInfo,
            GanttChartContext ganttContext) {
        if (hasAssignmentsFieldChanged(artifactDelta)) {
            CaPpmWriteAssignmentsHandler handler = new CaPpmWriteAssignmentsHandler(soapClient, service, authState,
                    optionsProvider);
            handler.updateAssignmentsFromDelta(artifactDelta, ganttContext.getGanttOutlineLevel(), projectInfo);
        }
    }

    /**
     * Returns false when the schema has no assignees field, which keeps the checked lookup in
     * getAssignmentsField from throwing.
     */
    private boolean hasAssignmentsFieldChanged(ArtifactDelta artifactDelta) {
        Artifact artifact = artifactDelta.toArtifact();
        return artifact.getSchema().hasField(ArtifactFields.ASSIGNEES)
                && artifactDelta.getChangedFields().contains(getAssignmentsField(artifact));
    }

    private Field<List<PersonHandle>> getAssignmentsField(Artifact artifact) {
        return artifact.getSchema().getFieldChecked(ArtifactFields.ASSIGNEES);
    }

    /**
     * Wraps the bus in a write request and sends it through the shared XOG executor with the
     * current authentication state, expecting a CaPpmWriteTaskResponse.
     */
    private void write(CaPpmWriteTaskNikuDataBus nikuBus) {
        CaPpmWriteTaskRequest writeRequest = new CaPpmWriteTaskRequest(nikuBus);
        CaPpmXogRequestExecutor.write(soapClient, authState, writeRequest, CaPpmWriteTaskResponse.class);
    }

    /**
     * Worklogs are written only when the delta holds worklog changes. The task's internal ID is
     * read with a checked lookup, so it must be present on the artifact.
     */
    private void writeWorklogs(ArtifactDelta artifactDelta, CaPpmProjectInfo projectInfo,
            GanttChartContext ganttContext) {
        if (!artifactDelta.getWorklogsDelta().isEmpty()) {
            Long taskInternalId = artifactDelta.toArtifact().getAttributeChecked(
                    CaPpmArtifactHandleSchemaOperation.ID);
            new CaPpmWriteTimeWorkedOnTaskHandler(soapClient, service, authState, repoState, optionsProvider,
                    taskInternalId, projectInfo, ganttContext.getGanttOutlineLevel()).writeTimeWorked(artifactDelta);
        }
    }
}
