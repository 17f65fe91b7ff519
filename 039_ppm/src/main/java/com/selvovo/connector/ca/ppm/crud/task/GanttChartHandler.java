package com.selvovo.connector.ca.ppm.crud.task;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactHandleBuilder;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.LinkedArtifactNotFoundException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.types.ArtifactLink;
import com.selvovo.artifacts.types.ContainerLink;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.ca.ppm.convert.CaPpmArtifactConverter;
import com.selvovo.connector.ca.ppm.model.nsql.CaPpmGetTaskResponseRecord;
import com.selvovo.connector.ca.ppm.model.xog.CaPpmWriteTaskNikuDataBusBuilder;
import com.selvovo.connector.ca.ppm.model.xog.GanttChartContext;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;
import com.selvovo.connector.ca.ppm.schema.CaPpmTask;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Responsible for updating the Gantt chart hierarchy for a Task.
 * 
 */
class GanttChartHandler {
	public static final String CHILD_ERROR_MESSAGE = "child";
	public static final String SELF_ERROR_MESSAGE = "self";
	public static final String SIBLING_ERROR_MESSAGE = "sibling";
	public static final String PARENT_ERROR_MESSAGE = "parent";
	/**
	 * Outline level given to a new task that has no parent link.
	 */
	private static final String ROOT_GANTT_OUTLINE_LEVEL = "1";
	private final SoapClient soapClient;
	private final ArtifactService service;
	private final ArtifactRepository repository;
	private final AuthenticationStateProvider authState;
	private final CaPpmWriteTaskNikuDataBusBuilder busBuilder;
	private final CaPpmArtifactConverter converter;
	@Nullable
	private final ArtifactLink parentLink;

	public GanttChartHandler(SoapClient soapClient, ArtifactService service, ArtifactRepository repository,
			AuthenticationStateProvider authState, CaPpmWriteTaskNikuDataBusBuilder busBuilder,
			CaPpmArtifactConverter converter, @Nullable ArtifactLink parentLink) {
		this.soapClient = soapClient;
		this.service = service;
		this.repository = repository;
		this.authState = authState;
		this.busBuilder = busBuilder;
		this.converter = converter;
		this.parentLink = parentLink;
	}

	GanttChartContext updateGanttHierarchyForNewArtifact() {
		//add it to the parent's children
		if (this.parentLink != null) {
			// A new task has no earlier position, so there is no parent context to pass on.
			return updateNewlyRelatedTasksAndGetNewGanttContext(null);
		} else {
			return getRootGanttChartContext();
		}

	}

	GanttChartContext updateGanttHierarchyForExistingArtifact(Artifact task) {
		if (this.parentLink != null) {
			return updateGanttHierarchyForTaskWithParentLink(task);
		} else {
			// With no parent link, an existing task keeps its current level and is not moved back
			// to the root.
			return getCurrentGanttContext(task);
		}
	}

	static GanttChartContext getCurrentGanttContext(Artifact task) {
		String ganttOutlineLevel = task.getAttributeChecked(CaPpmTask.GANTT_OUTLINE_LEVEL_TEMPLATE);
		return new GanttChartContext(ganttOutlineLevel);
	}

	/**
	 * Given an editedTask, update the gantt chart entries for this task, as well as any other task affected by the
	 * edit.
	 * 
	 * @return the current GanttChartContext
	 */
	private GanttChartContext updateGanttHierarchyForTaskWithParentLink(Artifact task) {
		// Get the project, the edited task record, and its current parent task record.
		ContainerLink project = task.getAttributeChecked(CaPpmArtifactFields.PROJECT_TEMPLATE);
		CaPpmGetTaskResponseRecord currentTaskRecord = new CaPpmTasksFetcher(soapClient, authState)
				.fetchFullTaskChecked(task.toHandle());
		CaPpmGetParentTaskHandler getParentTaskHandler = new CaPpmGetParentTaskHandler(soapClient, service, repository,
				authState);
		CaPpmGetTaskResponseRecord currentParentRecord = getParentTaskHandler.getParentTaskRecord(project,
				currentTaskRecord);

		// if the gantt-hierarchy needs to be updated, and the current task has no children, then we need
		// to update its current parent, then set its new parent.
		if (ganttHierarchyNeedsUpdate(currentParentRecord) && !taskHasChildren(project, currentTaskRecord)) {
			// A task is only re-parented when its parent actually changes and it has no child
			// tasks. Otherwise it keeps its current level, and the new parent link does not move
			// it.
			return setParentLinkAndGetNewGanttContext(currentTaskRecord, project, currentParentRecord);
		} else {
			return getCurrentGanttContext(task);
		}
	}

