/*
 * Creates, updates and deletes PPM tasks by sending task write requests over SOAP, then writing
 * assignments and worklogs as separate steps. Create checks that no task with the same ID exists,
 * loads the target project, writes the task, reads it back to build the handle, and then writes
 * worklogs against the new internal ID. Update re-reads the task by internal ID, rejects the write
 * if its external ID has changed, and then follows the same write path. Each helper handler is
 * built per call from the shared SOAP client and auth state. The Gantt context returned by the
 * field write supplies the outline level that the assignment and worklog writes use.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableSet;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.StaleArtifactException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.soap.SoapRequest;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ca.ppm.convert.PpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.PpmAuthenticationHeader;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetProjectsResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.nsql.PpmProjectInfo;
import com.selvovo.connector.ca.ppm.model.xog.GanttChartContext;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskNikuDataBus;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskRequest;
import com.selvovo.connector.ca.ppm.model.xog.PpmWriteTaskResponse;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.PpmArtifactHandleSchemaOperation;
import com.selvovo.connector.ca.ppm.schema.PpmTask;
import com.selvovo.connector.ca.ppm.worklog.PpmWriteTimeWorkedHandler;

import java.text.MessageFormat;
import java.util.List;
import java.util.Set;

/**
 * Handles creating, updating and deleting tasks in PPM.
 */
public class PpmWriteTaskHandler implements PpmWriteHandler {

    /**
     * These four collaborators are fixed at construction and passed into every helper handler that
     * the methods below create.
     */
    private final SoapClient soapClient;
    private final ArtifactService service;
    private final ArtifactRepository repository;
    private final AuthenticationStateProvider authState;

    public PpmWriteTaskHandler(SoapClient soapClient, ArtifactService service, ArtifactRepository repository,
            AuthenticationStateProvider authState) {
        this.soapClient = soapClient;
        this.service = service;
        this.authState = authState;
        this.repository = repository;
    }

    @Override
    public ArtifactHandle createArtifact(ArtifactDelta artifactDelta, ArtifactHandleBuilder artifactHandleBuilder) {
        // The order matters here. The duplicate check runs before anything is sent, and the handle
        // is built only after the write because the internal ID exists only once PPM has created
        // the task. Worklogs come last because they need that ID.
        Artifact artifact = artifactDelta.toArtifact();

        checkTaskDoesNotExist(artifact);
        PpmGetProjectsResponseRecord project = getProject(artifact);

        GanttChartContext ganttContext = writeTask(artifactDelta, project);

        ArtifactHandle handle = toHandle(artifact, artifactHandleBuilder);

        writeWorklogs(artifactDelta, handle.getAttributeChecked(PpmArtifactFields.ID), project, ganttContext);

        return handle;
    }

    @Override
    public void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
        Artifact artifact = artifactDelta.toArtifact();

        // The latest task record also serves as the project info for the write, so no separate
        // project lookup is needed on update.
        PpmGetTaskResponseRecord latestTask = getLatestTask(artifact);
        validateExternalIdUnchanged(artifact, latestTask);

        GanttChartContext ganttContext = writeTask(artifactDelta, latestTask);