	private boolean taskHasChildren(ContainerLink project, CaPpmGetTaskResponseRecord taskRecord) {
		CaPpmGetChildTaskHandler handler = new CaPpmGetChildTaskHandler(soapClient, authState);
		return handler.hasChildTasks(project, taskRecord);
	}

	/**
	 * Set the new parent link for a child task, update affected tasks in gantt hierarchy (i.e. its current siblings and
	 * parent, and its new parent).
	 * 
	 * @return the new GanttChartContext of the new parent.
	 */
	private GanttChartContext setParentLinkAndGetNewGanttContext(CaPpmGetTaskResponseRecord currentTaskRecord,
			ContainerLink project, @Nullable CaPpmGetTaskResponseRecord currentParentRecord) {

		// get the current sibling tasks of this task, if any
		CaPpmGetSiblingTasksHandler getSiblingsHandler = new CaPpmGetSiblingTasksHandler(soapClient, authState);
		CaPpmGetTaskResponseRecord currentNextSiblingRecord = getSiblingsHandler.getNextSiblingTaskRecord(project,
				currentTaskRecord, currentParentRecord);
		CaPpmGetTaskResponseRecord currentPreviousSiblingRecord = getSiblingsHandler.getPreviousSiblingTaskRecord(
				project, currentTaskRecord, currentParentRecord);

		// Runs before anything is added to busBuilder, so a missing externalId stops the update
		// before any write is queued.
		validateExternalIds(currentTaskRecord, currentParentRecord, currentNextSiblingRecord,
				currentPreviousSiblingRecord);

		// Use the records obtained above, to update the task's current parent hierarchy.
		updateCurrentParent(currentParentRecord, currentNextSiblingRecord, currentPreviousSiblingRecord);

		// if the next-sibling is also the parent, we need to keep track of its new ganttContext to pass into
		// updateNewlyRelatedTasksAndGetNewGanttContext.
		GanttChartContext newParentGanttContext = null;
		// When the task moves under its own next sibling, that sibling gets just one context. It
		// carries both its new position and hasChildren, so the two changes go out as a single
		// write for that task.
		if (currentNextSiblingRecord != null) {
			// currentNextSiblingRecord is the new parent if its internal ID matches the one of the parent link.
			if (currentNextSiblingIsNewParent(currentNextSiblingRecord)) {
				newParentGanttContext = buildNewGanttContextForCurrentNextSibling(currentParentRecord,
						currentNextSiblingRecord, currentPreviousSiblingRecord);
			} else {
				// we need to update the current next sibling with the new ExternalID it should now have.
				updateCurrentNextSibling(currentParentRecord, currentNextSiblingRecord, currentPreviousSiblingRecord);
			}
		}
		// Finally, udpate the new parent's hierarchy, and set the context for editedTask, using
		// newParent and the newly acquired externalId of the last known child of this parent.
		return updateNewlyRelatedTasksAndGetNewGanttContext(newParentGanttContext);
	}

	/**
	 * Checks if any of the passed in tasks are missing externalIds. This is required by the CA PPM SOAP API to perform
	 * many operations.
	 * 
	 */
	private void validateExternalIds(CaPpmGetTaskResponseRecord currentTask,
			@Nullable CaPpmGetTaskResponseRecord parentTaskRecord,
			@Nullable CaPpmGetTaskResponseRecord currentNextSiblingRecord,
			@Nullable CaPpmGetTaskResponseRecord currentPreviousSiblingRecord) {
		boolean currentNextSiblingMissingExternalId = currentNextSiblingRecord != null
				&& !currentNextSiblingRecord.hasExternalId();
		boolean currentPreviousSiblingMissingExternalId = currentPreviousSiblingRecord != null
				&& !currentPreviousSiblingRecord.hasExternalId();
		boolean parentTaskRecordMissingExternalID = parentTaskRecord != null && !parentTaskRecord.hasExternalId();

		// The parent is checked before the siblings. If both are missing an externalId, the parent
		// message is reported.
		if (parentTaskRecordMissingExternalID) {
			throw new ValidationException(createExternalIdMissingValidationStatus(currentTask, PARENT_ERROR_MESSAGE));
		}

		if (currentNextSiblingMissingExternalId || currentPreviousSiblingMissingExternalId) {
			throw new ValidationException(createExternalIdMissingValidationStatus(currentTask, SIBLING_ERROR_MESSAGE));
		}
	}

	private ValidationStatus createExternalIdMissingValidationStatus(CaPpmGetTaskResponseRecord currentTaskRecord,
			String type) {
		// Falls back to the internal ID when the task has no externalId of its own, so the message
		// always names the task somehow.
		String relevantId = currentTaskRecord.getInternalId().toString();
		if (currentTaskRecord.hasExternalId()) {
			relevantId = currentTaskRecord.getExternalId();
		}
		String msg = MessageFormat.format("A {0} of {1} , is missing an externalID", type, relevantId);
		ValidationStatus validationStatus = new ValidationStatus();
		// The error is tied to no particular field.
		validationStatus.addError(msg, (Field[]) null);
		return validationStatus;
	}

	/**
	 * Set the new gantt hierarchy level as the level of the new parent + 1, and place the edited task after the
	 * parent's last child task; if the new parent has no children yet, the edited task becomes the 'first child' of
	 * its new parent.
	 * 
	 * @return the new GanttChartContext of the edited task
	 */
	private GanttChartContext updateNewlyRelatedTasksAndGetNewGanttContext(
			@Nullable GanttChartContext newParentGanttContext) {
		Artifact newParentTask = getParentTaskArtifact();
		CaPpmGetTaskResponseRecord parentTaskRecord = new CaPpmTasksFetcher(soapClient, authState)
				.fetchFullTaskChecked(newParentTask.toHandle());
		// The new level is the new parent's level plus one, so a parent at "2" puts this task at
		// "3". A level that is not a plain integer makes parseInt throw NumberFormatException.
		String newGanttOutlineLevel = String.valueOf(Integer.parseInt(parentTaskRecord.getGanttOutlineLevel()) + 1);

		if (!parentTaskRecord.hasExternalId()) {
			throw new ValidationException(createExternalIdMissingValidationStatus(parentTaskRecord, SELF_ERROR_MESSAGE));
		}

		String parentExternalId = parentTaskRecord.getExternalId();
		GanttChartContext newGanttContext = new GanttChartContext(newGanttOutlineLevel)
				.setParentExternalId(parentExternalId);

		// The newly connected task will now be the new parent's last child.
		CaPpmGetChildTaskHandler getChildHandler = new CaPpmGetChildTaskHandler(soapClient, authState);
		CaPpmGetTaskResponseRecord lastChildOfParent = getChildHandler.getLastChildTask(newParentTask
				.getAttributeChecked(CaPpmArtifactFields.PROJECT_TEMPLATE), parentTaskRecord);
		if (lastChildOfParent != null) {
			//newparent already has a last child, this means we need to update the new parent, and add a new sibling context, which will 
			//go on the editedTask itself.
			updateNewParentIfContextChanged(newParentGanttContext, newParentTask);
			if (!lastChildOfParent.hasExternalId()) {
				throw new ValidationException(createExternalIdMissingValidationStatus(parentTaskRecord,
						CHILD_ERROR_MESSAGE));
			}

			// The task is placed directly after the new parent's current last child.
			newGanttContext.setNextSiblingOfExternalId(lastChildOfParent.getExternalId());
		} else {
			//this is either the newParents first child, or newParentTask.hasChildren already is Y, and we just need to 
			//set hasChildren to Y.
			updateNewParent(newParentGanttContext, newParentTask);
			// With no existing child, the task is placed as the first child of the new parent.
			newGanttContext.setFirstChildOfExternalId(parentExternalId);
		}

		return newGanttContext;
	}