        writeWorklogs(artifactDelta, latestTask.getInternalId(), latestTask, ganttContext);
    }

    @Override
    public void deleteArtifact(ArtifactHandle handle) {
        // The current record supplies the project external ID, the project name and the outline
        // level that the delete entry needs. A missing external ID stops the delete before any
        // request is sent.
        PpmGetTaskResponseRecord task = getLatestTask(handle);
        validateExternalId(task);

        PpmWriteTaskNikuDataBusBuilder busBuilder = new PpmWriteTaskNikuDataBusBuilder()
                .projectId(task.getProjectExternalId()).projectName(task.getProjectName())
                .addTaskForDelete(task.getExternalId(), task.getGanttOutlineLevel());

        write(busBuilder.forWriteProject());
    }

    /**
     * Compares the formatted ID held on the artifact with the one now in PPM. For example, if the
     * artifact holds "T-1" but PPM now reports "T-2", a StaleArtifactException is thrown and
     * nothing is written.
     */
    private void validateExternalIdUnchanged(Entity artifact, PpmGetTaskResponseRecord latestTask) {
        String originalExternalId = artifact.getAttributeChecked(ArtifactFields.FORMATTED_ID);

        validateExternalId(latestTask);
        String latestExternalId = latestTask.getExternalId();

        if (!latestExternalId.equals(originalExternalId)) {
            throw new StaleArtifactException("The task's ID has been changed.");
        }
    }

    private void validateExternalId(PpmGetTaskResponseRecord task) {
        // The error is attached to the external ID field, so validation output points at that
        // field.
        if (!task.hasExternalId()) {
            ValidationStatus validationStatus = new ValidationStatus();
            validationStatus.addError(
                    "The task's ID is empty. An ID is required to invoke a write operation on a task.",
                    PpmTask.externalId().create());
            throw new ValidationException(validationStatus);
        }
    }

    @VisibleForTesting
    protected GanttChartContext writeTask(ArtifactDelta artifactDelta, PpmProjectInfo projectInfo) {
        // Fields are written first because the Gantt context they return provides the outline
        // level that writeAssignments needs.
        GanttChartContext ganttContext = writeFields(artifactDelta, projectInfo);

        writeAssignments(artifactDelta, projectInfo, ganttContext);

        return ganttContext;
    }

    private void checkTaskDoesNotExist(Artifact artifact) {
        PpmGetTaskResponseRecord taskRecord = new PpmGetTaskHandler(soapClient, authState).getTaskRecord(artifact);

        // Any record found for the artifact blocks creation. The message names the ID and the
        // project label.
        if (taskRecord != null) {
            throw new ConnectorException(MessageFormat.format("A task with ID {0} already exists in {1}",
                    artifact.getAttributeChecked(PpmTask.externalId().create()),
                    ((ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.PROJECT)).getLabel()));
        }
    }

    protected PpmGetTaskResponseRecord getLatestTask(Entity task) {
        // This is called with both artifacts and handles; either must carry the PPM ID attribute.
        Long taskInternalId = task.getAttributeChecked(PpmArtifactFields.ID);
        return new PpmGetTaskHandler(soapClient, authState).getTaskByInternalId(taskInternalId);
    }

    private PpmGetProjectsResponseRecord getProject(Artifact artifact) {
        // The project attribute is cast to ValueWithLabel, and its id is used as the project's
        // internal ID.
        String projectInternalId = ((ValueWithLabel) artifact.getAttributeChecked(ArtifactFields.PROJECT)).getId();
        return new PpmGetProjectsHandler(soapClient, authState).getProjectByInternalId(projectInternalId);
    }

    private GanttChartContext writeFields(ArtifactDelta artifactDelta, PpmProjectInfo projectInfo) {
        GanttChartContext ganttContext;

        // A task write is sent only when some field other than assignees or worklogs changed.
        // Otherwise the Gantt context is derived from the artifact as it stands, so a delta that
        // touches only assignees sends no task write.
        if (hasChangedFields(artifactDelta)) {
            PpmWriteTaskNikuDataBusBuilder busBuilder = new PpmWriteTaskNikuDataBusBuilder()
                    .projectId(projectInfo.getProjectExternalId()).projectName(projectInfo.getProjectName());

            // The bus collects this task together with any linked tasks the hierarchy update adds,
            // and all of them go out in the single write below.
            ganttContext = addTaskAndAffectedLinkedTasksForWrite(busBuilder, artifactDelta.toArtifact());

            write(busBuilder.forWriteProject());
        } else {
            ganttContext = GanttChartHandler.getCurrentGanttContext(artifactDelta.toArtifact());
        }

        return ganttContext;
    }

    private boolean hasChangedFields(ArtifactDelta artifactDelta) {
        // For example, changed fields {assignees, worklogs} give false, {assignees, name} give
        // true, and an empty set gives false.
        Set<Field<?>> excludedFields = ImmutableSet.of(PpmTask.assignees().create(), PpmTask.worklogs().create());

        for (Field<?> changedField : artifactDelta.getChangedFields()) {
            if (!excludedFields.contains(changedField)) {
                return true;
            }
        }

        return false;
    }

    private GanttChartContext addTaskAndAffectedLinkedTasksForWrite(PpmWriteTaskNikuDataBusBuilder busBuilder,
            Artifact artifact) {
        PpmArtifactConverter converter = new PpmArtifactConverter(service, soapClient, authState);

        // The parent link is read with the unchecked accessor and handed to the Gantt handler
        // along with the shared bus builder.
        ArtifactLink parentLink = artifact.getAttribute(ArtifactFields.PARENT_ARTIFACT);
        GanttChartHandler ganttChartHandler = new GanttChartHandler(soapClient, service, repository, authState,
                busBuilder, converter, parentLink);

        GanttChartContext ganttContext;

        // The artifact's created flag selects which hierarchy update runs. Both updates return the
        // context that the task is then added with.
        if (artifact.isCreated()) {
            ganttContext = ganttChartHandler.updateGanttHierarchyForExistingArtifact(artifact);
        } else {
            ganttContext = ganttChartHandler.updateGanttHierarchyForNewArtifact();
        }

        // The task is added after the hierarchy update so that its entry is built from the
        // resulting context.
        busBuilder.addTaskForWrite(artifact, converter, ganttContext);

        return ganttContext;
    }

    private void writeAssignments(ArtifactDelta artifactDelta, PpmProjectInfo projectInfo,
            GanttChartContext ganttContext) {
        // Assignments are written only when the assignees field appears among the changed fields.
        if (artifactDelta.getChangedFields().contains(getAssignmentsField(artifactDelta.toArtifact()))) {
            PpmWriteAssignmentsHandler handler = new PpmWriteAssignmentsHandler(soapClient, service, authState);
            handler.updateAssignmentsFromDelta(artifactDelta, ganttContext.getGanttOutlineLevel(), projectInfo);
        }
    }

    /* Will always return a field for tasks in PPM */
    private Field<List<PersonHandle>> getAssignmentsField(Artifact artifact) {
        return artifact.getSchema().getFieldChecked(ArtifactFields.ASSIGNEES);
    }

    @VisibleForTesting
    protected void write(PpmWriteTaskNikuDataBus nikuBus) {
        // Each write carries a newly built auth header, so it uses the session held in the auth
        // state at the time of the call.
        PpmWriteTaskRequest writeRequest = new PpmWriteTaskRequest(nikuBus);
        SoapRequest call = soapClient.createCall("");
        call.soapHeader(PpmAuthenticationHeader.auth(authState));
        call.execute(PpmWriteTaskResponse.class, writeRequest).getBody();
    }

    @VisibleForTesting
    protected ArtifactHandle toHandle(Artifact artifact, ArtifactHandleBuilder artifactHandleBuilder) {
        PpmGetTaskResponseRecord task = new PpmGetTaskHandler(soapClient, authState).getTaskRecord(artifact);

        // If the write succeeded but the task cannot be read back, a RetryOperationException
        // wrapping a ConnectorException is thrown instead of returning a handle without an ID.
        if (task == null) {
            throw new RetryOperationException(new ConnectorException(
                    "Artifact creation failed for unknown reason. Creation request returned with successful response,"
                            + " but new task cannot be found. Please try again."));
        }

        artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, PpmTask.TASK_TYPE);
        // The handle records the task type and the internal ID read back from PPM.
        return artifactHandleBuilder.setAttribute(PpmArtifactHandleSchemaOperation.ID, task.getInternalId()).create();
    }

    private void writeWorklogs(ArtifactDelta artifactDelta, Long internalTaskId, PpmProjectInfo projectInfo,
            GanttChartContext ganttContext) {
        // The worklog handler runs only when the delta carries worklog changes, and it uses the
        // same outline level as the assignments.
        if (!artifactDelta.getWorklogsDelta().isEmpty()) {
            PpmWriteTimeWorkedHandler handler = new PpmWriteTimeWorkedHandler(soapClient, service, authState);
            handler.writeTimeWorked(artifactDelta, internalTaskId, ganttContext.getGanttOutlineLevel(), projectInfo);
        }
    }
}