	/**
	 * Called when editedTask has a current parent. This update is only required if editedTask was the only child,
	 * (i.e. it has no siblings) of the currentParent, and thus the parent has no children left, and must have its
	 * hasChildren attribute updated to N.
	 */
	private void updateCurrentParent(@Nullable CaPpmGetTaskResponseRecord currentParent,
			@Nullable CaPpmGetTaskResponseRecord currentNextSibling,
			@Nullable CaPpmGetTaskResponseRecord currentPreviousSibling) {
		// Only when the task had no siblings does its parent lose its last child and need
		// hasChildren set to false.
		if (currentParent != null && currentNextSibling == null && currentPreviousSibling == null) {
			Artifact currentParentArtifact = service.retrieveArtifact(getArtifactHandleFromTaskRecord(currentParent));
			setTaskHasChildren(currentParentArtifact, false);
		}
	}

	private void updateCurrentNextSibling(@Nullable CaPpmGetTaskResponseRecord currentParentRecord,
			@Nullable CaPpmGetTaskResponseRecord currentNextSiblingRecord,
			@Nullable CaPpmGetTaskResponseRecord currentPreviousSiblingRecord) {
		if (currentNextSiblingRecord != null) {
			GanttChartContext newGanttContext = buildNewGanttContextForCurrentNextSibling(currentParentRecord,
					currentNextSiblingRecord, currentPreviousSiblingRecord);

			// add the current next sibling to the CaPpmWriteTaskNikuDataBusBuilder, so that it can be added to the task WsRequest.
			Artifact currentNextSiblingArtifact = service.retrieveArtifact(getArtifactHandleFromTaskRecord(currentNextSiblingRecord));
			busBuilder.addTaskForWrite(currentNextSiblingArtifact, converter, newGanttContext);
		}
	}

	private GanttChartContext buildNewGanttContextForCurrentNextSibling(
			@Nullable CaPpmGetTaskResponseRecord currentParent, CaPpmGetTaskResponseRecord currentNextSibling,
			@Nullable CaPpmGetTaskResponseRecord currentPreviousSibling) {
		// currentNextSibling will be connected 'under' currentPreviousSibling
		GanttChartContext newGanttContext = new GanttChartContext(currentNextSibling.getGanttOutlineLevel());
		if (currentParent != null) {
			newGanttContext.setParentExternalId(currentParent.getExternalId());
		}
		if (currentPreviousSibling != null) {
			// The next sibling takes the edited task's place directly after the previous sibling.
			newGanttContext.setNextSiblingOfExternalId(currentPreviousSibling.getExternalId());
		} else {
			// With neither a previous sibling nor a parent, only the level is set.
			if (currentParent != null) {
				//editedTask has no previous sibling, thus it was the first child of the parent,
				//so the next sibling becomes the parent's first child.
				newGanttContext.setFirstChildOfExternalId(currentParent.getExternalId());
			}
		}
		return newGanttContext;
	}

	/**
	 * if newParentGanttContext is null, we just need to set hasChildren of the new parent of editedTask to 'Y'
	 * 
	 */
	private void updateNewParent(@Nullable GanttChartContext newParentGanttContext, Artifact newParentTask) {
		if (newParentGanttContext != null) {
			// Changes the context built for the former next sibling in place. Its repositioning
			// and hasChildren = true then travel in the same write.
			newParentGanttContext.setHasChildren(true);
			busBuilder.addTaskForWrite(newParentTask, converter, newParentGanttContext);
		} else {
			setTaskHasChildren(newParentTask, true);
		}
	}

	/**
	 * update the new parent, only if newParentGanttContext is non-null.
	 * 
	 */
	private void updateNewParentIfContextChanged(@Nullable GanttChartContext newParentGanttContext,
			Artifact newParentTask) {
		if (newParentGanttContext != null) {
			busBuilder.addTaskForWrite(newParentTask, converter, newParentGanttContext);
		}
	}

	/**
	 * create a new ganttContext for the passed in task, and add the task with it to this.busBuilder for writing
	 * 
	 */
	private void setTaskHasChildren(Artifact task, boolean hasChildren) {
		// The outline level attribute is read as a String, the same form GanttChartContext is
		// built from.
		GanttChartContext ganttContext = new GanttChartContext(task
				.getAttributeChecked(CaPpmTask.GANTT_OUTLINE_LEVEL_TEMPLATE)).setHasChildren(hasChildren);
		busBuilder.addTaskForWrite(task, converter, ganttContext);
	}

	/**
	 * @return true if the gantt hierarchy needs to be updated
	 */
	private boolean ganttHierarchyNeedsUpdate(@Nullable CaPpmGetTaskResponseRecord currentParentRecord) {
		if (currentParentRecord != null) {
			Long expectedParentInternalId = Preconditions.checkNotNull(parentLink).getTarget()
					.getAttributeChecked(CaPpmArtifactFields.ID);
			// Both sides are internal IDs. The comparison uses Long.equals, so the values are
			// compared, not the boxed objects.
			return !(expectedParentInternalId.equals(currentParentRecord.getInternalId()));
		}
		// A task with no current parent always counts as needing an update once a parent link is
		// present.
		return true;
	}

	/**
	 * @return true if currentNextSibling is also the new parent of editedTask
	 */
	private boolean currentNextSiblingIsNewParent(CaPpmGetTaskResponseRecord currentNextSibling) {
		// Called only on the path that started from a non-null parentLink.
		Long newParentInternalId = Preconditions.checkNotNull(parentLink).getTarget()
				.getAttributeChecked(CaPpmArtifactFields.ID);
		Long currentNextSiblingInternalId = currentNextSibling.getInternalId();
		return currentNextSiblingInternalId.equals(newParentInternalId);
	}

	private GanttChartContext getRootGanttChartContext() {
		return new GanttChartContext(ROOT_GANTT_OUTLINE_LEVEL);
	}

	private Artifact getParentTaskArtifact() {
		try {
			return service.retrieveArtifact(Preconditions.checkNotNull(parentLink).getTarget());
		} catch (ArtifactNotFoundException e) {
			// The lookup failure is rethrown as a linked-artifact failure naming the parent link
			// target. The original exception is kept as the cause.
			throw new LinkedArtifactNotFoundException(Preconditions.checkNotNull(parentLink).getTarget(),
					": Parent task not found", e);
		}
	}

	/**
	 * Gets the ArtifactHandle from the passed in CaPpmTaskRecord. Required by service.retrieveArtifact.
	 * 
	 */
	private ArtifactHandle getArtifactHandleFromTaskRecord(CaPpmGetTaskResponseRecord taskRecord) {
		// The handle holds only the internal ID and the task type, which is enough for
		// service.retrieveArtifact.
		ArtifactHandleBuilder artifactHandleBuilder = ArtifactHandle.builder(service.getConnector(), repository);
		artifactHandleBuilder.setAttribute(CaPpmArtifactFields.ID, taskRecord.getInternalId());
		artifactHandleBuilder.setAttribute(ArtifactFields.TYPE, CaPpmTask.TASK_TYPE);
		return artifactHandleBuilder.create();
	}

}
